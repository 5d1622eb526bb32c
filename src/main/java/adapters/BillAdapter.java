/*
 * Feeds a list view with one row per BillInfo, showing the bill's number and its date formatted by
 * DateHelper with the pattern yyyy-MM-dd. A row the list view hands back for reuse is refilled
 * instead of being inflated again.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.model.BillInfo;

import java.util.ArrayList;

import app.route.DateHelper;

/**
 * One row per bill: its number and date.
 */
public class BillAdapter extends ArrayAdapter<BillInfo> {

    public BillAdapter(Context context, ArrayList<BillInfo> bills) {
        super(context, R.layout.adapter_bill, bills);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the adapter_bill layout, so it only needs new text; inflating
        // with attachToRoot false leaves adding the row to the list view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_bill, parent, false);
        }
        BillInfo bill = getItem(position);
        ((TextView) convertView.findViewById(R.id.bill_number_tv)).setText(bill.number);
        ((TextView) convertView.findViewById(R.id.date_tv)).setText(DateHelper.formatDate(bill.date, "yyyy-MM-dd"));
        return convertView;
    }
}
