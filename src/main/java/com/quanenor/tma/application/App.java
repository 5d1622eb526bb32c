package com.quanenor.tma.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanenor.tma.city.CityEntry;
import com.quanenor.tma.katowicelider.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import analytics.Tracker;
import app.route.GeoPoint;
import app.route.RouteItem;
import model.Address2;
import model.Order;
import model.PlayerData;
import session.Session;

/**
 * The application: its settings, the user's session and the services every screen shares.
 * Each setting is read from the default preferences under its resource name, with the value in
 * res/values/config.xml as the default.
 */
public class App extends Application {
    /**
     * Null until Application.onCreate has run in this process.
     */
    private static App instance;

    private SharedPreferences preferences;
    private Tracker tracker;

    /**
     * The credentials the app is known by at the backend.
     */
    public static class Credentials {
        public String phoneNumber;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        tracker = new Tracker();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * The preference key is the resource's entry name, with the resource value as the default:
     * R.bool.cash_enabled is read under "cash_enabled".
     */
    private boolean flag(int res) {
        return preferences.getBoolean(getResources().getResourceEntryName(res), getResources().getBoolean(res));
    }

    /**
     * A preference of another type stored under the same name makes getInt throw a
     * ClassCastException.
     */
    private int number(int res) {
        return preferences.getInt(getResources().getResourceEntryName(res), getResources().getInteger(res));
    }

    private String text(int res) {
        return preferences.getString(getResources().getResourceEntryName(res), getString(res));
    }

    /**
     * Kept as a string; a value that is not a number throws a NumberFormatException.
     */
    private double decimal(int res) {
        return Double.parseDouble(text(res));
    }

    // Backend

    /** The base address of the taxi backend, e.g. http://localhost:8080. */
    public String getBackendAddress() {
        return text(R.string.backend_address);
    }

    public Credentials getCredentials() {
        // A new object on each call; its phone number is null before the user gave one.
        Credentials credentials = new Credentials();
        credentials.phoneNumber = getCredentialsPhone();
        return credentials;
    }

    /** The user's phone number, or null before the user gave one. */
    public String getCredentialsPhone() {
        return preferences.getString("phone", null);
    }

    public int getCorporateLicence() {
        return getResources().getInteger(R.integer.quanenor_corporate_licence);
    }

    // Corporates

    public ArrayList<CityEntry> getCorporates() {
        // Parsed again on every call. On malformed JSON the entries read before the error are
        // kept, so the list may be partial or empty.
        ArrayList<CityEntry> corporates = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text(R.string.corporates));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                corporates.add(new CityEntry(o.getString("id"), o.getString("name"), o.optString("phone")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return corporates;
    }

    public String getCurrentCorporateId() {
        return text(R.string.current_corporate_id);
    }

    /** The server that serves the given corporate's orders. */
    public String getCorporateAddress(String corporateId) {
        // Returns the backend address whatever the id.
        return getBackendAddress();
    }

    /** The phone number of the current corporate, which the call buttons dial. */
    public String getCorporatePhone() {
        return text(R.string.corporate_phone);
    }

    /** The name of the corporate with the given id, or null when it is unknown. */
    public String getCorporateName(String corporateId) {
        // The first entry with a matching id wins; a null id matches none and gives null.
        for (CityEntry corporate : getCorporates()) {
            if (corporate.id.equals(corporateId)) {
                return corporate.name;
            }
        }
        return null;
    }

    public GeoPoint getCorporateLocation() {
        // Both settings must parse as numbers.
        return new GeoPoint(decimal(R.string.corporate_latitude), decimal(R.string.corporate_longitude));
    }

    public String getBrandName() {
        return text(R.string.brand_name);
    }

    public String getPrivacyPolicyUrl() {
        return text(R.string.privacy_policy_url);
    }

    /** The Facebook page's address. */
    public String getFacebookPageUrl() {
        return text(R.string.facebook_page_url);
    }

    /** The Instagram page's address. */
    public String getInstagramPageUrl() {
        return text(R.string.instagram_page_url);
    }

    // Flags

    public boolean isHotelModeEnabled() { return flag(R.bool.hotel_mode_enabled); }
    public boolean isScreenOrientationSensorEnabled() { return flag(R.bool.screen_orientation_sensor_enabled); }
    public boolean isRoundTrip() { return flag(R.bool.round_trip); }
    public boolean isDeliveryEnabled() { return flag(R.bool.delivery_enabled); }
    public boolean isPrepaidEnabled() { return flag(R.bool.prepaid_enabled); }
    public boolean isGuestAllowed() { return flag(R.bool.guest_allowed); }
    public boolean isCorporateAllowed() { return flag(R.bool.corporate_allowed); }
    public boolean isBonusEnabled() { return flag(R.bool.bonus_enabled); }
    public boolean isCardPaymentEnabled() { return flag(R.bool.card_payment_enabled); }
    public boolean isCashEnabled() { return flag(R.bool.cash_enabled); }
    public boolean isChargeEnabled() { return flag(R.bool.charge_enabled); }
    public boolean isCheckEnabled() { return flag(R.bool.check_enabled); }
    public boolean isCourierEnabled() { return flag(R.bool.courier_enabled); }
    public boolean isCreditCardEnabled() { return flag(R.bool.credit_card_enabled); }
    public boolean isVipEnabled() { return flag(R.bool.vip_enabled); }
    public boolean isDiscountEnabled() { return flag(R.bool.discount_enabled); }
    public boolean isLoyaltyEnabled() { return flag(R.bool.loyalty_enabled); }
    public boolean isPromoEnabled() { return flag(R.bool.promo_enabled); }
    public boolean isPushNotificationEnabled() { return flag(R.bool.push_notification_enabled); }
    public boolean isEmailNotificationEnabled() { return flag(R.bool.email_notification_enabled); }
    public boolean isSessionAccepted() { return flag(R.bool.session_accepted); }
    public boolean isSmsOnly() { return flag(R.bool.sms_only); }
    public boolean isTariffFlagSet() { return flag(R.bool.tariff_flag_set); }
    public boolean isTaxiAvailable() { return flag(R.bool.taxi_available); }

    // Numbers

    public int getIdleTimeoutSeconds() { return number(R.integer.idle_timeout_seconds); }
    public int getRefreshInterval() { return number(R.integer.refresh_interval); }
    public int getReservationSeconds() { return number(R.integer.reservation_seconds); }
    public int getOrderExpirySeconds() { return number(R.integer.order_expiry_seconds); }
    /** The search radius of place suggestions, in metres. */
    public int getSuggestionSearchRadius() { return number(R.integer.display_type_id); }
    /** The search radius of the addresses at a map point, in metres. */
    public int getAddressSearchRadius() { return number(R.integer.max_passengers); }
    /** The minimum order length, in metres. */
    public int getMinOrderLength() { return number(R.integer.max_items); }
    public int getOrderDistanceLimit() { return number(R.integer.order_distance_limit); }
    public int getMaxDistanceFromCenter() { return number(R.integer.search_radius_meters); }
    public int getSessionStatus() { return number(R.integer.session_status); }
    public int getUserType() { return number(R.integer.user_type); }
    public double getAmountFactor() { return decimal(R.string.map_min_zoom); }
    public double getPriceConversion() { return decimal(R.string.map_zoom_factor); }
    public double getMinutesRangeFactor() { return decimal(R.string.tile_scale); }
    public double getPriceRate() { return decimal(R.string.zoom_ratio); }

    // Session

    public void restartIfNoSession() {
        // App.onCreate always sets up the preferences the session lives in; without them the
        // process was not started through App, so the app is started over.
        if (preferences == null) {
            // With no launcher activity the intent is null and nothing is started.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                // Started from the application context, so NEW_TASK is required; CLEAR_TASK drops
                // the old activities.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    // Services

    public Tracker getAnalyticsTracker() {
        return tracker;
    }

    public void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK is required because this starts from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void showToast(int resId) {
        showToastText(getString(resId));
    }

    public void showToastText(final String text) {
        // A toast has to be shown on the main thread, so calls from other threads are posted to
        // it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.this, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /** Tells the user that this version of the app is no longer served and has to be updated. */
    public void showActualizationDialog(Activity activity) {
        // The activity must still be showing; OK only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.actualization_required)
                .setPositiveButton(R.string.OK, null)
                .show();
    }

    // Account and push

    /** Keeps the push token last registered with the backend, for the e-mail it was registered for. */
    public void setSessionDetails(String token, String email, boolean sendPush) {
        // apply writes in the background, but reads in this process see the new values at once.
        preferences.edit()
                .putString("registered_token", token)
                .putString("registered_email", email)
                .putBoolean("registered_push", sendPush)
                .apply();
    }

    /** The push token handed to the device and not yet registered, or null. */
    public String getDeviceToken() {
        return preferences.getString("device_token", null);
    }

    public void setDeviceToken(String token) {
        preferences.edit().putString("device_token", token).apply();
    }

    /** Logged in once the profile has an e-mail address. */
    public boolean isLoggedIn() {
        Session.User user = Session.getInstance().getUser();
        // A missing user and an empty e-mail both count as logged out.
        return user != null && !TextUtils.isEmpty(user.getEmail());
    }

    // Maps and addresses

    private ArrayList<Address2> catalogEntries;

    /** The catalog entries offered for an empty address field; one list, shared by its users. */
    public ArrayList<Address2> getCatalogEntries() {
        // Parsed once per process, so later changes to the setting are not seen. A failed parse
        // keeps whatever was read and is not retried.
        if (catalogEntries == null) {
            catalogEntries = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(text(R.string.catalog_entries));
                for (int i = 0; i < array.length(); i++) {
                    catalogEntries.add(new Address2(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return catalogEntries;
    }

    // Orders and payments

    private final HashMap<Order, PlayerData> currentOrders = new HashMap<>();

    /** The orders placed in this run of the app, each with its data; kept in memory only. */
    public HashMap<Order, PlayerData> getCurrentOrders() {
        return currentOrders;
    }

    /** The update time of the last payment shown to the user, 0 before any. */
    public long getLastUpdateTime() {
        return preferences.getLong("last_payment_update_time", 0);
    }

    public void setLastUpdateTime(long updateTime) {
        preferences.edit().putLong("last_payment_update_time", updateTime).apply();
    }

    // The other public parts: saved routes

    /** Keeps a route end the backend accepted, in the preferences' "saved_routes" list. */
    public void addSavedRoute(RouteItem item) {
        try {
            // Read, append, write: an item already saved is added again as a new entry.
            JSONArray routes = new JSONArray(preferences.getString("saved_routes", "[]"));
            routes.put(new JSONObject().put("name", item.name).put("latitude", item.latitude).put("longitude", item.longitude));
            preferences.edit().putString("saved_routes", routes.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Main screen

    /** The current orders that are not closed yet. */
    public int countPendingOrders() {
        int count = 0;
        for (PlayerData order : getCurrentOrders().values()) {
            // Every held order must have a status, or this throws a NullPointerException.
            if (!order.status.isClosed()) {
                count++;
            }
        }
        return count;
    }
}
