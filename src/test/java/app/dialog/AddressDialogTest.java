/*
 * Checks that AddressDialog shows each address as a row of street and city, hands the chosen
 * Address2 to its listener and closes, and that its close button reports onClose and closes as
 * well. One dialog is shown twice, so the listener, the list and the close button are all tested
 * on the same instance.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.quanenor.tma.katowicelider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import model.Address2;

@RunWith(RobolectricTestRunner.class)
public class AddressDialogTest {

    @Test
    public void choosingAnAddressOrClosingReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second address has a name, yet its row below shows only the street and city joined
        // by a comma.
        List<Address2> addresses = Arrays.asList(new Address2("", "", "Mariacka 5", "Katowice", 50.258, 19.023, 0),
                new Address2("Dworzec", "", "Plac Szewczyka 1", "Katowice", 50.257, 19.017, 0));
        // A one-element array lets the anonymous listener record what it heard, since captured
        // locals must be effectively final.
        final Object[] heard = new Object[1];
        AddressDialog dialog = new AddressDialog(activity, addresses);
        dialog.setListener(new AddressDialog.OnAddressListener() {
            @Override
            public void onClose() {
                heard[0] = "closed";
            }

            @Override
            public void onAddressSelected(Address2 address) {
                heard[0] = address;
            }
        });
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.addresses_lv);
        // With a null convertView the adapter builds a fresh row for position 1, the second
        // address.
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("Plac Szewczyka 1, Katowice", row.getText().toString());

        // Position 1 picks the second address, and assertSame checks that the listener gets the
        // very object from the list.
        list.performItemClick(row, 1, 1);
        assertSame(addresses.get(1), heard[0]);
        assertFalse(dialog.isShowing());

        // The dialog is shown again so the close button is pressed on a visible dialog, and
        // heard[0] changes from the address to "closed".
        dialog.show();
        dialog.findViewById(R.id.close_btn).performClick();
        assertEquals("closed", heard[0]);
        assertFalse(dialog.isShowing());
    }
}
