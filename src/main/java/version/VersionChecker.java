package version;

import android.content.pm.PackageManager;

import com.quanenor.tma.application.App;

/**
 * Tells a listener whether a server still serves this version of the app. Each request names the
 * app's version; a server that serves it no longer answers 426 (Upgrade Required).
 */
public class VersionChecker {

    /**
     * Each check calls exactly one of the two methods.
     */
    public interface Listener {
        void onActualizationRequired();

        void onActualizationNotRequired();
    }

    public static final int UPGRADE_REQUIRED = 426;

    private final Listener listener;

    public VersionChecker(Listener listener) {
        this.listener = listener;
    }

    /** The version code the app is installed with, as requests name it. */
    public static int getVersionCode() {
        try {
            App app = App.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be found, requests name version 0.
            return 0;
        }
    }

    /** Reads the HTTP status of a server's answer. */
    public void check(int responseCode) {
        // Any other code counts as still served, including failures and 0.
        if (responseCode == UPGRADE_REQUIRED) {
            listener.onActualizationRequired();
        } else {
            listener.onActualizationNotRequired();
        }
    }
}
