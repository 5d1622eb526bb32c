/*
 * Sends profile changes and account deletion to the backend. body() builds each JSON body from the
 * credentials phone, the corporate licence and the uid, and send() posts it on AsyncTask's thread
 * pool and returns at once. Failures are only logged: a JSON error while building skips the post,
 * and an IO error during it is dropped, so callers learn of neither.
 */
package sync;

import android.os.AsyncTask;
import android.util.Log;

import com.quanenor.tma.application.App;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import common.BaseRequest;

/**
 * Keeps the backend's copy of the user, known by the sign-in account's uid, in step with the
 * profile. Each call is posted off the UI thread; its answer is not awaited.
 */
public class UserSync {

    public void updateUser(String uid, String email, String firstName, String lastName, String password) {
        try {
            JSONObject body = body(uid);
            body.put("email", email);
            body.put("firstName", firstName);
            body.put("lastName", lastName);
            body.put("password", password);
            send("/user/update", body);
        } catch (JSONException e) {
            Log.e("UserSync", "updateUser", e);
        }
    }

    public void deleteUser(String uid) {
        try {
            send("/user/delete", body(uid));
        } catch (JSONException e) {
            Log.e("UserSync", "deleteUser", e);
        }
    }

    private JSONObject body(String uid) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("phone", App.getInstance().getCredentialsPhone());
        body.put("licence", App.getInstance().getCorporateLicence());
        body.put("uid", uid);
        return body;
    }

    private void send(final String path, final JSONObject body) {
        // The shared pool can run posts in parallel, so an update and a later delete may reach the
        // backend in either order.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseRequest.post(path, body);
                } catch (IOException e) {
                    Log.e("UserSync", path + " failed", e);
                }
            }
        });
    }
}
