package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.DialogFragment;
import util.DisplayUtils;

/**
 * This dialog can only be left through its OK button. It looks that button up by the same id that
 * InfoDialogFragment uses, so dialog_close must define button_info_dialog_ok.
 */
public class CloseDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.dialog_close, container);

        Q1(false); // make it non-cancellable

        return v;
    }

    @Override
    public void I0() {
        super.I0();

        // set width to 70% of screen width, height to 70% of screen height
        int width = DisplayUtils.getInstance().getScreenWidth(m());
        int height = DisplayUtils.getInstance().getScreenHeight(m());
        // The window is 70% of the screen each way. For example, 1080x1920 gives 756x1344.
        K1().getWindow().setLayout((int) (width * 0.7), (int) (height * 0.7));
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // listeners:
        v.findViewById(R.id.button_info_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialogFragment.this.I1();
            }
        });
    }

    @Override
    public void n0(Bundle savedInstanceState) {
        super.n0(savedInstanceState);
    }

    // constructor:
    public CloseDialogFragment() {
        // to use custom style:
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }
}
