package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quanenor.tma.katowicelider.R;

/**
 * Plain alerts with one OK button.
 */
public class AlertDialogs {

    /**
     * Shows the message, or the connection error when no message is given.
     */
    public static void showAlert(Activity activity, String message, DialogInterface.OnClickListener listener) {
        // A null message means the caller has no text of its own, so the connection error is
        // shown. OK closes the dialog whether or not a listener is given.
        new AlertDialog.Builder(activity)
                .setMessage(message != null ? message : activity.getString(R.string.connection_error))
                .setPositiveButton(R.string.OK, listener)
                .show();
    }
}
