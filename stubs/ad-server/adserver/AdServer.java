// Stand-in for the ad SDK's configuration server: serves init and position settings from
// positions.json beside this file, and prints each event and reward upload it receives as a line
// "upload <json>" or "reward <json>" on standard output. Run: java adserver.AdServer <stubs folder>.
package adserver;

import ad.mediation.loader.util.CryptoUtil;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {

    private final Map<String, Object> config;

    public static void main(String[] args) throws Exception {
        start(new File(args[0]));
        System.out.println("ready");
    }

    /** Serves on the address the hosts file gives main.sdk-host.example, ports 443 and 8443. */
    public static void start(File stubs) throws Exception {
        AdServer server = new AdServer(new File(stubs, "ad-server/positions.json"));
        SSLContext ssl = serverSsl(new File(stubs, "server.p12"));
        for (int port : new int[]{443, 8443}) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.2", port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", server::handle);
            https.start();
        }
    }

    /** A TLS context holding the stand-ins' key and self-signed certificate. */
    public static SSLContext serverSsl(File keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    AdServer(File positions) throws IOException {
        config = JSON.parseObject(new String(Files.readAllBytes(positions.toPath()), StandardCharsets.UTF_8), Map.class);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        if (data != null) body.put("data", CryptoUtil.encrypt(JSON.toJSONString(data)));
        return body;
    }

    private Map<String, Object> section(String name) {
        Map<String, Object> section = (Map<String, Object>) config.get(name);
        return section == null ? new HashMap<>() : section;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> body;
        if (path.equals("/sets/v2/init")) {
            Object app = section("apps").get(query(exchange).get("appId"));
            body = app == null ? answer(1, "ok", Map.of("init", false)) : answer(1, "ok", app);
        } else if (path.equals("/sets/v6/position")) {
            Object position = section("positions").get(query(exchange).get("positionId"));
            body = position == null ? answer(0, "position not found", null) : answer(1, "ok", position);
        } else if (path.equals("/dataActions/upload/v1") || path.equals("/callbacks/v5/reward")) {
            Map<String, Object> sent = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Map.class);
            Map<String, Object> data = JSON.parseObject(CryptoUtil.decrypt(String.valueOf(sent.get("data"))), Map.class);
            System.out.println((path.startsWith("/callbacks") ? "reward " : "upload ") + JSON.toJSONString(data));
            body = answer(1, "ok", null);
        } else {
            body = answer(404, "no such path", null);
        }
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
