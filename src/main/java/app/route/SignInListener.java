/*
 * Completion handler for the sign-in attempt that FcmHelper.signIn makes with the current Firebase
 * email; it holds every value a retry needs. On failure it signs in again with the entered email
 * and the same encoded password, handing the result to LoginRetryListener, which reads these
 * fields. On success it updates the profile and backend record while keeping the account's current
 * email.
 */
package app.route;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

class SignInListener implements OnCompleteListener<AuthResult> {
    final FcmHelper fcmHelper;
    /**
     * The fields are package-visible so LoginRetryListener can read them after a retry.
     */
    final FirebaseUser user;
    final String email;
    final FirebaseAuth auth;
    final String encodedPassword;
    final Activity activity;
    final String firstName;
    final String lastName;
    final String password;

    SignInListener(FcmHelper fcmHelper, FirebaseUser user, String email, FirebaseAuth auth, String encodedPassword, Activity activity, String firstName, String lastName, String password) {
        this.fcmHelper = fcmHelper;
        this.user = user;
        this.email = email;
        this.auth = auth;
        this.encodedPassword = encodedPassword;
        this.activity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
    }

    public void onComplete(Task<AuthResult> task) {
        if (!task.isSuccessful()) {
            Log.e("FcmHelper", "Firebase login failed " + user.getEmail() + " try again with " + email);

            auth.signInWithEmailAndPassword(email, encodedPassword)
                    .addOnCompleteListener(activity, new LoginRetryListener(this));
        } else {
            FcmHelper.updateUserProfile(user, firstName, lastName, user.getEmail(), this.password);
            Log.i("FcmHelper", "Firebase login succeed " + user.getEmail() + " " + user.getDisplayName());
        }
    }
}
