/*
 * Checks that CorporateCatalogDialog lists the catalog's corporates, passes a clicked one to its
 * listener, dismisses itself after the choice, and dismisses itself again from its close button.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.quanenor.tma.catalog.CatalogData;
import com.quanenor.tma.catalog.CatalogItem;
import com.quanenor.tma.katowicelider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CorporateCatalogDialogTest {

    @Test
    public void choosingACorporateReachesTheListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CatalogData catalog = new CatalogData();
        catalog.corporates.add(new CatalogItem("1", "Katowice"));
        // A one-element array holds the listener's result, because the lambda can only capture
        // effectively final locals.
        final CatalogItem[] chosen = new CatalogItem[1];
        CorporateCatalogDialog dialog = new CorporateCatalogDialog(activity, catalog);
        dialog.setListener(corporate -> chosen[0] = corporate);
        dialog.show();

        // The adapter holds the catalog's own list, so a corporate added later is listed too.
        CatalogItem gdansk = new CatalogItem("2", "Gdańsk");
        catalog.corporates.add(gdansk);
        ListView list = (ListView) dialog.findViewById(R.id.catalog_corporates_lv);
        // performItemClick returns true only when an item click listener is set, and position 1 is
        // the corporate added after the dialog was shown.
        assertTrue(list.performItemClick(null, 1, 1));
        assertSame(gdansk, chosen[0]);
        assertFalse(dialog.isShowing());

        // The dialog is shown again so that the close button is tested on a showing dialog.
        dialog.show();
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
