/*
 * Supplies place suggestions to an autocomplete field: its Filter builds candidates off the UI
 * thread and publishes them into the adapter, and getView renders each Address2 row. A blank query
 * yields the app's catalog entries sorted with DescendingOrderComparator, and any other query runs
 * a PlaceSearch around the last known location or the corporate location. Publishing skips
 * non-selectable entries, applies a one-shot row cap and resizes the attached ExpandedListView.
 * Taps on a row are sent out as a broadcast carrying the row position and which part was tapped.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import app.route.GeoPoint;
import app.route.LocationTracker;
import places.PlaceSearch;
import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import model.Address2;
import com.quanenor.tma.ui.view.DescendingOrderComparator;
import com.quanenor.tma.ui.view.ExpandedListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceAutoCompleteAdapter extends ArrayAdapter<Address2> {

	private final LayoutInflater inflater;
    private final boolean numbered;
    private final ForegroundColorSpan textColorSpan;
    private static final StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
    /**
     * Cap on rows added by the next publish; -1 means no cap, since the counter in publishResults
     * starts at 0 and never equals it.
     */
    private int maxResults;
    /**
     * Optional list whose height is recalculated after every publish; stays null until setListView
     * is called.
     */
    public ExpandedListView listView;
    private int searchRadius = 0;
    private Context context;

    public void setListView(ExpandedListView listView) {
        this.listView = listView;
    }

    public PlaceAutoCompleteAdapter(Context context, boolean numbered, int searchRadius) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.numbered = numbered;
        this.maxResults = -1;
        this.searchRadius = searchRadius;
        textColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_main));
    }
    
    /**
     * Applies only to the next publishResults call, which resets the cap to -1 afterwards, so it
     * must be set again before each filtering that should be limited.
     */
    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
    
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue == null)
                return null;
            Address address = (Address)resultValue;
            return address.getAddressLine(0);
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
        	Filter.FilterResults results = new Filter.FilterResults();
        	results.values = new ArrayList<Address2>();
            results.count = 0;
            
            // A null or whitespace-only query shows the whole catalog; if the app has no catalog
            // the result stays an empty list with count 0.
            if (constraint == null || constraint.toString().trim().length() <= 0) {
                ArrayList<Address2> entries = App.getInstance().getCatalogEntries();
                if (entries != null) {

                    // Sorts a copy, so the list shared by the app instance is not reordered here
                    // while the UI thread reads it.
                    entries = new ArrayList<Address2>(entries);
                    Collections.sort(entries, new DescendingOrderComparator());

                    results.values = entries;
                    results.count = entries.size();
                }
                return results;
            }

            PlaceSearch placeSearch = new PlaceSearch(searchRadius);
            List<Address2> addresses;
            Location location = LocationTracker.getInstance().getLastLocation();
            GeoPoint center;
            // A coordinate of exactly 0 is treated as no fix, so a location at latitude 0 or
            // longitude 0 also falls back to the corporate location.
            if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
                center = App.getInstance().getCorporateLocation();
            } else {
                center = new GeoPoint(location.getLatitude(), location.getLongitude());
            }
            addresses = placeSearch.find(constraint.toString(), center.latitude, center.longitude);
            results.values = addresses;
            results.count = addresses.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        	
            if (results.values == null)
                return;
            
            clear();
            int i = 0;
            for (Address2 address : (ArrayList<Address2>)results.values) {
            	// Example: with maxResults 3 and five selectable entries, three rows are added and
            	// the loop stops; non-selectable entries are skipped without raising i, so they
            	// never use up the cap.
            	if (i == maxResults) {
            		break;
            	}
            	
            	if (!address.isSelectable()) {
            		continue;
            	}
            	add(address);
            	i++;
            }
            
            maxResults = -1;
            notifyDataSetChanged();

            // update view and list view height
            if (listView != null) {
                listView.updateHeight();
                listView.invalidateViews();
            }
        }
    };

    private void setItemClickListener(View view, int position, int viewType) {
        final int finalPosition = position;
        final int finalViewType = viewType;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The receiver gets itemPosition, the adapter position when getView bound the row,
                // and viewType, 0 for the accept button and 1 for the address area.
                intent.setAction("broadcast.place_auto_complete_adapter_item_selected");
                intent.putExtra("itemPosition", finalPosition);
                intent.putExtra("viewType", finalViewType);
                context.sendBroadcast(intent);
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Numbered mode gives ids 1, 2, 3 for positions 0, 1, 2; otherwise ids are -1, -2, -3, so
        // the two modes never share an id and neither yields 0.
        if (numbered) {
            return position + 1;
        } else {
            return -position - 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.autocomplete_list_item, null);
        }

        TextView text1 = (TextView)convertView.findViewById(R.id.search_list_item_text);
        TextView text2 = (TextView)convertView.findViewById(R.id.search_list_item_text2);

        ImageView divider = (ImageView)convertView.findViewById(R.id.search_list_item_divider);
        View acceptButton = convertView.findViewById(R.id.search_list_item_accept_button);
        View addressView = convertView.findViewById(R.id.autocomplete_address_view);

        // The last row hides its divider; the else branch restores it on a recycled view that was
        // last before.
        if (position == getCount()-1) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        Address2 address = getItem(position);
        // An empty title switches both lines: the fallback title goes on top and the raw address
        // below; otherwise title and subtitle are shown.
        if (!address.title.isEmpty()) {
            text1.setText(address.title);
        } else {
            text1.setText(address.getFallbackTitle());
        }

        if (!address.title.isEmpty()) {
            text2.setText(address.subtitle);
        } else {
            text2.setText(address.address);
        }

        // Listeners are replaced on each bind so a recycled view reports its current position
        // rather than the one it was first bound to.
        setItemClickListener(acceptButton, position, 0);
        setItemClickListener(addressView, position, 1);
        return convertView;
    }
}
