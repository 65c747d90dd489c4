/*
 * Stand-in for the game's agent server (http://agent.example/agent/ali/), which isn't here: the JDK's HTTP
 * server on loopback, reached through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port()).
 */
package agent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.uc.gamesdk.UCGameSdk;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentServer {
    private final HttpServer server;
    private final String key;

    public AgentServer(String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/agent/ali/verifySession.php", exchange -> answer(exchange, false));
        server.createContext("/agent/ali/reqPaySign.php", exchange -> answer(exchange, true));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The MD5 hex of the order's fields (all but gameId) sorted by name as key=value, joined, with the key. */
    private String sign(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<String, String>(fields).entrySet()) {
            if (!field.getKey().equals("gameId"))
                text.append(field.getKey()).append('=').append(field.getValue());
        }
        text.append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The account that the UC sign-in stand-in gave the sid, as the real server asks UC. */
    private JSONObject verifySession(Map<String, String> form) throws JSONException {
        String accountId = UCGameSdk.accountOfSession(form.get("sid"));
        if (accountId == null)
            return new JSONObject().put("error", "unknown sid");
        return new JSONObject().put("accountId", accountId).put("nickName", "");
    }

    private JSONObject paySign(Map<String, String> form) throws JSONException {
        return new JSONObject().put("sign", sign(form));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private void answer(HttpExchange exchange, boolean paySign) throws IOException {
        byte[] body;
        try {
            Map<String, String> form = form(exchange);
            body = (paySign ? paySign(form) : verifySession(form)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
