/*
 * Lists vouchers as city-name and limit rows: the city is looked up from the voucher's corporate
 * id through the app instance, and the limit follows the same rules as formatLimit in
 * VoucherAccountAdapter. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import voucher.Vouchers;
import com.quanenor.tma.util.LimitFormatter;

import java.util.List;

public class VoucherLimitAdapter extends ArrayAdapter<Vouchers.Voucher> {

    static class ViewHolder {
        TextView cityName;
        TextView limit;
    }

    public VoucherLimitAdapter(Context context, List<Vouchers.Voucher> vouchers) {
        super(context, R.layout.adapter_voucher_account_limit, vouchers);
    }

    private String getCityName(Vouchers.Voucher voucher) {
        String name = App.getInstance().getCorporateName(voucher.corporateId);
        // A corporate id the app cannot name shows the unknown-city string instead of a null
        // label.
        if (name == null) {
            return getContext().getString(R.string.city_unknown);
        }

        return name;
    }

    private String formatLimit(Vouchers.Voucher voucher) {
        // Non -1 types count as limit 0 and show format(0, 0); for type -1, 7 shows
        // formatDecimal(7), 12 shows format(12, 0), and a negative limit such as -1 shows the
        // no-limit string.
        double limit = 0;
        if (voucher.type == -1) {
            limit = voucher.limit;
        }
        if (limit == 0) {
            return LimitFormatter.format(limit, 0);
        } else if (limit >= 10 && voucher.limit != -1) {
            return LimitFormatter.format(limit, 0);
        } else if (limit > 0 && limit < 10) {
            return LimitFormatter.formatDecimal(limit);
        }
        return getContext().getString(R.string.no_limit);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        VoucherLimitAdapter.ViewHolder holder;
        // Inflation and view lookup happen only for new rows; recycled rows take their holder from
        // the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_voucher_account_limit,
                    parent, false);
            holder = new VoucherLimitAdapter.ViewHolder();
            holder.cityName = (TextView) view.findViewById(R.id.city_name_tv);
            holder.limit = (TextView) view.findViewById(R.id.limit_tv);
            view.setTag(holder);
        } else {
            holder = (VoucherLimitAdapter.ViewHolder)view.getTag();
        }
        holder.cityName.setText(getCityName(getItem(position)));
        holder.limit.setText(formatLimit(getItem(position)));
        return view;
    }
}
