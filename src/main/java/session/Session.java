package session;

import android.content.SharedPreferences;

import com.quanenor.tma.application.App;

/**
 * The user of this session, as entered on the profile screen; kept in the app's preferences.
 */
public class Session {
    /**
     * Holds no state itself. Every read goes to the preferences.
     */
    private static final Session instance = new Session();

    /**
     * The user's profile.
     */
    public static class User {
        public final String firstName;
        public final String lastName;
        public final String email;

        public User(String firstName, String lastName, String email) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
        }

        public String getEmail() {
            return email;
        }
    }

    public static Session getInstance() {
        return instance;
    }

    /** The session user, or null when none was set. */
    public User getUser() {
        SharedPreferences preferences = App.getInstance().getPreferences();
        // The email key alone decides whether a user is set. A missing name reads as "".
        if (!preferences.contains("user_email")) {
            return null;
        }
        return new User(preferences.getString("user_first_name", ""), preferences.getString("user_last_name", ""), preferences.getString("user_email", ""));
    }

    public void setUser(User user) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // getUser sees the new user right away.
        App.getInstance().getPreferences().edit()
                .putString("user_first_name", user.firstName)
                .putString("user_last_name", user.lastName)
                .putString("user_email", user.email)
                .apply();
    }
}
