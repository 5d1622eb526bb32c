/*
 * Handles the retry sign-in that SignInListener starts with the entered email. On success it
 * updates the Firebase profile and backend record from the values that listener holds, using the
 * entered email; on failure it only logs.
 */
package app.route;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

class LoginRetryListener implements OnCompleteListener<AuthResult> {
    final SignInListener signInListener;

    LoginRetryListener(SignInListener signInListener) {
        this.signInListener = signInListener;
    }

    public void onComplete(Task<AuthResult> task) {
        if (!task.isSuccessful()) {
            Log.e("FcmHelper", "Firebase login failed " + signInListener.email);
        } else {
            FcmHelper.updateUserProfile(signInListener.user, signInListener.firstName, signInListener.lastName, signInListener.email, signInListener.password);
            Log.i("FcmHelper", "Firebase login succeed " + signInListener.email + " " + signInListener.user.getDisplayName());
        }
    }
}
