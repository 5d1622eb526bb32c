/*
 * Links the signed-in app user to Firebase. It registers the device's messaging token with the
 * app's API, keeps a topic subscription in line with the push setting, and creates, signs in,
 * updates or deletes the matching Firebase Authentication account. Firebase calls are
 * asynchronous, so each step continues in a completion listener. Token registration flows from
 * requestToken to onTokenReceived to registerDevice, then to RegisterTokenTask off the main
 * thread, taking the email from the current Session. Account changes are mirrored to the backend
 * through UserSync.
 */
package app.route;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import app.api.ApiClient;
import model.ApiResult;
import session.Session;
import sync.UserSync;

public class FcmHelper {
    /**
     * Asks Firebase for the current messaging token; the result arrives later in onTokenReceived.
     */
    private void requestToken(){
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task ->
            FcmHelper.this.onTokenReceived(task)
        );
    }

    /**
     * On failure nothing is registered, and the next attempt waits for another requestToken call.
     */
    private void onTokenReceived(Task task){
        if (!task.isSuccessful()) {
            Log.w("FcmHelper", "getInstanceId failed", task.getException());
            return;
        }

        // Get new Instance ID token
        String token = (String)task.getResult();
        String email = Session.getInstance().getUser().getEmail();

        registerDevice(token, email, true);
    }

    /**
     * Stores the token and email in the app session first, then sends them to the server in the
     * background.
     */
    private void registerDevice(String token, String email, boolean sendPush){
        App.getInstance().setSessionDetails(token, email, sendPush);
        sendTokenToServer(token, email, true);
    }

    private void sendTokenToServer(String token, String email, boolean sendPush){
        RegisterTokenTask registerTokenTask = new RegisterTokenTask(token, email, sendPush);
        registerTokenTask.execute();
    }

    /**
     * Runs the API registration call in doInBackground, off the main thread; the returned
     * ApiResult is not inspected in onPostExecute.
     */
    private class RegisterTokenTask extends AsyncTask<Void, Void, ApiResult> {
        private String token;
        private String email;
        private boolean sendPush;

        public RegisterTokenTask(String token, String email, boolean sendPush){
            this.token = token;
            this.email = email;
            this.sendPush = sendPush;
        }

        @Override
        protected ApiResult doInBackground(Void... voids) {
            ApiClient client = new ApiClient(App.getInstance().getCredentials(), App.getInstance().getCorporateLicence());
            return client.registerToken(this.token, this.email, this.sendPush);
        }

        @Override
        protected void onPostExecute(ApiResult s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Static, and called from signIn and from both sign-in listeners. The Firebase display name
     * becomes the first and last name joined by one space. The backend update through UserSync
     * starts immediately and does not wait for the Firebase profile change, which is only logged
     * on success.
     */
    static void updateUserProfile(FirebaseUser user, String firstName, String lastName, String email, String password) {
        String displayName = firstName + " " + lastName;
        user.updateProfile(new UserProfileChangeRequest.Builder()
                        .setDisplayName(displayName)
                        .build())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("FcmHelper", "Firebase user profile updated.");
                        }
                    }
                });

        new UserSync().updateUser(user.getUid(), email, firstName, lastName, password);
    }

    /**
     * Removes the backend record before the Firebase account, so the backend call is made even if
     * the Firebase delete later fails. The listener is bound to the activity and is dropped if the
     * activity stops first. A signed-in Firebase user is expected.
     */
    public void deleteAccount(Activity activity){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        new UserSync().deleteUser(user.getUid());

        user.delete()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Log.e("FcmHelper", "Firebase delete user failed");
                        } else {
                            Log.i("FcmHelper", "Firebase delete user succeed");
                        }
                    }
                });
    }

    /**
     * Subscribes to the topic when push notifications are enabled and unsubscribes otherwise. It
     * then makes sure the server has a token: a stored token is re-registered and cleared,
     * otherwise a new one is requested. Any exception ends the call silently.
     */
    public void updateTopicSubscription(String topic){
        try {
            // subscribe/unsubscribe to topic
            if (App.getInstance().isPushNotificationEnabled()){
                FirebaseMessaging.getInstance().subscribeToTopic(topic)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                String msg = "Subscribed";
                                if (!task.isSuccessful()) {
                                    msg = "Subscribe failed";
                                }
                                Log.d("FcmHelper", msg);
                            }
                        });
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                String msg = "Unsubscribed";
                                if (!task.isSuccessful()) {
                                    msg = "Unsubscribe failed";
                                }
                                Log.d("FcmHelper", msg);
                            }
                        });
            }

            // re-register firebase token
            String token = App.getInstance().getDeviceToken();
            String email = Session.getInstance().getUser().getEmail();

            if (!TextUtils.isEmpty(token)){
                registerDevice(token, email, true);
                // Clearing the stored token means the next call requests a fresh one through
                // requestToken.
                App.getInstance().setDeviceToken(null);
            } else if (TextUtils.isEmpty(token) || !App.getInstance().isSessionAccepted()) {
                requestToken();
            }
        } catch (Exception e) { }
    }

    /**
     * Handles four cases. With a current Firebase user and an empty or unchanged email, it signs
     * in again when email notifications are enabled, with SignInListener handling the result, and
     * otherwise deletes the account. With a current user and a new email, it updates the profile,
     * reauthenticates with the old email and then changes it. With no current user and a non-empty
     * email, it creates the account; with neither, it does nothing.
     */
    public void signIn(Activity activity, String firstName, String lastName, String email, String password){
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();

        // The Firebase password is the corporate licence integer from resources prefixed to the
        // entered password, then Base64 encoded. Every branch here uses this value.
        String encodedPassword = Base64.encodeToString((String.valueOf(activity.getResources().getInteger(R.integer.quanenor_corporate_licence)) + password).getBytes(), Base64.DEFAULT);

        if (user != null){
            if (email.isEmpty() || email.compareTo(user.getEmail()) == 0){
                if (App.getInstance().isEmailNotificationEnabled()){
                    auth.signInWithEmailAndPassword(user.getEmail(), encodedPassword)
                            .addOnCompleteListener(activity, new SignInListener(this, user, email, auth, encodedPassword, activity, firstName, lastName, password));
                } else {
                    deleteAccount(activity);
                }
            } else {
                updateUserProfile(user, firstName, lastName, email, password);

                // Reauthentication uses the email still on the Firebase account, because the new
                // email is not set until updateEmail succeeds.
                AuthCredential credentials = EmailAuthProvider.getCredential(user.getEmail(), encodedPassword);
                user.reauthenticate(credentials)
                        .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (!task.isSuccessful()) {
                                    Log.e("FcmHelper", "Firebase reauthenticate failed");
                                } else {
                                    Log.i("FcmHelper", "Firebase reauthenticate succeed " + user.getEmail());
                                    user.updateEmail(email)
                                        .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                if (!task.isSuccessful()) {
                                                    Log.e("FcmHelper", "Firebase update email failed from " + user.getEmail() + " to " + email + " exception: " + task.getException().getMessage());
                                                } else {
                                                    Log.i("FcmHelper", "Firebase update email succeed " + email);
                                                    App.getInstance().showToast(R.string.confirm_email_address);
                                                }
                                            }
                                        });
                                }
                            }
                        });
            }
        } else {
            if (!email.isEmpty()){
                auth.createUserWithEmailAndPassword(email, encodedPassword)
                        .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (!task.isSuccessful()) {
                                    Log.e("FcmHelper", "Firebase create user failed");
                                } else {
                                    Log.i("FcmHelper", "Firebase create user succeed");
                                    // The created user is read back from auth, which now holds the
                                    // signed-in account.
                                    FirebaseUser user = auth.getCurrentUser();
                                    updateUserProfile(user, firstName, lastName, email, password);
                                }
                            }
                        });
            }
        }
    }
}
