/*
 * Drives the menu's dialogs through real clicks and checks their effects on PrefsStore, the music
 * player and the effect player. The settings test records every MediaPlayer that is created so it
 * can inspect the current track, changes each control in turn, then reopens the dialog to see the
 * stored values. open clicks a menu button, lets a frame pass and finds the shown dialog fragment
 * by its tag.
 */
package com.miladex.stoptheballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import audio.EffectPlayer;
import com.miladex.stoptheballs.activities.MainActivity;
import dialogs.CloseDialogFragment;
import dialogs.InfoDialogFragment;
import dialogs.SettingsDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import util.PrefsStore;

/** The settings dialog and the two information dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void settingsStoreAndApplyEachChangeAndShowItWhenOpenedAgain() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Each play builds a new MediaPlayer, so the last entry in this list is the current track.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity menu = AppStart.menu().get();
        Dialog settings = open(menu, R.id.settings_button, SettingsDialogFragment.class);

        SeekBar volume = settings.findViewById(R.id.seekBar_stage_settings_volume);
        volume.setProgress(40);
        // setProgress alone does not reach onStopTrackingTouch, so the test calls it the way a
        // finished drag would.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(40, PrefsStore.getInstance().getInt(menu, "volume", 100));
        // The stored 40 becomes 0.4 on the playing track and on the next effect.
        assertEquals(0.4f, shadowOf(players.get(players.size() - 1)).getLeftVolume(), 0.001f);
        EffectPlayer.getInstance().play(menu, 0);
        assertEquals(0.4f, AppStart.effects().getResourcePlaybacks(R.raw.bubble_pop).get(0).leftVolume, 0.001f);

        ((Spinner) settings.findViewById(R.id.spinner_stage_settings_menu_mode)).setSelection(1);
        // The selection is reported asynchronously, so frames must pass before the kalimba track
        // is created.
        AppStart.advance(AppStart.FRAMES_MS);
        MediaPlayer track = players.get(players.size() - 1);
        assertEquals(R.raw.kalimba, shadowOf(track).getSourceResId());
        assertTrue(track.isPlaying());

        settings.findViewById(R.id.checkBox_stage_settings_music).performClick();
        assertFalse(PrefsStore.getInstance().getBoolean(menu, "music", true));
        assertFalse(track.isPlaying());
        // track is still the player checked below, so turning music back on makes the same player
        // play again rather than a new one.
        settings.findViewById(R.id.checkBox_stage_settings_music).performClick();
        assertTrue(PrefsStore.getInstance().getBoolean(menu, "music", false));
        assertTrue(track.isPlaying());

        settings.findViewById(R.id.checkBox_stage_settings_sound_effects).performClick();
        assertFalse(PrefsStore.getInstance().getBoolean(menu, "soundeffects", true));
        // Clears the earlier bubble pop, so the next check sees only plays made while effects are
        // off.
        AppStart.effects().clearPlayed();
        EffectPlayer.getInstance().play(menu, 0);
        assertFalse(AppStart.effects().wasResourcePlayed(R.raw.bubble_pop));

        settings.findViewById(R.id.button_stage_settings_done).performClick();
        AppStart.advance(AppStart.FRAMES_MS);
        assertFalse(settings.isShowing());

        // The checks on the reopened dialog show that it reads back what each change stored.
        Dialog again = open(menu, R.id.settings_button, SettingsDialogFragment.class);
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox_stage_settings_sound_effects)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox_stage_settings_music)).isChecked());
        assertEquals(40, ((SeekBar) again.findViewById(R.id.seekBar_stage_settings_volume)).getProgress());
    }

    @Test
    public void informationDialogsShowTheirTextAndOkClosesThem() throws Exception {
        MainActivity menu = AppStart.menu().get();
        // Each row holds the menu button, the dialog fragment class it opens, and the text
        // resource that dialog must show.
        Object[][] dialogs = {
            {R.id.about_button, InfoDialogFragment.class, R.string.about_text},
            {R.id.settings_menu_button, CloseDialogFragment.class, R.string.help_text}};
        for (Object[] each : dialogs) {
            Dialog dialog = open(menu, (Integer) each[0], (Class<?>) each[1]);
            ArrayList<View> text = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(
                    text, menu.getString((Integer) each[2]), View.FIND_VIEWS_WITH_TEXT);
            // Exactly one view carries the text, so it is shown once.
            assertEquals(1, text.size());

            dialog.findViewById(R.id.button_info_dialog_ok).performClick();
            AppStart.advance(AppStart.FRAMES_MS);
            assertFalse(dialog.isShowing());
        }
    }

    private static Dialog open(MainActivity menu, int button, Class<?> type) {
        menu.findViewById(button).performClick();
        AppStart.advance(AppStart.FRAMES_MS);
        // Every menu dialog uses the tag activity_main, so the class check tells which one opened.
        DialogFragment fragment = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("activity_main");
        assertEquals(type, fragment.getClass());
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog();
    }
}
