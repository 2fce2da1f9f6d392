/*
 * Shows the dialog_close layout as a dialog that closes only through its OK button.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.DialogFragment;
import com.miladex.stoptheballs.R;
import util.DisplayUtils;

public class CloseDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout must contain button_info_dialog_ok, which onViewCreated wires to dismiss.
        View v = inflater.inflate(R.layout.dialog_close, container);

        // Back presses and outside taps leave it open, so the button is the only way out.
        setCancelable(false); // make it non-cancellable

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // set width to 70% of screen width, height to 70% of screen height
        int width = DisplayUtils.getInstance().getScreenWidth(getActivity());
        int height = DisplayUtils.getInstance().getScreenHeight(getActivity());
        // Sized in onStart, when the dialog window exists; a 1080×1920 screen gives 756×1344.
        getDialog().getWindow().setLayout((int) (width * 0.7), (int) (height * 0.7));
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // listeners:
        v.findViewById(R.id.button_info_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialogFragment.this.dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only defers to the superclass.
        super.onActivityCreated(savedInstanceState);
    }

    // constructor:
    public CloseDialogFragment() {
        // to use custom style:
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }
}
