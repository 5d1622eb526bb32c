package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the taxi backend (the company's server is not part of this project): a small HTTP
 * server on loopback. Each request posts a JSON object to a path; the answer is JSON (or, for an
 * order's status, one packet). Its data is read from the JSON files in stubs/backend/data, and
 * what the app sends is kept in memory.
 */
public class BackendServer {

    /** Answers one request: a JSONObject or JSONArray, a byte[], or a status through Refused. */
    public interface Handler {
        Object handle(JSONObject request) throws Exception;
    }

    /** Ends a request with an HTTP error status. */
    public static class Refused extends Exception {
        final int status;

        public Refused(int status) {
            this.status = status;
        }
    }

    private final HttpServer server;
    private final File dataDir;

    public BackendServer() throws IOException {
        this(new File("stubs/backend/data"));
    }

    public BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each part of the backend registers its paths here.
        OrderIntake.register(this);
        Accounts.register(this);
        Bills.register(this);
        PaymentOptions.register(this);
        VoucherAccounts.register(this);
        Places.register(this);
        Orders.register(this);
        OtherParts.register(this);
    }

    /** Starts serving on the given port (0 for any free one) and returns the port. */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address the app is to be pointed at. */
    public String address() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Reads one of the data files, stubs/backend/data/NAME.json, which holds an array. */
    public JSONArray data(String name) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(new File(dataDir, name + ".json").toPath()), StandardCharsets.UTF_8));
    }

    /** Refuses (HTTP 401) a request whose phone is not one of the users in users.json. */
    public void requireUser(JSONObject request) throws Exception {
        JSONArray users = data("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("phone").equals(request.optString("phone"))) {
                return;
            }
        }
        throw new Refused(HttpURLConnection.HTTP_UNAUTHORIZED);
    }

    public void route(String path, final Handler handler) {
        server.createContext(path, exchange -> answer(exchange, handler));
    }

    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        int status = HttpURLConnection.HTTP_OK;
        byte[] body;
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            String text = bytes.toString(StandardCharsets.UTF_8);
            Object result = handler.handle(text.isEmpty() ? new JSONObject() : new JSONObject(text));
            body = result instanceof byte[] ? (byte[]) result : result.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Refused e) {
            status = e.status;
            body = new byte[0];
        } catch (Exception e) {
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
