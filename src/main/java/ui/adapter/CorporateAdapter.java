package ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.quanenor.tma.catalog.CatalogItem;

import java.util.List;

/**
 * Lists the catalog's corporates by name, one plain row each.
 */
public class CorporateAdapter extends ArrayAdapter<CatalogItem> {

    public CorporateAdapter(Context context, List<CatalogItem> corporates) {
        // Each row shows the item's toString(); the adapter uses the given list itself.
        super(context, android.R.layout.simple_list_item_1, corporates);
    }
}
