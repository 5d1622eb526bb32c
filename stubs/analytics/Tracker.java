package analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service's tracker (the service is not rebuilt here): it keeps the
 * current screen name and logs each event sent for it.
 */
public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> event) {
        event.put("screen", screenName);
        Log.d("Tracker", event.toString());
    }
}
