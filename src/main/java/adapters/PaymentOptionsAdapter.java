/*
 * Feeds a list view with one row per PaymentOption, setting the name and description text views of
 * the adapter_payment_option layout. A row handed back for reuse is refilled rather than inflated
 * anew.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanenor.tma.katowicelider.R;

import java.util.List;

import payments.PaymentOption;

/**
 * One row per cashless payment option: its name and description.
 */
public class PaymentOptionsAdapter extends ArrayAdapter<PaymentOption> {

    public PaymentOptionsAdapter(Context context, List<PaymentOption> options) {
        super(context, R.layout.adapter_payment_option, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is non-null only when the list view recycles one of this adapter's rows,
        // which already has the right layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_payment_option, parent, false);
        }
        PaymentOption option = getItem(position);
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(option.name);
        ((TextView) convertView.findViewById(R.id.description_tv)).setText(option.description);
        return convertView;
    }
}
