/*
 * Stand-in for the servers the SDK talks to over HTTP: here, the configuration server and the
 * files of the cross-promotion creatives (the bytes a test gives it, at a path). It is not
 * part of the SDK and the SDK never starts it: the example and the tests start it on 127.0.0.1
 * (a free port) and point the SDK at it through the system property "com.velvovik.configUrl".
 */
package com.velvovik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocalServer implements AutoCloseable {

    /** Path of the configuration request. */
    private static final String SETTINGS_PATH = "/sdk/v4/settings";

    private final HttpServer server;
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private final AtomicInteger settingsRequests = new AtomicInteger();

    /** Path prefix of the files a test gives the server. */
    private static final String FILES_PATH = "/files/";
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger fileRequests = new AtomicInteger();

    private LocalServer(HttpServer server) {
        this.server = server;
        server.createContext(SETTINGS_PATH, this::answerSettings);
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
