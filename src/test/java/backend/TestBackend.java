package backend;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in on a free loopback port and points the app's backend address at it.
 */
public final class TestBackend {
    private TestBackend() {
    }

    /**
     * The server starts before its address is read, so the stored address carries the port it
     * actually bound. commit() makes it visible to the next read at once.
     */
    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer();
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("backend_address", server.address()).commit();
        return server;
    }
}
