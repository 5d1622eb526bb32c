package common;

import com.quanenor.tma.application.App;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A request to the taxi backend, run on a background thread: JSON is posted to a path of the
 * backend's address and the JSON answer read back.
 */
public abstract class BaseRequest implements Runnable {

    /**
     * Told, on the request's thread, how a request ended.
     */
    public interface Callback {
        void onComplete();

        void onAuthFailed();
    }

    /**
     * The server answered with an HTTP status other than 200.
     */
    public static class StatusException extends IOException {
        public final int status;

        public StatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    /**
     * The backend refused the caller's credentials (HTTP 401).
     */
    public static class AuthFailedException extends StatusException {
        /**
         * This is a StatusException and so an IOException, so a catch of either also takes it.
         * Catch this one first to handle a refusal apart.
         */
        public AuthFailedException() {
            super(HttpURLConnection.HTTP_UNAUTHORIZED);
        }
    }

    /**
     * Posts body to the given address and returns the answer's bytes.
     */
    public static byte[] postForBytes(String url, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A stalled backend ends in an IOException after 10 s rather than blocking the thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // The body is sent as UTF-8, matching the charset declared in Content-Type.
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // 401 is tested before the general status check so a refusal gets its own exception
            // type.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new AuthFailedException();
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new StatusException(code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies until read reports end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // Runs on every exit, including the status exceptions thrown above.
            connection.disconnect();
        }
    }

    /**
     * Posts body to path on the backend and returns the JSON answer.
     */
    public static JSONObject post(String path, JSONObject body) throws IOException {
        try {
            // The path is appended as is, so it carries its own leading slash, as in "/bills". The
            // answer is decoded as UTF-8.
            return new JSONObject(new String(postForBytes(App.getInstance().getBackendAddress() + path, body), "UTF-8"));
        } catch (JSONException e) {
            // A malformed answer becomes an IOException, so callers handle bad JSON and network
            // failures in one catch.
            throw new IOException(e);
        }
    }
}
