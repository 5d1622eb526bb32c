/*
 * Shows one bill in a full-width, untitled dialog: its number, its price range and its date, plus
 * a button that opens the bill's web page in another app. The BillInfo given to the constructor is
 * the only data source. onCreate styles the window, finds the three text views and wires the close
 * and pdf buttons, and only then fills the views, because populateViews writes into the fields
 * that onCreate assigns.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.model.BillInfo;
import app.route.DateHelper;
import com.quanenor.tma.util.LimitFormatter;

public class BillDetailsDialog extends Dialog {
    private BillInfo bill;

    private TextView billNumberView;
    private TextView priceView;
    private TextView dateView;

    public BillDetailsDialog(Context context, BillInfo bill) {
        super(context);
        this.bill = bill;
    }

    private void openBillPage() {
        String uriString = "http://" + bill.host + "/bill" + "?l=" + App.getInstance().getCurrentCorporateId() + "&b=" + bill.billId;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        }
    }

    private void populateViews() {
        billNumberView.setText(bill.number);
        priceView.setText(LimitFormatter.format(bill.limitFrom, bill.limitTo));

        String date = DateHelper.formatDate(bill.date, "yyyy-MM-dd");
        dateView.setText(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bill_details);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dialog_background));

        billNumberView = (TextView) findViewById(R.id.bill_number_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        dateView = (TextView) findViewById(R.id.date_tv);

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.pdf_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBillPage();
            }
        });

        populateViews();
    }
}
