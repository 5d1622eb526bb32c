/*
 * Tests the profile screen's Save. The first save creates a Firebase account and a backend user
 * keyed by its uid, later saves update the e-mail in both, and a save with e-mail notifications
 * off removes both. Each test starts signed out, with a fresh test backend and a stored phone.
 * Save starts asynchronous work, so each step is followed by await on a condition read from
 * Firebase or the backend. save and await are public and static so other screen tests can reuse
 * them.
 */
package com.quanenor.tma.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Accounts;
import backend.BackendServer;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phone", "+48600100200").commit();
        // The sign-in stand-in lives as long as the process: start without a signed-in account.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Deleting the leftover user makes each test begin signed out, which the first test
        // asserts.
        if (user != null) {
            user.delete();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fills the profile and taps Save. */
    public static void save(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.profile_first_name)).setText("Anna");
        ((EditText) activity.findViewById(R.id.profile_last_name)).setText("Nowak");
        ((EditText) activity.findViewById(R.id.profile_email)).setText(email);
        ((EditText) activity.findViewById(R.id.profile_password)).setText(password);
        // Only the four text fields are set; the phone field and the notifications box keep
        // whatever the screen shows.
        activity.findViewById(R.id.profile_save).performClick();
    }

    /** Runs the main looper until the condition holds, for up to 5 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The looper is idled before each check so posted callbacks run. 250 passes with a 20 ms
        // sleep give about 5 s, and an exception from the condition ends the wait at once.
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private JSONObject backendUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Null when signed out, or when the backend has no user for this uid yet, which is what
        // the awaits poll for.
        return user == null ? null : Accounts.of(server).users.get(user.getUid());
    }

    @Test
    public void firstSaveCreatesAccountAndBackendUser() throws Exception {
        Activity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertFalse(App.getInstance().isLoggedIn());
        // While signed out, the screen hides account deletion.
        assertEquals(View.GONE, activity.findViewById(R.id.profile_delete_account).getVisibility());

        save(activity, "anna@example.com", "secret");
        await(() -> backendUser() != null);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals("anna@example.com", user.getEmail());
        // The display name is the first and last name joined by a space.
        assertEquals("Anna Nowak", user.getDisplayName());
        assertEquals("anna@example.com", backendUser().getString("email"));
        assertEquals("Nowak", backendUser().getString("lastName"));
        assertTrue(App.getInstance().isLoggedIn());
    }

    @Test
    public void phoneSavedInTheProfileIsThePhoneLaterRequestsName() throws Exception {
        // Removing the stored phone makes the saved value come from the profile field alone.
        App.getInstance().getPreferences().edit().remove("phone").commit();
        Activity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.profile_phone)).setText("+48600300400");
        save(activity, "jan@example.com", "secret");
        await(() -> backendUser() != null);
        assertEquals("+48600300400", backendUser().getString("phone"));

        // A newly built screen shows the phone saved before, so the saved value outlives the first
        // screen.
        Activity reopened = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals("+48600300400", ((EditText) reopened.findViewById(R.id.profile_phone)).getText().toString());
    }

    @Test
    public void changedEmailIsAppliedAfterReauthenticationAndEmailOffRemovesAccount() throws Exception {
        Activity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        save(activity, "old@example.com", "secret");
        await(() -> backendUser() != null);
        // Kept here because no user is signed in by the time the last check runs.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        save(activity, "new@example.com", "secret");
        // Both sides must show the new address before the toast asking for confirmation is
        // checked.
        await(() -> "new@example.com".equals(FirebaseAuth.getInstance().getCurrentUser().getEmail())
                && "new@example.com".equals(backendUser().getString("email")));
        assertEquals(activity.getString(R.string.confirm_email_address), ShadowToast.getTextOfLatestToast());

        // With e-mail notifications off, saving removes the account here and at the backend.
        ((CheckBox) activity.findViewById(R.id.profile_email_notifications)).setChecked(false);
        // Saving with the box cleared removes the account instead of updating it.
        save(activity, "new@example.com", "secret");
        // Waits on the old uid, since the removal leaves no signed-in user to read it from.
        await(() -> !Accounts.of(server).users.containsKey(uid));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
