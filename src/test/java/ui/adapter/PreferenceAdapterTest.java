/*
 * Tests two list adapters over the same preference data. In the first, rows are checkable views
 * whose checked state the ListView drives in multiple-choice mode. The second binds an icon and a
 * text into an inflated row and reuses a row passed back in.
 */
package ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.ui.view.PreferenceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferenceAdapterTest {

    /**
     * Builds a fresh list on each call from the model class, which shares its simple name with the
     * checkable row view imported above; ids 7 and 9 are what getItemId must return.
     */
    private static ArrayList<model.PreferenceItem> items() {
        return new ArrayList<>(Arrays.asList(new model.PreferenceItem(7, "Air conditioning", R.drawable.ic_rate),
                new model.PreferenceItem(9, "Pet", R.drawable.checkbox_checked)));
    }

    @Test
    public void rowsAreCheckablePreferenceItemsDrivenByTheListView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        PreferenceAdapter adapter = new PreferenceAdapter(activity, items());
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out at 480 by 800 makes the ListView create its child rows; without
        // this, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        PreferenceItem row = (PreferenceItem) list.getChildAt(1);
        assertEquals("Pet", row.getText().toString());
        // The id comes from the item (9), not from the position (1).
        assertEquals(9, adapter.getItemId(1));
        assertFalse(row.isChecked());

        list.performItemClick(row, 1, 9);
        assertTrue(row.isChecked());
        assertNotNull(row.getCompoundDrawables()[0]);
        // getCheckedItemIds returns ids only when the adapter reports stable ids.
        assertEquals(9, list.getCheckedItemIds()[0]);
        row.toggle();
        assertFalse(row.isChecked());
    }

    @Test
    public void v2RowsShowIconAndTextAndAreRecycled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceV2Adapter adapter = new PreferenceV2Adapter(activity, items());
        ListView parent = new ListView(activity);
        View row = adapter.getView(0, null, parent);
        assertEquals("Air conditioning", ((TextView) row.findViewById(R.id.preference_tv)).getText().toString());
        assertEquals(7, adapter.getItemId(0));

        // Passing the first row back as the recycled view returns that same view, rebound to
        // position 1's text and icon.
        View recycled = adapter.getView(1, row, parent);
        assertSame(row, recycled);
        assertEquals("Pet", ((TextView) recycled.findViewById(R.id.preference_tv)).getText().toString());
        assertEquals(R.drawable.checkbox_checked,
                shadowOf(((ImageView) recycled.findViewById(R.id.preference_iv)).getDrawable()).getCreatedFromResId());
    }
}
