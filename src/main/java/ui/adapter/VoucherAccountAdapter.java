/*
 * Shows one row per voucher with its name, QR code text, job title and an optional limit line; the
 * limit can be hidden and the name-based colouring switched off through the setters, both
 * defaulting to on. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanenor.tma.katowicelider.R;
import voucher.Vouchers;
import com.quanenor.tma.util.LimitFormatter;

import java.util.List;

public class VoucherAccountAdapter extends ArrayAdapter<Vouchers.Voucher> {

    static class ViewHolder {
        TextView name;
        TextView limit;
        TextView job;
        TextView qrCode;
    }
    /**
     * When true, vouchers whose type is not -1 get the secondary text colour for name and limit.
     */
    protected boolean showName;
    protected boolean showLimit;

    public VoucherAccountAdapter(Context context, List<Vouchers.Voucher> vouchers) {
        super(context, R.layout.adapter_voucher_account, vouchers);
        this.showName= true;
        this.showLimit = true;
    }

    /**
     * Plain field readers used by getView; no formatting is applied.
     */
    private String getName(Vouchers.Voucher voucher) {
        return voucher.name;
    }

    private String getJobTitle(Vouchers.Voucher voucher) {
        return voucher.jobTitle;
    }

    private String getQrCode(Vouchers.Voucher voucher) {
        return voucher.qrCode;
    }

    /**
     * Only vouchers of type -1 carry a limit; others are treated as 0. Examples: type -1 with
     * limit 25 gives format(25, 0), limit 4.5 gives formatDecimal(4.5), limit -1 falls through
     * every branch to the no-limit string, and any other type gives format(0, 0).
     */
    private String formatLimit(Vouchers.Voucher voucher) {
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

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public void setShowLimit(boolean showLimit) {
        this.showLimit = showLimit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Child views are looked up once per inflation and cached in the tag for recycled rows.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_voucher_account,
                    parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name_tv);
            holder.limit = (TextView) view.findViewById(R.id.limit_tv);
            holder.qrCode = (TextView) view.findViewById(R.id.qr_code_tv);
            holder.job = (TextView) view.findViewById(R.id.job_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        holder.name.setText(getName(getItem(position)));
        holder.qrCode.setText(getQrCode(getItem(position)));
        holder.job.setText(getJobTitle(getItem(position)));
        // Hiding uses GONE so the row collapses; the visible branch restores VISIBLE on recycled
        // rows that had it hidden.
        if(showLimit) {
            holder.limit.setText(formatLimit(getItem(position)));
            holder.limit.setVisibility(View.VISIBLE);
        } else {
            holder.limit.setVisibility(View.GONE);
        }
        // Set back to the main colour otherwise, so a recycled row does not keep the secondary one.
        if(showName && (getItem(position).type != -1)){
            holder.name.setTextColor(getContext().getResources().getColor(R.color.text_main_secondary));
            holder.limit.setTextColor(getContext().getResources().getColor(R.color.text_main_secondary));
        } else {
            holder.name.setTextColor(getContext().getResources().getColor(R.color.text_main));
            holder.limit.setTextColor(getContext().getResources().getColor(R.color.text_main));
        }

        return view;
    }
}
