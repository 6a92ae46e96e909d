/*
 * Stand-in for the SDK's ad server (https://api.adserver.example), which can't be had here.
 * It serves HTTPS on 127.0.0.1:443 and computes its answers from a publisher JSON file
 * (see stubs/adserver/publisher.json) and the request body. Uses only the JDK and org.json.
 */
package com.braleno.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer {

    /** A request as received: its path and its parsed JSON body (null if the body is not JSON). */
    public static final class Request {
        public final String path;
        public final JSONObject body;

        Request(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private static final String[] FORMATS = {null, "BANNER", "INTERSTITIAL", "VIDEO", "REWARDED_VIDEO"};
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static AdServer instance;

    private final HttpsServer server;
    private final List<Request> requests = new ArrayList<>();
    private JSONObject publisher;

    private AdServer(HttpsServer server) {
        this.server = server;
    }

    /** Starts the server if needed, (re)loads the publisher file and clears the recorded requests. */
    public static synchronized AdServer start(String publisherFile) {
        try {
            JSONObject publisher = new JSONObject(
                    new String(Files.readAllBytes(Paths.get(publisherFile)), StandardCharsets.UTF_8));
            if (instance == null) {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("adserver.keystore"))) {
                    keyStore.load(in, PASSWORD);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, PASSWORD);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "adserver");
                    t.setDaemon(true);
                    return t;
                }));
                AdServer created = new AdServer(server);
                server.createContext("/", created::handle);
                // The dispatcher thread takes its daemon flag from the thread that starts the server.
                Thread starter = new Thread(server::start, "adserver-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                instance = created;
            }
            synchronized (instance) {
                instance.publisher = publisher;
                instance.requests.clear();
            }
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("Could not start the ad server stand-in", e);
        }
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    /** A copy of the requests received so far, in order. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The body of the newest request to the given path, or null. */
    public synchronized JSONObject lastBody(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) return requests.get(i).body;
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] raw;
            try (InputStream in = exchange.getRequestBody()) {
                raw = in.readAllBytes();
            }
            JSONObject body;
            try {
                body = new JSONObject(new String(raw, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                body = null;
            }
            JSONObject answer;
            int status;
            synchronized (this) {
                requests.add(new Request(path, body));
                if (!"POST".equals(exchange.getRequestMethod())) {
                    status = 405;
                    answer = null;
                } else if (path.equals("/reward")) {
                    status = 200;
                    answer = new JSONObject();
                } else if (!path.equals("/init") && !path.equals("/")) {
                    status = 404;
                    answer = null;
                } else if (body == null || !publisher.getString("appKey").equals(body.optString("app_key", null))) {
                    status = 404;
                    answer = null;
                } else if (path.equals("/init")) {
                    status = 200;
                    answer = initResponse();
                } else {
                    int code = body.optInt("at", -1);
                    status = code > 0 && code < FORMATS.length ? 200 : 400;
                    answer = status == 200 ? adResponse(FORMATS[code]) : null;
                }
            }
            byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject initResponse() throws JSONException {
        JSONObject waterfalls = publisher.optJSONObject("waterfalls");
        JSONArray networks = new JSONArray();
        JSONArray configured = publisher.optJSONArray("networks");
        for (int i = 0; configured != null && i < configured.length(); i++) {
            JSONObject network = copy(configured.getJSONObject(i));
            String name = network.optString("name");
            JSONArray adFormats = new JSONArray();
            for (Iterator<String> it = waterfalls == null ? null : waterfalls.keys(); it != null && it.hasNext(); ) {
                String format = it.next();
                JSONArray entries = waterfalls.getJSONArray(format);
                for (int j = 0; j < entries.length(); j++) {
                    JSONObject entry = entries.getJSONObject(j);
                    if (!name.equals(entry.optString("name", null))) continue;
                    adFormats.put(new JSONObject()
                            .put("format", format)
                            .put("placementId", entry.has("placementId") ? entry.get("placementId") : JSONObject.NULL));
                }
            }
            networks.put(network.put("adFormats", adFormats));
        }
        return new JSONObject()
                .put("publisherId", publisher.getString("appKey"))
                .put("gdprRequired", publisher.optBoolean("gdprRequired"))
                .put("networks", networks);
    }

    private JSONObject adResponse(String format) throws JSONException {
        JSONObject waterfalls = publisher.optJSONObject("waterfalls");
        JSONArray entries = waterfalls == null ? null : waterfalls.optJSONArray(format);
        JSONArray networks = new JSONArray();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            networks.put(copy(entries.getJSONObject(i)).put("format", format));
        }
        return new JSONObject().put("networks", networks);
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }
}
