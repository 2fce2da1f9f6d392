package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.DialogFragment;
import util.DisplayUtils;

/**
 * Offers retry or home. Whatever m() returns must implement ConfirmListener, or the casts in the
 * click handlers throw ClassCastException.
 */
public class ConfirmDialogFragment extends DialogFragment {

    // interface:
    // to be implemented in container activity:
    public interface ConfirmListener {
        void onRetry();
        void onHome();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.dialog_confirm, container);

        Q1(false); // make it non-cancellable

        return v;
    }

    @Override
    public void I0() {
        super.I0();

        // set width to 70% of screen width, height to 40% of screen height
        int width = DisplayUtils.getInstance().getScreenWidth(m());
        int height = DisplayUtils.getInstance().getScreenHeight(m());
        // The window is 70% of the screen width and 40% of its height. For example, 1080x1920
        // gives 756x768.
        K1().getWindow().setLayout((int) (width * 0.7), (int) (height * 0.4));
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // listeners:
        v.findViewById(R.id.button_choice_dialog_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogFragment.this.I1();

                // set result accordingly:
                ((ConfirmListener) m()).onRetry();
            }
        });

        v.findViewById(R.id.button_confirm_dialog_cancel_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogFragment.this.I1();

                // set result accordingly:
                ((ConfirmListener) m()).onHome();

            }
        });
    }

    @Override
    public void n0(Bundle savedInstanceState) {
        super.n0(savedInstanceState);
    }

    // constructor:
    public ConfirmDialogFragment() {
        // to use custom style:
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }
}
