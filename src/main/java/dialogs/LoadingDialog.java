package dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while a screen loads. Showing it again while it is shown only
 * changes its message.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
        // Back and taps outside do not close it, so the screen must dismiss it itself.
        setCancelable(false);
    }
}
