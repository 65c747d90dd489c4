/*
 * Stand-in for the game's agent server (https://agent.example/agent/ali/), which isn't here: the JDK's HTTPS
 * server on loopback, with a key for agent.example that keytool makes, reached through the JVM's proxy setting
 * (https.proxyHost=127.0.0.1, https.proxyPort=port()), whose CONNECT it tunnels to the HTTPS server.
 */
package agent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import cn.uc.gamesdk.UCGameSdk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentServer {
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final String key;
    /** Holds the server's key, and trusts it as a client. */
    public final SSLContext ssl;

    public AgentServer(String key) throws Exception {
        this.key = key;
        String store = Files.createTempDirectory("agent") + "/agent.p12";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
                store, "-storepass", key, "-alias", "agent", "-keyalg", "RSA", "-dname", "CN=agent.example",
                "-ext", "SAN=dns:agent.example").inheritIO().start();
        if (keytool.waitFor() != 0)
            throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, key.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, key.toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/agent/ali/verifySession.php", exchange -> answer(exchange, false));
        server.createContext("/agent/ali/reqPaySign.php", exchange -> answer(exchange, true));
        server.start();
        proxy = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true)
                    tunnel(proxy.accept());
            } catch (IOException closed) {
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** The proxy's port. */
    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    /** Answers the client's CONNECT, then pipes its bytes both ways to and from the HTTPS server. */
    private void tunnel(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        // The CONNECT request line and headers are read up to the blank line (CR bytes are
        // skipped) and then dropped, so the host and port the client names are ignored and every
        // tunnel goes to this loopback HTTPS server; a standard HTTP proxy would connect to the
        // host named in the CONNECT line instead.
        for (int c, last = 0; (c = in.read()) != -1 && !(c == '\n' && last == '\n'); )
            last = c == '\r' ? last : c;
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        Socket https = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
        pipe(in, https.getOutputStream());
        pipe(https.getInputStream(), client.getOutputStream());
    }

    private static void pipe(InputStream from, OutputStream to) {
        Thread thread = new Thread(() -> {
            try {
                from.transferTo(to);
                to.close();
            } catch (IOException closed) {
            }
        });
        thread.setDaemon(true);
        thread.start();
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
