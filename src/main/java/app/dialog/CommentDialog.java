/*
 * Lets the user type or edit a free-text comment and hands the result to a listener. The text
 * field is prefilled with the comment given to the constructor. The right button reports the
 * current text and closes, and the left one closes without reporting. The listener is read only at
 * click time, so setListener can be called before or after the dialog is shown.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.quanenor.tma.katowicelider.R;

public class CommentDialog extends Dialog {
    Dialog dialog = this;
    String initialComment;

    EditText commentEditText;

    public interface OnCommentEnteredListener {
        void onCommentEntered(String comment);
    };

    OnCommentEnteredListener listener;

    public CommentDialog(Context context, String initialComment) {
        super(context);
        this.initialComment = initialComment;
    }

    public void setListener(OnCommentEnteredListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_enter_comment);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dialog_background));

        commentEditText = (EditText) findViewById(R.id.comment_et);
        // A null initial comment leaves the field empty; otherwise the cursor is placed after the
        // last character so typing appends.
        if (initialComment != null) {
            commentEditText.setText(initialComment);
            commentEditText.setSelection(initialComment.length());
        }

        ((Button) findViewById(R.id.right_bottom_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, so an empty string is reported too; with no listener
                // the dialog still closes.
                if (listener != null) {
                    listener.onCommentEntered(commentEditText.getText().toString());
                }

                dismiss();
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
