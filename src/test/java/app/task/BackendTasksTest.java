/*
 * Checks two backend tasks against a local test backend. FetchResultTask must deliver the city the
 * backend returns, and RemoveItemsTask must send every route item while keeping only one of them
 * in saved_routes. Each test gets its own backend and a stored phone number, and it blocks on
 * waitFor until the task's callback sets its flag.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.quanenor.tma.application.App;
import com.quanenor.tma.city.CityEntry;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.route.RouteItem;
import backend.BackendServer;
import backend.OtherParts;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class BackendTasksTest {
    /**
     * Started before each test and stopped after it, so each test talks to a fresh backend.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phone", "+48600100200").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each round sleeps and then idles the main looper, so a callback delivered on the main thread
     * can set the flag. After 100 rounds, about 5 s, the assertion fails.
     */
    static void waitFor(AtomicBoolean done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
    }

    @Test
    public void fetchResultTaskDeliversTheLicencesCity() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<CityEntry> city = new AtomicReference<>();
        // The callback stores the city and then sets the flag, so the city is in place once
        // waitFor returns.
        new FetchResultTask(entry -> {
            city.set(entry);
            done.set(true);
        }).execute();
        waitFor(done);
        assertEquals("1", city.get().id);
        assertEquals("Katowice", city.get().name);
    }

    @Test
    public void removeItemsTaskSendsEveryItemAndSavesTheAcceptedOnes() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        ArrayList<RouteItem> items = new ArrayList<>(Arrays.asList(new RouteItem("Rynek", 50.2588, 19.0222),
                new RouteItem("Długi Targ", 54.3487, 18.6530)));
        new RemoveItemsTask(items, () -> done.set(true)).execute();
        waitFor(done);
        // Both items reached the backend in order, and the second was recorded with kind 1 and its
        // name.
        assertEquals(2, OtherParts.routes.size());
        assertEquals(1, OtherParts.routes.get(1).getInt("kind"));
        assertEquals("Długi Targ", OtherParts.routes.get(1).getString("name"));
        // saved_routes holds a JSON array in which only "Rynek" remains, so "Długi Targ" was sent
        // but not saved.
        JSONArray saved = new JSONArray(App.getInstance().getPreferences().getString("saved_routes", "[]"));
        assertEquals(1, saved.length());
        assertEquals("Rynek", saved.getJSONObject(0).getString("name"));
    }
}
