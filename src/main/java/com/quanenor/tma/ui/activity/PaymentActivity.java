/*
 * Displays the amount of a PaymentInfo passed in the intent, formatted by LimitFormatter into the
 * payment_amount string.
 */
package com.quanenor.tma.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.util.LimitFormatter;

import model.PaymentInfo;

/**
 * Shows the payment the app was asked to make (the "payment" extra).
 */
public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        PaymentInfo payment = (PaymentInfo) getIntent().getParcelableExtra("payment");
        // Without the extra, the amount view keeps its layout text.
        if (payment != null) {
            ((TextView) findViewById(R.id.payment_amount_tv)).setText(getString(R.string.payment_amount, LimitFormatter.formatDecimal(payment.amount)));
        }
    }
}
