/*
 * Renders PreferenceItem rows, each an icon plus text, reusing row views through a ViewHolder
 * stored in the view's tag; item ids come from the items themselves and are declared stable.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenor.tma.katowicelider.R;
import model.PreferenceItem;

import java.util.ArrayList;

/**
 * An adapter used for Preferences.
 */
public class PreferenceV2Adapter extends ArrayAdapter<PreferenceItem> {

	// Members.
	private LayoutInflater inflater;
    /**
     * Used to resolve each item's icon resource into a drawable.
     */
    private Context context;
	
	/**
	 * Class constructor.
	 * 
	 * @param context The context to use.
	 * @param items The list of preferences.
	 */
	public PreferenceV2Adapter(Context context, ArrayList<PreferenceItem> items) {
		super (context, 0, items);
		
		inflater = LayoutInflater.from(context);
        this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		// Declaring stable ids lets the list keep row state across data changes, which holds only
		// while each item's id is unique and fixed.
		return true;
	}

    /*
	 * @see android.widget.ArrayAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {		
		return getItem(position).id;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Child views are looked up only when a row is inflated; a recycled row gets its holder
        // back from the tag, skipping findViewById.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_preference_v2, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.preference_iv);
            holder.text = (TextView) view.findViewById(R.id.preference_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        Drawable icon = context.getResources().getDrawable(getItem(position).iconRes);
        // The icon view is updated only when a drawable is obtained.
        if (icon != null) {
            holder.icon.setImageDrawable(icon);
        }
        holder.text.setText(getItem(position).text);
        return view;
	}

    /**
     * Caches the icon and text views of one inflated row.
     */
    static class ViewHolder {
        ImageView icon;
        TextView text;
    }
	
}
