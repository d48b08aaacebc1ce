// Stand-in for Facebook's Graph API, the sign-in service facebook-core calls: answers GET .../me
// for the access tokens a test hands in, loopback only.
package com.belveno.dev.mentallyapp.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GraphServer {
    private static GraphServer shared;
    private final Map<String, Map<String, String>> users = new HashMap<>();
    private HttpServer server;

    public static synchronized GraphServer shared() throws IOException {
        if (shared == null) {
            shared = new GraphServer();
            shared.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            shared.server.createContext("/", shared::handle);
            shared.server.start();
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A Facebook user the Graph knows by this access token; fields as name, value pairs (id, email, first_name...). */
    public synchronized void addUser(String token, String... fields) {
        Map<String, String> user = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) user.put(fields[i], fields[i + 1]);
        users.put(token, user);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        int status = 200;
        Map<String, String> user;
        synchronized (this) {
            user = users.get(p.get("access_token"));
        }
        if (!ex.getRequestURI().getPath().endsWith("/me")) {
            status = 404;
            out.put("error", Map.of("message", "Unknown path", "type", "GraphMethodException", "code", 100));
        } else if (user == null) {
            status = 400;
            out.put("error", Map.of("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190));
        } else {
            // With no fields parameter only id comes back, where the real Graph API also returns
            // name by default; a requested field the user lacks is left out silently, where the
            // real API answers a nonexistent field with an error.
            for (String f : p.getOrDefault("fields", "id").split(",")) {
                if (user.containsKey(f.trim())) out.put(f.trim(), user.get(f.trim()));
            }
        }
        byte[] body = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
