/*
 * Launches the app through the same launcher-intent path the start command uses, and checks that
 * it lands on the main screen with its order button shown.
 */
package launcher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.ui.activity.MainAdvancedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void theStartCommandsLaunchReachesTheMainScreen() throws Exception {
        Activity activity = StartApp.launch();
        assertEquals(MainAdvancedActivity.class, activity.getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_btn).getVisibility());
    }
}
