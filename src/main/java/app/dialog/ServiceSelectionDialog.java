/*
 * Shows the title and help text for the service mode it was created with, plus an editable field,
 * pre-filled with the given data, for modes 1 and 2 only. OK passes the mode and the field's text
 * (an empty string for other modes) to the listener and dismisses. Cancel and Back both go through
 * cancel(), whose listener reports onCancel. Without a listener, each button still closes the
 * dialog but reports nothing.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanenor.tma.katowicelider.R;

/**
 * Chooses one of the other services: 1 shopping, 2 medicines, 3 parcel, 4 premium. Shopping and
 * medicines take what the driver is to fetch, pre-filled with the current data; the others take
 * nothing. OK reports the service and its data, Cancel or Back reports a cancel.
 */
public class ServiceSelectionDialog extends Dialog {
    /**
     * Any value other than 1, 2 or 3 falls to the default branch, showing the premium texts and
     * hiding the data field.
     */
    private int mode;
    /**
     * The starting text of the field; null leaves the field empty.
     */
    private String serviceData;

    private EditText serviceDataEditText;

    public interface ServiceSelectionListener {
        void onServiceChanged(int newMode, String newServiceData);

        void onCancel();
    }

    /**
     * Null until setListener is called, so each callback checks it first.
     */
    private ServiceSelectionListener listener;

    public ServiceSelectionDialog(Context context, int mode, String serviceData) {
        super(context);
        this.mode = mode;
        this.serviceData = serviceData;
    }

    public void setListener(ServiceSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because the framework refuses
        // window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_service_selection);
        // The width change is written back by setAttributes below, so the dialog spans the screen
        // width; the fullscreen flag keeps the status bar hidden while the dialog shows.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dialog_background));

        TextView titleTextView = (TextView) findViewById(R.id.title_tv);
        TextView infoTextView = (TextView) findViewById(R.id.info_tv);
        serviceDataEditText = (EditText) findViewById(R.id.service_data_et);

        switch (mode) {
            case 1:
                titleTextView.setText(R.string.service_shopping);
                infoTextView.setText(R.string.service_shopping_hint);
                break;
            case 2:
                titleTextView.setText(R.string.service_medicines);
                infoTextView.setText(R.string.service_medicines_hint);
                break;
            case 3:
                titleTextView.setText(R.string.service_parcel);
                infoTextView.setText(R.string.service_parcel_info);
                break;
            default:
                titleTextView.setText(R.string.service_premium);
                infoTextView.setText(R.string.service_premium_info);
                break;
        }

        // Only shopping and medicines carry data.
        if (mode == 1 || mode == 2) {
            if (serviceData != null) {
                serviceDataEditText.setText(serviceData);
                // Puts the cursor after the pre-filled text, e.g. data "milk" places it at index
                // 4.
                serviceDataEditText.setSelection(serviceData.length());
            }
        } else {
            serviceDataEditText.setVisibility(View.GONE);
        }

        ((Button) findViewById(R.id.right_bottom_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The field is read only for modes 1 and 2, where it is visible; any other
                    // mode reports "" even if the hidden field holds text.
                    listener.onServiceChanged(mode, (mode == 1 || mode == 2) ? serviceDataEditText.getText().toString() : "");
                }
                // dismiss, not cancel, so the cancel listener below does not fire after a choice
                // was reported.
                dismiss();
            }
        });

        ((Button) findViewById(R.id.left_bottom_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs the OnCancelListener set below and then dismisses, so this button
                // and Back report the same way.
                cancel();
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
