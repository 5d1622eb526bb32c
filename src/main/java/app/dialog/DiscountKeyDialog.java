/*
 * Asks for a discount key and hands a non-empty one to a listener. The right button reads the
 * typed text, shows a toast and keeps the dialog open when it is empty, and otherwise reports it
 * and closes; the left button only closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

public class DiscountKeyDialog extends Dialog {
    Dialog dialog = this;

    EditText keyEditText;

    public interface OnDiscountKeyEnteredListener {
        void onKeyEntered(String key);
    };

    OnDiscountKeyEnteredListener listener;

    public DiscountKeyDialog(Context context) {
        super(context);
    }

    public void setListener(OnDiscountKeyEnteredListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_enter_discount_key);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dialog_background));

        keyEditText = (EditText) findViewById(R.id.discount_key_et);

        ((Button) findViewById(R.id.right_bottom_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = keyEditText.getText().toString();

                // TextUtils.isEmpty is true only for a null or zero-length string, so a key of
                // spaces passes and is reported unchanged.
                if (TextUtils.isEmpty(key)) {
                    App.getInstance().showToast(R.string.discount_key_cannot_be_empty);
                } else {
                    // Dismissal sits inside the listener check, so with no listener set a valid
                    // key leaves the dialog open and is not reported anywhere.
                    if (listener != null) {
                        listener.onKeyEntered(key);
                        dismiss();
                    }
                }
            }
        });

        ((Button) findViewById(R.id.left_bottom_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
