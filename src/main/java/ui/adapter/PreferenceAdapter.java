package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanenor.tma.katowicelider.R;
import model.PreferenceItem;

import java.util.ArrayList;

/**
 * An adapter used for Preferences.
 */
public class PreferenceAdapter extends ArrayAdapter<PreferenceItem> {

	// Members.
	private LayoutInflater inflater;
	
	/**
	 * Class constructor.
	 * 
	 * @param context The context to use.
	 * @param items The list of preferences.
	 */
	public PreferenceAdapter(Context context, ArrayList<PreferenceItem> items) {
		super (context, 0, items);
		
		inflater = LayoutInflater.from(context);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		// Ids come from each item's own id, so they follow the item rather than its position.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {		
		// Items in the list need distinct ids for the stable ids to hold.
		return getItem(position).id;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		String itemText = getItem(position).text;
		
		if (itemView == null) {
	    	// Inflate.
			itemView = inflater.inflate(R.layout.adapter_preference, parent, false);
	    }
		
		// Finish setup.
		((TextView)itemView).setText(itemText);
				
		return itemView;	
	}
	
}
