package app.route;

import static java.lang.Math.abs;
import static java.lang.Math.atan;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.util.Patterns;

import model.PlayerData;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RouteUtils {

    /**
     * Downloads a bitmap from a url
     * @param url The url of the image
     * @return A bitmap, or null if the download failed
     */
    public static Bitmap downloadBitmap(String url) {
        // Any IOException, malformed URL included, is printed and yields null, the same result as
        // an error status.
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            //Only decode the response if it is not an error
            if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnecting also closes the stream, whether the download worked or not.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }


    /*
     * Angle in degrees of the direction from the first to the second point on a flat plane,
     * shifted by 90 degrees.
     */
    public static Float bearingBetween(LatLng latLng1, LatLng latLng2) {
        // Null is returned rather than a bearing when either point is missing, so callers must
        // unbox with care.
        if (latLng1 == null || latLng2 == null) {
            return null;
        }
        double dLon = (latLng2.getLongitude() - latLng1.getLongitude());

        // Plain atan2 on raw degree differences, with no latitude scaling. Adding 90 turns east
        // into 90, north into 180 and south into 0; results range from -90 to 270.
        double brng = Math.atan2(latLng2.getLatitude() - latLng1.getLatitude(), dLon);

        brng = Math.toDegrees(brng);
        brng = 90f + (float) brng;
        return (float) brng;
    }

    /*
     * Calculate distance in meters between two geo locations (latitude and longitude)
     * with Vincenty's inverse formula.
     */
    public static int distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        final double b = 6356752.3142; // Minor semiaxis (in meters).
        final double F = 0.0033528106718309896; // Flattening.
        final double ONE_MINUS_F = 0.996647189328169;
        final double DEG_TO_RAD = 0.017453292519943295;
        // L is the longitude difference in radians; both terms use the same factor, so the
        // ordering does no harm.
        double L = DEG_TO_RAD * lon2 - lon1 * DEG_TO_RAD;

        //Step 1. Calculate reduced latitudes.
        double U1 = atan(tan(lat1 * DEG_TO_RAD) * ONE_MINUS_F);
        double U2 = atan(ONE_MINUS_F * tan(lat2 * DEG_TO_RAD));
        // Cos and sin of the reduced latitudes.
        double cU1 = cos(U1);
        double cU2 = cos(U2);
        double sU1 = sin(U1);
        double sU2 = sin(U2);

        //Step 2. Calculate helping constants
        double cU1cU2 = cU1 * cU2;
        double sU1sU2 = sU1 * sU2;

        //Step 3. Iterations.
        double a1 = 0;
        double angSigma = 0;
        double deltaCAngSigma = 0;
        double lamda = L;
        // At most 20 passes; if lambda never settles, the last values of a1, angSigma and
        // deltaCAngSigma are used anyway.
        for (int i = 0; i < 20; i++) {
            double cosLamda = cos(lamda);
            double sinLamda = sin(lamda);
            double x = cU2 * sinLamda;
            double y = cU1 * sU2 - sU1 * cU2 * cosLamda;
            double sAngSigma = sqrt(x * x + y * y);
            double cAngSigma = cosLamda * cU1cU2 + sU1sU2;
            angSigma = atan2(sAngSigma, cAngSigma);
            // Coincident points give sAngSigma 0; this guard avoids dividing by zero and yields
            // distance 0.
            double sAngA = (sAngSigma == 0 ? 0 : sinLamda * cU1cU2 / sAngSigma);
            double cSqAngA = 1 - sAngA * sAngA;
            // cSqAngA is 0 only for equatorial lines, where cos2AngSigmaM is set to 0 to avoid
            // dividing by zero.
            double cos2AngSigmaM = (cSqAngA == 0 ? 0 : cAngSigma - sU1sU2 * 2 / cSqAngA);

            //Step 4. Calculate the coefficients.
            double uSq = 0.006739496756586903 * cSqAngA;
            a1 = 1 + uSq / 16384d * (4096d + uSq * (-768d + uSq * (320d - 175d * uSq)));
            double b1 = uSq / 1024d * (256d + uSq * (-128d + uSq * (74d - 47d * uSq)));
            double c = (F / 16.0d) * (cSqAngA) * (4 + F * (4 - 3.0d * cSqAngA));
            double cos2AngSigmaMSq = cos2AngSigmaM * cos2AngSigmaM;

            deltaCAngSigma = (b1 * sAngSigma * (cos2AngSigmaM + (b1 / 4d) * (cAngSigma * (-1d + 2 * cos2AngSigmaMSq) -
                    (b1 / 6d) * cos2AngSigmaM * (-3d + 4 * sAngSigma * sAngSigma) * (-3d + 4 * cos2AngSigmaMSq))));

            double lamda1 = L + (1 - c) * F * sAngA * (angSigma + sAngSigma * c *
                    (cos2AngSigmaM + c * cAngSigma * (2 * cos2AngSigmaM * cos2AngSigmaM - 1)));

            // Relative change test; when L is 0, lamda1 can be 0 and the division gives NaN, which
            // fails the test and the loop runs all 20 passes.
            if (abs((lamda1 - lamda) / lamda1) < 1e-12) {
                break;
            }
            lamda = lamda1;
        }

        //Final result.
        double distance = (b * a1 * (angSigma - deltaCAngSigma));

        // Truncates toward zero, so 99.9 m becomes 99.
        return (int) distance;
    }
    
   
    public static String formatAmount(double amount) {
        // Rounds to cents first; values of 50 and above drop decimals, so 49.995 becomes 50.00 and
        // then shows as "50".
        double rounded = ((double) Math.round(amount * 100)) / 100;
        String result;
        if (rounded < 50) {
            result = String.format("%.2f", rounded);
        } else {
            result = String.format("%.0f", rounded);
        }
        return result;
    }

    public static String formatConvertedAmount(double amount, double factor) {
        double converted = convertAmount(amount, factor);

        String result;
        if (converted < 50) {
            result = String.format("%.2f", converted);
        } else {
            result = String.format("%.0f", converted);
        }
        return result;
    }

    public static double convertAmount(double amount, double factor) {
        // A zero factor falls back to the app-wide value; a factor of exactly 1 skips
        // multiplication, leaving only rounding to cents.
        if (factor == 0) {
            factor = App.getInstance().getAmountFactor();
        }
        if (factor != 1) {
            amount *= factor;
        }
        amount = ((double) Math.round(amount * 100)) / 100;
        return amount;
    }



    /**
     * Formats the price as a range from the price to the price multiplied by the app's rate.
     * Only the price is given if there is no rate or loyalty is enabled.
     * @param price Price to format before and convert after.
     * @return The formatted price.
     */
    public static String formatPrice(double price) {
        return formatPriceWithConversion(price, false);
    }

    /**
     * Formats the price as a range from the price to the price multiplied by the app's rate.
     * Only the price is given if there is no rate, or loyalty is enabled and no conversion is requested.
     * @param price Price to format before and convert after.
     * @param converted Indicates if the converted range should be given even when loyalty is enabled.
     * @return The formatted price.
     */
    public static String formatPriceWithConversion(double price, boolean converted) {
        double rate = App.getInstance().getPriceRate();
        // A rate of 1 or loyalty without a forced conversion shows the raw price with one decimal,
        // unrounded to cents.
        if (rate == 1 || (App.getInstance().isLoyaltyEnabled() && !converted)) {
            return String.format("%.1f", price);
        }

        double priceBefore = ((double) Math.round(price*100))/ 100;
        double priceAfter = ((double) Math.round((price * rate)*100))/ 100;

        String formatted;
        // Equal rounded values show a single figure instead of a range such as "12.0 - 12.0".
        if (priceBefore == priceAfter) {
            if (priceBefore < 100 ) {
                formatted = String.format("%.1f", priceBefore);
            } else {
                formatted = String.format("%.0f", priceBefore);
            }
        } else {
            if (priceBefore < 100 ) {
                formatted = String.format("%.1f - %.1f", priceBefore, priceAfter);
            } else {
                formatted = String.format("%.0f - %.0f", priceBefore, priceAfter);
            }
        }
        return formatted;
    }

    public static String formatConvertedPriceRange(double price, double conversion) {

        // A zero conversion falls back to the app-wide factor; the cut-off here is 50 with two
        // decimals, unlike 100 with one decimal in formatPriceWithConversion.
        if (conversion == 0) {
            conversion = App.getInstance().getPriceConversion();
        }
        double priceBefore = price;
        double priceAfter = price * conversion;

        priceBefore = ((double) Math.round(priceBefore * 100)) / 100;
        priceAfter = ((double) Math.round((priceAfter) * 100)) / 100;

        String formatted;
        if (priceBefore == priceAfter) {
            if (priceBefore < 50) {
                formatted = String.format("%.2f", priceBefore);
            } else {
                formatted = String.format("%.0f", priceBefore);
            }
        } else {
            if (priceBefore < 50) {
                formatted = String.format("%.2f - %.2f", priceBefore, priceAfter);
            } else {
                formatted = String.format("%.0f - %.0f", priceBefore, priceAfter);
            }
        }
        return formatted;
    }

    public static String groupWithDashes(String groupId) {
        String groupIdDashes = "";
        // A dash after every fourth character up to index 15: a 16-character id gives
        // "abcd-efgh-ijkl-mnop" with no trailing dash; longer ids run on ungrouped.
        for (int i = 0; i < groupId.length(); i++) {
            groupIdDashes += groupId.charAt(i);
            if (((i + 1) % 4 == 0) && (i < 15)) {
                groupIdDashes += "-";
            }
        }
        return groupIdDashes;
    }

    public static Pair<Long, Long> toConvertedPair(long original) {
        // The cast to int happens before widening back to long, so products beyond the int range
        // are lost.
        long converted = (int) Math.round(original * App.getInstance().getMinutesRangeFactor());
        return new Pair<>(original, converted);
    }

    public static boolean hasDigit(String s) {
        return s.matches(".*\\d.*");
    }

    public static String stripPostalAndNumber(String address) {
        // Removes dd-ddd patterns first, then any four-digit run with an optional "LV"/"lv" prefix
        // and separator, trimming after each pass.
        address = address.replaceAll("[\\d]{2}-[\\d]{3}", "").trim();
        return address.replaceAll("([Ll][Vv])?[- ]?\\d{4}", "").trim();
    }

    public static boolean isThreeDigitCode(String text) {
        // These checks test length plus at least one digit; the other characters need not be
        // digits.
        return !text.isEmpty() && RouteUtils.hasDigit(text)
                && text.length() == 3;
    }

    public static boolean isOneOrTwoDigitCode(String text) {
        return !text.isEmpty() && RouteUtils.hasDigit(text)
                && (text.length() == 2 || text.length() == 1);
    }

    public static boolean isSixteenDigitCode(String text) {
        return !text.isEmpty() && hasDigit(text) && text.length() == 16;
    }

    public static boolean isFourDigitCode(String text) {
        return !text.isEmpty() && hasDigit(text) && text.length() == 4;
    }

    public static boolean isValidEmail(String text) {
        // An empty string counts as valid, so the field is optional.
        if (text.isEmpty()) {
            return true;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(text).matches();
        }
    }

    /**
     * Validates an order, checking if start and end addresses are valid
     * and if the order's length is within an acceptable range.
     * @param order The order to validate.
     * @param destinationRequired Indicates if the destination address must be valid.
     * @return 0 if no validation errors occurred, a resource id otherwise.
     */
    public static int validateTrip(PlayerData order, boolean destinationRequired) {
        // A null order passes validation with 0.
        if (order == null) {
            return 0;
        }
        if (!order.getStartAddress().isValid()) {
            return R.string.start_address_is_incorrect;
        }
        if (destinationRequired && !order.getEndAddress().isValid()) {
            return R.string.destination_address_is_incorrect;
        }
        // Starting distance from the corporate location is checked only when such a location is
        // set.
        if (App.getInstance().getCorporateLocation() != null &&
                distanceMeters(order.getStartAddress().lat, order.getStartAddress().lon,
                        App.getInstance().getCorporateLocation().latitude, App.getInstance().getCorporateLocation().longitude)
                    > App.getInstance().getMaxDistanceFromCenter()) {
            return R.string.max_dist_from_city_center_to_order_exc;
        }
        // Length limits apply only when the end is valid, even if a destination is not required.
        if (order.getEndAddress().isValid()) {
            int length = distanceMeters(order.getStartAddress().lat, order.getStartAddress().lon,
                    order.getEndAddress().lat, order.getEndAddress().lon);
            if (length < App.getInstance().getMinOrderLength()) {
                return R.string.min_order_len_exc;
            }
            if (length > App.getInstance().getOrderDistanceLimit()) {
                return R.string.max_order_len_exc;
            }
        }
        return 0;
    }
}
