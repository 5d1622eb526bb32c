/*
 * Checks how DateHelper words the minutes left until a time and names a day relative to today.
 * Times are built from DateHelper's own now and today, so the expectations hold whatever day the
 * test runs.
 */
package app.route;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {

    /**
     * Builds a target time the given number of seconds after DateHelper.now() and returns its
     * remaining-minutes text.
     */
    private static String minutes(int seconds, boolean infinity) {
        Context context = RuntimeEnvironment.getApplication();
        // Half a second of slack so the whole-second count does not drop while the test runs.
        return DateHelper.remainingMinutesText(context, new Date(DateHelper.now().getTime() + seconds * 1000L + 500), infinity);
    }

    /**
     * Takes 14:05:00 today and shifts it by whole days, so every expected string ends in the same
     * clock time.
     */
    private static Date daysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateHelper.withTime(DateHelper.today(), 14, 5, 0));
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    @Test
    public void minuteTextsAndPluralForms() {
        // Times already past and any time under 60 s both read "less than a minute".
        assertEquals("less than a minute", minutes(-300, false));
        assertEquals("less than a minute", minutes(59, false));
        assertEquals("1 minute", minutes(60, false));
        // Minutes are whole and rounded down: 119 s gives 1 minute, and 4 min 30 s gives 4.
        assertEquals("1 minute", minutes(119, false));
        assertEquals("2 minutes", minutes(120, false));
        assertEquals("4 minutes", minutes(4 * 60 + 30, false));
        assertEquals("5 minutes", minutes(5 * 60, false));
        assertEquals("21 minutes", minutes(21 * 60, false));
        assertEquals("23 minutes", minutes(23 * 60, false));
        // With infinity set, 119 minutes is still written out, but one second more reads
        // "unknown".
        assertEquals("119 minutes", minutes(119 * 60, true));
        assertEquals("unknown", minutes(119 * 60 + 1, true));
        // Without the flag there is no such cap, so 130 minutes is written out.
        assertEquals("130 minutes", minutes(130 * 60, false));
    }

    @Test
    public void relativeDayFormatting() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Today, 14:05", DateHelper.formatRelativeDay(context, daysFromToday(0)));
        assertEquals("Yesterday, 14:05", DateHelper.formatRelativeDay(context, daysFromToday(-1)));
        assertEquals("Tomorrow, 14:05", DateHelper.formatRelativeDay(context, daysFromToday(1)));
        Date threeDaysAgo = daysFromToday(-3);
        // Three days back shows the lowercase weekday name and the time.
        assertEquals(DateHelper.formatDate(threeDaysAgo, "EEEE").toLowerCase() + ", 14:05",
                DateHelper.formatRelativeDay(context, threeDaysAgo));
        Date weekAgo = daysFromToday(-7);
        // A week back switches to the full date, still followed by the time.
        assertEquals(DateHelper.formatDate(weekAgo, "dd.MM.yyyy") + ", 14:05", DateHelper.formatRelativeDay(context, weekAgo));
        Date inTwoDays = daysFromToday(2);
        // Two days ahead skips the weekday form and shows the date and time.
        assertEquals(DateHelper.formatDate(inTwoDays, "dd.MM.yyyy, HH:mm"), DateHelper.formatRelativeDay(context, inTwoDays));
    }
}
