package task;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

import common.BaseRequest;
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
        // Stays 0 when the request throws before any status arrives; that is the code onFailure
        // then gets.
        int code = 0;
        try {
            JSONObject body = new JSONObject();
            body.put("orderId", orderId);
            body.put("version", VersionChecker.getVersionCode());

            byte[] answer = null;
            try {
                answer = BaseRequest.postForBytes(address + "/order/status", body);
                // A return without StatusException is taken as 200.
                code = HttpURLConnection.HTTP_OK;
            } catch (BaseRequest.StatusException e) {
                code = e.status;
            }
            // Runs for error statuses too, so a 426 reaches the listener even though there is then
            // no body to read.
            versionChecker.check(code);
            if (answer != null && answer.length > 0) {
                // The first byte is read unsigned as the type (0x85 gives 133, not -123). The rest
                // is the payload, empty for a one-byte answer.
                Packet packet = PacketFactory.getInstance().create(answer[0] & 0xff, new PacketBuffer(Arrays.copyOfRange(answer, 1, answer.length)));
                if (packet instanceof ExtendedStatus) {
                    onSuccess((ExtendedStatus) packet);
                    // Only this path skips onFailure; a decoded packet of another type falls
                    // through to it.
                    return;
                }
            }
        } catch (IOException | JSONException | DecodeException | UnknownPacketException e) {
            Log.w("OrderStatusRequest", "order " + orderId + ": " + e);
        }
        onFailure(code);
    }
}
