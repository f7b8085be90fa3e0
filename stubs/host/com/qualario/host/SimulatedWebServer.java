package com.qualario.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * Stands in for the web server that the controls library's HTTP clients talk to: the update
 * server of {@code update.Updater} (a form POST of Android_ID and appname, answered with the
 * update file for that device), the JSON services read by {@code data.ApiRestService} (GET) and
 * {@code data.DataServiceBase} through {@code util.JSONHelper} (form POST), and the login and
 * logout of a {@code DataServiceBase} service. It listens on 127.0.0.1 at a free port and answers
 * from what the test offers; anything else gets 404.
 */
public final class SimulatedWebServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, byte[]> updates = new HashMap<>();
    private final Map<String, String> json = new HashMap<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();

    public SimulatedWebServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address of path on this server, e.g. url("/update"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A POST of Android_ID=androidId and appname=appName to /update gets this file. */
    public synchronized void offerUpdate(String appName, String androidId, byte[] apk) {
        updates.put(appName + "/" + androidId, apk);
    }

    /** GET or POST of path answers this JSON text. */
    public synchronized void offerJson(String path, String body) {
        json.put(path, body);
    }

    /**
     * POST /login with user and password answers a new session id; POST /logout with that session
     * answers "OK" and ends it. Wrong credentials or an unknown session get 401.
     */
    public synchronized void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = "POST".equals(exchange.getRequestMethod())
                ? parseForm(readAll(exchange.getRequestBody())) : new HashMap<>();
        byte[] answer;
        synchronized (this) {
            answer = answer(path, form);
        }
        if (answer == null) {
            send(exchange, path.equals("/login") || path.equals("/logout") ? 401 : 404, new byte[0]);
        } else {
            send(exchange, 200, answer);
        }
    }

    private byte[] answer(String path, Map<String, String> form) {
        switch (path) {
            case "/update":
                return updates.get(form.get("appname") + "/" + form.get("Android_ID"));
            case "/login":
                String password = accounts.get(form.get("user"));
                if (password == null || !password.equals(form.get("password")))
                    return null;
                String session = UUID.randomUUID().toString();
                sessions.put(session, form.get("user"));
                return session.getBytes(StandardCharsets.UTF_8);
            case "/logout":
                return sessions.remove(form.get("session")) == null ? null : "OK".getBytes(StandardCharsets.UTF_8);
            default:
                String body = json.get(path);
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (status == 200 && accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
