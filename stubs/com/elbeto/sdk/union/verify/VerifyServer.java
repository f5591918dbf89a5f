// Stand-in for the union login-verify server, which cannot be had here: a small HTTP server on 127.0.0.1
// at the port of usdk.properties. It accepts a non-empty username and token and answers a uid and token
// made from them; anything else it refuses with a message.
package com.elbeto.sdk.union.verify;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class VerifyServer {
    private static HttpServer sServer;

    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = VerifyServer.class.getClassLoader().getResourceAsStream("usdk.properties")) {
            settings.load(in);
        }
        URL url = new URL(settings.getProperty("verify.url"));
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        sServer.createContext(url.getPath(), VerifyServer::verify);
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void verify(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            form.put(field[0], field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
        }
        String username = form.get("username");
        String token = form.get("token");
        Map<String, Object> answer = new HashMap<>();
        if (username == null || username.isEmpty() || token == null || token.isEmpty()) {
            answer.put("success", false);
            answer.put("msg", "username and token are required");
        } else {
            answer.put("success", true);
            answer.put("uid", "m8ku_" + username);
            answer.put("token", UUID.nameUUIDFromBytes((username + ":" + token).getBytes(StandardCharsets.UTF_8)).toString());
        }
        byte[] body = new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
