/*
 * Stand-in for the servers the SDK talks to over HTTP: the configuration server, an OpenRTB
 * 2.5 bidder with its win, loss and billing notices, and the files of the cross-promotion
 * creatives (the bytes a test gives it, at a path). It is not part of the SDK and the SDK never
 * starts it: the example and the tests start it on 127.0.0.1 (a free port) and point the SDK at
 * it through the system property "com.velvovik.configUrl", a bidding unit's endpoint setting and
 * the campaigns' creative URLs.
 */
package com.velvovik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocalServer implements AutoCloseable {

    /** Path of the configuration request. */
    private static final String SETTINGS_PATH = "/sdk/v4/settings";
    /** Path of the OpenRTB bid requests and, below it, of the notices ("win", "loss", "bill"). */
    private static final String RTB_PATH = "/rtb/";

    private final HttpServer server;
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private final AtomicInteger settingsRequests = new AtomicInteger();
    private final List<JSONObject> bidRequests = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<String> notices = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Integer> bidStatus = new ConcurrentHashMap<>();
    private final Map<String, String> bidCurrency = new ConcurrentHashMap<>();

    /** Path prefix of the files a test gives the server. */
    private static final String FILES_PATH = "/files/";
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger fileRequests = new AtomicInteger();

    private LocalServer(HttpServer server) {
        this.server = server;
        server.createContext(SETTINGS_PATH, this::answerSettings);
        server.createContext(RTB_PATH, this::answerRtb);
        server.createContext(FILES_PATH, this::answerFile);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static LocalServer start() throws IOException {
        return new LocalServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    /** The URL of the configuration request, for the system property "com.velvovik.configUrl". */
    public String getConfigUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + SETTINGS_PATH;
    }

    /** Registers a CAS id with the settings JSON that the server answers for it. */
    public void putSettings(String casId, String json) {
        settings.put(casId, json);
    }

    /** How many configuration requests arrived. */
    public int getSettingsRequests() {
        return settingsRequests.get();
    }

    /**
     * The OpenRTB endpoint, for a bidding unit's "endpoint" setting. It bids on the first
     * impression of each request at its bidfloor + 1.00 USD, with the markup
     * "Bid ad for <tagid>" and win, loss and billing URLs back to this server that keep the
     * macros ${AUCTION_PRICE} and ${AUCTION_LOSS} for the SDK to fill.
     */
    public String getBidUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + RTB_PATH + "bid";
    }

    /** Answers the bid requests for the unit {@code tagId} with {@code status} and no body (204: no bid, 400: bad request). */
    public void answerBids(String tagId, int status) {
        bidStatus.put(tagId, status);
    }

    /** Bids for the unit {@code tagId} in {@code currency} (an ISO code) instead of USD. */
    public void answerCurrency(String tagId, String currency) {
        bidCurrency.put(tagId, currency);
    }

    /** The bid requests that arrived, in order (also those answered with a status). */
    public List<JSONObject> getBidRequests() {
        synchronized (bidRequests) {
            return new ArrayList<>(bidRequests);
        }
    }

    /** The notices that arrived, in order, as "win?price=0.8", "loss?reason=103&price=2.5", "bill?price=0.8". */
    public List<String> getNotices() {
        synchronized (notices) {
            return new ArrayList<>(notices);
        }
    }

    /** Serves {@code bytes} at a path of the server named {@code name}; returns its URL. */
    public String putFile(String name, byte[] bytes) {
        files.put(FILES_PATH + name, bytes);
        return "http://127.0.0.1:" + server.getAddress().getPort() + FILES_PATH + name;
    }

    /** How many file requests arrived. */
    public int getFileRequests() {
        return fileRequests.get();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Answers the settings of the requested id, or an error for an id it does not hold. */
    private void answerSettings(HttpExchange exchange) throws IOException {
        settingsRequests.incrementAndGet();
        String answer;
        int status = 200;
        try {
            JSONObject request = new JSONObject(readBody(exchange.getRequestBody()));
            String json = settings.get(request.optString("id"));
            answer = json != null ? json : new JSONObject().put("error", "Not registered ID").toString();
        } catch (Exception e) {
            status = 400;
            answer = "{\"error\":\"Server error\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers a bid request (a bid, or the status it was told for the unit) or records a notice. */
    private void answerRtb(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(RTB_PATH.length());
        String query = exchange.getRequestURI().getRawQuery();
        String body = readBody(exchange.getRequestBody());
        int status = 200;
        String answer = null;
        if (!name.equals("bid")) {
            notices.add(query == null ? name : name + "?" + query);
        } else {
            try {
                JSONObject request = new JSONObject(body);
                bidRequests.add(request);
                JSONObject imp = request.getJSONArray("imp").getJSONObject(0);
                Integer told = bidStatus.get(imp.optString("tagid"));
                if (told != null) status = told;
                else answer = bid(request.optString("id"), imp).toString();
            } catch (Exception e) {
                status = 400;
            }
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        if (answer != null) exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject bid(String requestId, JSONObject imp) throws Exception {
        String tagId = imp.optString("tagid");
        String base = getBidUrl().substring(0, getBidUrl().length() - "bid".length());
        JSONObject bid = new JSONObject()
                .put("id", "1")
                .put("impid", imp.optString("id"))
                .put("price", imp.optDouble("bidfloor", 0.0) + 1.0)
                .put("adm", "Bid ad for " + tagId)
                .put("crid", "local-" + tagId)
                .put("nurl", base + "win?price=${AUCTION_PRICE}")
                .put("lurl", base + "loss?reason=${AUCTION_LOSS}&price=${AUCTION_PRICE}")
                .put("burl", base + "bill?price=${AUCTION_PRICE}");
        JSONObject seat = new JSONObject().put("seat", "local").put("bid", new JSONArray().put(bid));
        return new JSONObject()
                .put("id", requestId)
                .put("cur", bidCurrency.getOrDefault(tagId, "USD"))
                .put("seatbid", new JSONArray().put(seat));
    }

    /** Answers the bytes given for the path, or 404. */
    private void answerFile(HttpExchange exchange) throws IOException {
        fileRequests.incrementAndGet();
        byte[] bytes = files.get(exchange.getRequestURI().getPath());
        exchange.sendResponseHeaders(bytes != null ? 200 : 404, bytes != null ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toString(StandardCharsets.UTF_8.name());
    }
}
