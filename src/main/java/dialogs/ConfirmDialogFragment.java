package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.DialogFragment;
import com.miladex.stoptheballs.R;
import util.DisplayUtils;

/**
 * Offers to quit or continue. Whatever getActivity() returns must implement ConfirmListener, or the casts in the
 * click handlers throw ClassCastException.
 */
public class ConfirmDialogFragment extends DialogFragment {

    // interface:
    // to be implemented in container activity:
    public interface ConfirmListener {
        void onQuit();
        void onContinue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.dialog_confirm, container);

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
                ConfirmDialogFragment.this.dismiss();

                // set result accordingly:
                ((ConfirmListener) getActivity()).onQuit();
            }
        });

        v.findViewById(R.id.button_confirm_dialog_cancel_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogFragment.this.dismiss();

                // set result accordingly:
                ((ConfirmListener) getActivity()).onContinue();

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // constructor:
    public ConfirmDialogFragment() {
        // to use custom style:
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }
}
