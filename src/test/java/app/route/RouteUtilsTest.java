/*
 * Checks RouteUtils' trip validation against the distance limits, its distance measure, and how
 * its amount and price texts switch between two decimals, one decimal and whole numbers. It also
 * checks how preference values drive the conversion ranges and which shapes its code, email and
 * address text checks accept. Preferences are written through App's preference editor before each
 * call that reads them.
 */
package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.PlayerData;

@RunWith(RobolectricTestRunner.class)
public class RouteUtilsTest {

    /**
     * commit() writes synchronously, so the next RouteUtils call already sees the value.
     */
    private static SharedPreferences.Editor prefs() {
        return App.getInstance().getPreferences().edit();
    }

    /**
     * Builds a trip from a start point to a target point.
     */
    private static PlayerData trip(double lat, double lon, double toLat, double toLon) {
        PlayerData order = new PlayerData();
        order.latitude = lat;
        order.longitude = lon;
        order.targetLatitude = toLat;
        order.targetLongitude = toLon;
        return order;
    }

    @Test
    public void validateTripResults() {
        // The corporate is in Katowice (50.2599, 19.0216); 300 m to 100 km trips within 50 km.
        assertEquals(0, RouteUtils.validateTrip(null, true));
        // A start at 0, 0 is rejected even when the second argument is false.
        assertEquals(R.string.start_address_is_incorrect, RouteUtils.validateTrip(trip(0, 0, 50.26, 19.03), false));
        assertEquals(R.string.destination_address_is_incorrect, RouteUtils.validateTrip(trip(50.26, 19.02, 0, 0), true));
        // The same destination at 0, 0 passes when the flag is false, so the flag decides whether
        // the destination is checked.
        assertEquals(0, RouteUtils.validateTrip(trip(50.26, 19.02, 0, 0), false));
        // This start lies about 69 km from the Katowice point, beyond the 50 km radius.
        assertEquals(R.string.max_dist_from_city_center_to_order_exc, RouteUtils.validateTrip(trip(50.0614, 19.9366, 50.07, 19.94), true));
        // About 31 m apart, well under the 300 m minimum.
        assertEquals(R.string.min_order_len_exc, RouteUtils.validateTrip(trip(50.2599, 19.0216, 50.2600, 19.0220), true));
        // About 260 km, over the 100 km maximum.
        assertEquals(R.string.max_order_len_exc, RouteUtils.validateTrip(trip(50.2599, 19.0216, 52.2297, 21.0122), true));
        // About 6.5 km and inside the radius, so no error is returned.
        assertEquals(0, RouteUtils.validateTrip(trip(50.2599, 19.0216, 50.2900, 19.1000), true));
    }

    @Test
    public void distancesInWholeMetres() {
        assertEquals(0, RouteUtils.distanceMeters(50.26, 19.02, 50.26, 19.02));
        // A degree of latitude and a degree of longitude at the equator give different lengths, so
        // the distance is measured on a flattened earth, not a sphere.
        assertEquals(110574, RouteUtils.distanceMeters(0, 0, 1, 0));
        assertEquals(111319, RouteUtils.distanceMeters(0, 0, 0, 1));
    }

    @Test
    public void amountFormattingThresholds() {
        // Amounts under 50 keep two decimals, while 49.995 rounds to 50 and then drops them.
        assertEquals("12.30", RouteUtils.formatAmount(12.3));
        assertEquals("49.99", RouteUtils.formatAmount(49.994));
        assertEquals("50", RouteUtils.formatAmount(49.995));
        // Whole-number amounts round half up: 123.5 becomes 124.
        assertEquals("124", RouteUtils.formatAmount(123.5));
        // A factor of 0 falls back to map_min_zoom.
        prefs().putString("map_min_zoom", "2.0").commit();
        assertEquals("40.00", RouteUtils.formatConvertedAmount(20, 0));
        // 20 × 3 = 60 is at least 50, so it shows without decimals.
        assertEquals("60", RouteUtils.formatConvertedAmount(20, 3));
    }

    @Test
    public void priceFormattingThresholds() {
        // Rate 1: the raw price with one decimal.
        assertEquals("12.3", RouteUtils.formatPrice(12.345));
        prefs().putString("zoom_ratio", "1.5").commit();
        // With rate 1.5 the price becomes a range from the price to price × 1.5, with one decimal
        // at 10 and whole numbers at 100.
        assertEquals("10.0 - 15.0", RouteUtils.formatPrice(10));
        assertEquals("100 - 150", RouteUtils.formatPrice(100));
        prefs().putString("zoom_ratio", "1.00001").commit();
        // A rate this close to 1 is treated as no rate, so only the single price shows.
        assertEquals("10.0", RouteUtils.formatPrice(10));
        assertEquals("120", RouteUtils.formatPrice(120));
        prefs().putString("zoom_ratio", "1.5").putBoolean("loyalty_enabled", true).commit();
        // With loyalty enabled formatPrice shows the plain price, while formatPriceWithConversion
        // still gives the range.
        assertEquals("10.0", RouteUtils.formatPrice(10));
        assertEquals("10.0 - 15.0", RouteUtils.formatPriceWithConversion(10, true));

        // The range runs from the price to price × factor, shown here as 10.00 to 20.00.
        assertEquals("10.00 - 20.00", RouteUtils.formatConvertedPriceRange(10, 2));
        assertEquals("50 - 100", RouteUtils.formatConvertedPriceRange(50, 2));
        // Factors 0 and 1 give no range, only the single amount.
        assertEquals("10.00", RouteUtils.formatConvertedPriceRange(10, 0));
        assertEquals("60", RouteUtils.formatConvertedPriceRange(60, 1));
    }

    @Test
    public void codesEmailAndAddressText() {
        // "12a" passes while "abc" and "1234" fail, so this check is not digits-only.
        assertTrue(RouteUtils.isThreeDigitCode("12a"));
        assertFalse(RouteUtils.isThreeDigitCode("abc"));
        assertFalse(RouteUtils.isThreeDigitCode("1234"));
        assertTrue(RouteUtils.isOneOrTwoDigitCode("7"));
        assertTrue(RouteUtils.isOneOrTwoDigitCode("07"));
        assertFalse(RouteUtils.isOneOrTwoDigitCode(""));
        assertTrue(RouteUtils.isFourDigitCode("1234"));
        assertTrue(RouteUtils.isSixteenDigitCode("1234567890123456"));
        assertFalse(RouteUtils.isSixteenDigitCode("123456789012345"));
        // Groups of four are joined by dashes, with a shorter last group and no trailing dash.
        assertEquals("abcd-efgh-ijkl-mnop", RouteUtils.groupWithDashes("abcdefghijklmnop"));
        assertEquals("1234-5678-9", RouteUtils.groupWithDashes("123456789"));
        // An empty string is accepted as an email.
        assertTrue(RouteUtils.isValidEmail(""));
        assertTrue(RouteUtils.isValidEmail("anna@example.com"));
        assertFalse(RouteUtils.isValidEmail("anna@"));
        // A trailing postal code and its space are cut off, whether it is only digits or has a
        // letter prefix.
        assertEquals("Mariacka 5, Katowice", RouteUtils.stripPostalAndNumber("Mariacka 5, Katowice 40-014"));
        assertEquals("Riga, Brivibas iela", RouteUtils.stripPostalAndNumber("Riga, Brivibas iela LV-1010"));
    }
}
