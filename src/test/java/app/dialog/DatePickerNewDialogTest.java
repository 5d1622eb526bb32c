/*
 * Checks that the date dialog's day wheel keeps its maximum in step with the month and year
 * wheels, and that it pulls the chosen day down when that day no longer exists. The month wheel
 * counts from 1, and the day wheel starts on 31 January 2024.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.ui.view.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DatePickerNewDialogTest {

    /** Turns the wheel to a value as a user's scroll does, telling the listener. */
    private static void turn(NumberPicker picker, int value) {
        // The private setValueInternal of android.widget.NumberPicker, called with notify true,
        // fires the value-change listener as a scroll does, which the public setValue does not.
        ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    @Test
    public void dayRangeFollowsMonthAndYear() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatePickerNewDialog dialog = new DatePickerNewDialog(activity, new GregorianCalendar(2024, 0, 31).getTime(), "From");
        dialog.show();
        NumberPicker day = (NumberPicker) dialog.findViewById(R.id.day_picker);
        NumberPicker month = (NumberPicker) dialog.findViewById(R.id.month_picker);
        NumberPicker year = (NumberPicker) dialog.findViewById(R.id.year_picker);
        assertEquals(31, day.getMaxValue());
        assertEquals(31, day.getValue());

        // Month 2 is February of leap year 2024, so the maximum falls to 29 and day 31 is clamped
        // to 29.
        turn(month, 2);
        assertEquals(29, day.getMaxValue());
        assertEquals(29, day.getValue());

        // In 2025 February has 28 days, so day 29 is clamped to 28.
        turn(year, 2025);
        assertEquals(28, day.getMaxValue());
        assertEquals(28, day.getValue());

        // April allows 30 days, so the maximum rises while day 28 stays as it is.
        turn(month, 4);
        assertEquals(30, day.getMaxValue());
        assertEquals(28, day.getValue());
    }
}
