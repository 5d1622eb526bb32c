package task;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import exceptions.DecodeException;
import exceptions.UnknownPacketException;
import net.ixvevel.ExtendedStatus;
import net.ixvevel.Packet;
import net.ixvevel.PacketBuffer;
import net.ixvevel.PacketFactory;
import version.VersionChecker;

/**
 * Asks the server of an order's corporate for the order's status, once per instance. The answer
 * is one packet: a type byte, then its payload. An ExtendedStatus goes to onSuccess; an error
 * status, another packet or no answer goes to onFailure with the HTTP status (0 for no answer).
 */
public abstract class OrderStatusRequest implements Runnable {
    private final long orderId;
    private final VersionChecker versionChecker;
    private final String address;

    public OrderStatusRequest(long orderId, VersionChecker.Listener listener, String address) {
        this.orderId = orderId;
        this.versionChecker = new VersionChecker(listener);
        this.address = address;
    }

    public abstract void onSuccess(ExtendedStatus status);

    public abstract void onFailure(int resultCode);

    @Override
    public void run() {
        int code = 0;
        try {
            JSONObject body = new JSONObject();
            body.put("orderId", orderId);
            body.put("version", VersionChecker.getVersionCode());

            HttpURLConnection connection = (HttpURLConnection) new URL(address + "/order/status").openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
                code = connection.getResponseCode();
                versionChecker.check(code);
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    byte[] answer = bytes.toByteArray();
                    if (answer.length > 0) {
                        Packet packet = PacketFactory.getInstance().create(answer[0] & 0xff, new PacketBuffer(Arrays.copyOfRange(answer, 1, answer.length)));
                        if (packet instanceof ExtendedStatus) {
                            onSuccess((ExtendedStatus) packet);
                            return;
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException | DecodeException | UnknownPacketException e) {
            Log.w("OrderStatusRequest", "order " + orderId + ": " + e);
        }
        onFailure(code);
    }
}
