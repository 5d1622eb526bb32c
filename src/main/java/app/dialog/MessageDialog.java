/*
 * Shows an optional title and message with a right button and an optional left button. Each button
 * calls its DialogInterface.OnClickListener with this dialog and 0, then dismisses. The setters
 * only store text and listeners, and onCreate reads them once, so they must be called before the
 * dialog is first shown. Cancelling the dialog also runs the left listener, so that listener is
 * the cancel path too.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanenor.tma.katowicelider.R;

public class MessageDialog extends Dialog {

    /**
     * Lets the anonymous listeners reach the dialog, because inside them this refers to the
     * listener itself.
     */
    Dialog self = this;
    String content, title;
    /**
     * A null listener means a click only dismisses. A null left listener also hides the left
     * button.
     */
    OnClickListener rightListener = null, leftListener = null;
    CharSequence rightText = null, leftText = null;

    public MessageDialog(Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    public void setLeftButton(int resId, OnClickListener listener) {
        leftListener = listener;
        // getText resolves the resource id immediately, so an unknown id throws
        // Resources.NotFoundException here rather than at show time.
        leftText = self.getContext().getText(resId).toString();
    }

    public void setRightButton(int resId, OnClickListener listener) {
        rightListener = listener;
        rightText = self.getContext().getText(resId).toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(wmlp);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dialog_background));

        TextView titleView = (TextView) findViewById(R.id.dialog_base_title);
        // A null title or null content hides its view instead of leaving an empty line.
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        TextView contentView = (TextView) findViewById(R.id.dialog_base_content);
        if (content != null) {
            contentView.setText(content);
        } else {
            contentView.setVisibility(View.GONE);
        }

        Button right = (Button) findViewById(R.id.right_bottom_btn);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(self, 0);
                }
                self.dismiss();
            }
        });
        // Without a call to setRightButton, the button keeps the text defined in the layout.
        if (rightText != null) {
            right.setText(rightText);
        }

        Button left = (Button) findViewById(R.id.left_bottom_btn);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(self, 0);
                }
                self.dismiss();
            }
        });
        if (leftText != null) {
            left.setText(leftText);
        }
        // The left button and its separator are hidden whenever no left listener was set, even if
        // left text was given.
        if (leftListener == null) {
            findViewById(R.id.separator).setVisibility(View.GONE);
            left.setVisibility(View.GONE);
        }
        // A back press or outside touch cancels the dialog, and the left listener then runs with
        // 0, as it does for a left click. Here the dismiss comes from the cancel itself.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (leftListener != null) {
                    leftListener.onClick(self, 0);
                }
            }
        });
    }
}
