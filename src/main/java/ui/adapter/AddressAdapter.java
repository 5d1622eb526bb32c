package ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import model.Address2;

/**
 * Lists addresses, one plain row each showing the address line.
 */
public class AddressAdapter extends ArrayAdapter<Address2> {

    public AddressAdapter(Context context, List<Address2> addresses) {
        // Each row shows the item's toString() in the one-line platform layout.
        super(context, android.R.layout.simple_list_item_1, addresses);
    }
}
