/*
 * Shows a list of city entries, each as one plain single-text row filled from the entry by
 * ArrayAdapter's default view.
 */
package ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.quanenor.tma.city.CityEntry;

import java.util.ArrayList;

/**
 * Lists corporates by name.
 */
public class CityAdapter extends ArrayAdapter<CityEntry> {

    public CityAdapter(Context context, ArrayList<CityEntry> cities) {
        super(context, android.R.layout.simple_list_item_1, cities);
    }
}
