/*
 * Lets the user change the volume, sound effects, music and a three-way mode choice. Each change
 * is written to PrefsStore and applied to EffectPlayer or SoundManager at once, so Done only has
 * to dismiss. Saved values are restored after the listeners are attached, so restoring a checkbox
 * can run its listener and reapply the stored setting to the players.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import androidx.fragment.app.DialogFragment;
import com.miladex.stoptheballs.R;
import audio.EffectPlayer;
import audio.SoundManager;
import util.DisplayUtils;
import util.PrefsStore;

public class SettingsDialogFragment extends DialogFragment {

    private CheckBox soundEffectsBox;
    private CheckBox musicBox;
    private Spinner modeSpinner;
    private SeekBar volumeBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.dialog_settings, container);

        setCancelable(false); // make it non-cancellable

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // set width to 80% of screen width, height to 90% of screen height
        int width = DisplayUtils.getInstance().getScreenWidth(getActivity());
        int height = DisplayUtils.getInstance().getScreenHeight(getActivity());
        // 80% by 90%: a 1080×1920 screen gives 864×1728.
        getDialog().getWindow().setLayout((int) (width * 0.8), (int) (height * 0.9));
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        volumeBar = v.findViewById(R.id.seekBar_stage_settings_volume);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves and applies only when the thumb is released, then asks both players to
                // update their volume.
                PrefsStore.getInstance().putInt(getContext(), "volume", seekBar.getProgress());
                EffectPlayer.getInstance().updateVolume(getContext());
                SoundManager.getInstance().updateVolume(getContext());
            }
        });

        soundEffectsBox = v.findViewById(R.id.checkBox_stage_settings_sound_effects);
        soundEffectsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The sound-effects key is read back below with a default of true.
                if (isChecked) {
                    PrefsStore.getInstance().putBoolean(getContext(), "soundeffects", true);
                    EffectPlayer.getInstance().setEnabled(true);
                } else {
                    PrefsStore.getInstance().putBoolean(getContext(), "soundeffects", false);
                    EffectPlayer.getInstance().setEnabled(false);
                }
            }
        });

        musicBox = v.findViewById(R.id.checkBox_stage_settings_music);
        musicBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsStore.getInstance().putBoolean(getContext(), "music", true);
                    // Opening the dialog checks the box while music is on; what plays is left alone.
                    if (SoundManager.getInstance().isMusicEnabled()) return;
                    SoundManager.getInstance().setMusicEnabled(true);
                    // A paused track is resumed; otherwise play starts fresh with -1 in place of a
                    // raw resource id.
                    if (SoundManager.getInstance().canResume()) {
                        SoundManager.getInstance().resume();
                    } else {
                        SoundManager.getInstance().play(getContext(), -1, 0);
                    }
                } else {
                    PrefsStore.getInstance().putBoolean(getContext(), "music", false);
                    // Unchecking saves false, disables music and pauses playback.
                    SoundManager.getInstance().setMusicEnabled(false);
                    SoundManager.getInstance().pause();
                }
            }
        });

        modeSpinner = v.findViewById(R.id.spinner_stage_settings_menu_mode);
        modeSpinner.setSelected(false);
        // Selection 0 is set without animation before the listener is attached, so this call plays
        // nothing.
        modeSpinner.setSelection(0, false);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // alter sounds if those are on:
                switch (position) {
                    case 0:
                        if (SoundManager.getInstance().isMusicEnabled()) {
                            SoundManager.getInstance().play(getContext(), R.raw.behind_all, 0);
                        }
                        break;
                    case 1:
                        if (SoundManager.getInstance().isMusicEnabled()) {
                            SoundManager.getInstance().play(getContext(), R.raw.kalimba, 0);
                        }
                        break;
                    case 2:
                        if (SoundManager.getInstance().isMusicEnabled()) {
                            SoundManager.getInstance().play(getContext(), R.raw.russia_sting_orchestra, 0);
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // initial state:
        soundEffectsBox.setChecked(PrefsStore.getInstance().getBoolean(getContext(), "soundeffects", true));
        // A box whose state changes here fires its listener, which writes the same value back and
        // applies it; both booleans default to true.
        musicBox.setChecked(PrefsStore.getInstance().getBoolean(getContext(), "music", true));
        // Volume defaults to 100; onProgressChanged is empty, so this restore writes nothing.
        volumeBar.setProgress(PrefsStore.getInstance().getInt(getContext(), "volume", 100));


        // listeners:
        v.findViewById(R.id.button_stage_settings_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every setting was saved as it changed, so closing needs no save step.
                SettingsDialogFragment.this.dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // constructor:
    public SettingsDialogFragment() {
        // to use custom style:
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }
}
