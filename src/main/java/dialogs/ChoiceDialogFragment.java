package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.miladex.stoptheballs.R;
import game.ScoreTracker;
import util.DisplayUtils;

/**
 * Asks whether to restart or quit. Whatever getActivity() returns must implement ChoiceListener, or the
 * casts in the click handlers throw ClassCastException.
 */
public class ChoiceDialogFragment extends DialogFragment {

    // interface:
    // to be implemented in container activity:
    public interface ChoiceListener {
        void onExit();
        void onPlayAgain();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.dialog_choice, container);

        setCancelable(false); // make it non-cancellable

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // set width to 70% of screen width, height to 40% of screen height
        int width = DisplayUtils.getInstance().getScreenWidth(getActivity());
        int height = DisplayUtils.getInstance().getScreenHeight(getActivity());
        // The window is 70% of the screen width and 40% of its height. For example, 1080x1920
        // gives 756x768.
        getDialog().getWindow().setLayout((int) (width * 0.7), (int) (height * 0.4));
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // listeners:
        v.findViewById(R.id.button_choice_dialog_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the listener call, so the listener is reached after the dialog's
                // own handling.
                ChoiceDialogFragment.this.dismiss();

                // set result accordingly:
                ((ChoiceListener) getActivity()).onExit();
            }
        });

        v.findViewById(R.id.button_choice_dialog_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceDialogFragment.this.dismiss();

                // set result accordingly:
                ((ChoiceListener) getActivity()).onPlayAgain();
            }
        });

        // set the text:
        ((TextView) v.findViewById(R.id.textView_choice_dialog_text)).setText(getString(R.string.choice_dialog_text,
                ScoreTracker.getInstance().getScore()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // constructor:
    public ChoiceDialogFragment() {
        // to use custom style:
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }
}
