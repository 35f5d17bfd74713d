// Stand-in for the app's own servers, which can't be had here: a small HTTP server on 127.0.0.1 (see README).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;

/**
 * Stand-in for the app's own servers, which can't be had: a small HTTP server on 127.0.0.1 that
 * checks each request's sign, decrypts "encrypted_param" with its RSA private key, and answers the
 * paths the app calls from a small data set (stubs/backend/data.json) and the state that requests
 * change. Answers are {"code":100,"msg":..,"data":{..}}; a request that asked for advanced
 * encryption gets its answer encrypted with the private key and the "Data-Encryption: ae" header.
 */
public class BackendStandIn {
    public static final int CODE_OK = 100;
    public static final int CODE_BAD_SIGN = 401;
    public static final int CODE_REFUSED = 201;

    /** One parsed request: its path and plain parameters. */
    public static class Call {
        public final String path;
        public final Map<String, String> params;
        public final String body;
        /** Whether the parameters came RSA-encrypted in "encrypted_param". */
        public final boolean encrypted;

        Call(String path, Map<String, String> params, String body, boolean encrypted) {
            this.path = path;
            this.params = params;
            this.body = body;
            this.encrypted = encrypted;
        }

        public String get(String key) {
            return params.get(key);
        }

        public int getInt(String key, int defaultValue) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    /** Thrown by a handler to answer with a code other than 100. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Answers one path: returns the "data" object, or a whole body where the app parses one. */
    public interface Handler {
        JsonElement handle(Call call);
    }

    private final File dir;
    private final String signKey;
    private final PrivateKey privateKey;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Paths whose answer is the whole body the handler returns, not wrapped in "data". */
    private final List<String> rawPaths = new ArrayList<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    public final BackendData data;

    /** Reads its keys and data set from stubs/backend (run from the project root). */
    public BackendStandIn() {
        dir = new File("stubs/backend");
        try {
            Properties keys = new Properties();
            try (InputStream in = new FileInputStream(new File(dir, "keys.properties"))) {
                keys.load(in);
            }
            signKey = keys.getProperty("sign_key");
            byte[] der = Base64.getDecoder().decode(keys.getProperty("private_key"));
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), StandardCharsets.UTF_8)) {
                data = new BackendData(JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in data missing in " + dir, e);
        }
        data.register(this);
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public void onRaw(String path, Handler handler) {
        handlers.put(path, handler);
        rawPaths.add(path);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:41234. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.createContext("/static/", this::serveFile);
        server.createContext("/task.html", this::serveFile);
        server.createContext("/cdn_config_", this::serveFile);
        server.createContext("/speaker.html", exchange -> send(exchange, 200,
                data.speakerPage().getBytes(StandardCharsets.UTF_8), false, "text/html; charset=utf-8"));
        server.createContext("/page/", this::servePage);
        server.createContext("/reward", this::servePage);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The requests received so far, oldest first: a copy, as requests keep arriving while it is read. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseQuery(body));
        }
        boolean encrypted = params.containsKey("encrypted_param");
        JsonObject answer;
        try {
            Call call = new Call(path, verify(params), body, encrypted);
            calls.add(call);
            Handler handler = handlers.get(path);
            if (handler == null) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), false);
                return;
            }
            JsonElement result;
            synchronized (this) {
                result = handler.handle(call);
            }
            if (rawPaths.contains(path)) {
                answer = result.getAsJsonObject();
            } else {
                answer = envelope(CODE_OK, "success");
                answer.add("data", result);
            }
        } catch (Refusal refusal) {
            answer = envelope(refusal.code, refusal.getMessage());
        }
        String text = new Gson().toJson(answer);
        if (encrypted) {
            send(exchange, 200, encrypt(text).getBytes(StandardCharsets.UTF_8), true);
        } else {
            send(exchange, 200, text.getBytes(StandardCharsets.UTF_8), false);
        }
    }

    /** Serves a page of the data set's webPages, named by the path's last part. */
    private void servePage(HttpExchange exchange) throws IOException {
        calls.add(new Call(exchange.getRequestURI().getPath(), new HashMap<>(), "", false));
        String page;
        try {
            page = data.webPage(new File(exchange.getRequestURI().getPath()).getName(),
                    parseQuery(exchange.getRequestURI().getRawQuery()));
        } catch (Refusal noBook) {
            page = null;
        }
        if (page == null) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), false);
        } else {
            send(exchange, 200, page.getBytes(StandardCharsets.UTF_8), false, "text/html; charset=utf-8");
        }
    }

    /** Serves the static config files, ad pictures and pages of stubs/backend/static as they are (a JSON file's paths made URLs). */
    private void serveFile(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(new File(dir, "static"), name);
        calls.add(new Call(exchange.getRequestURI().getPath(), new HashMap<>(), "", false));
        if (!file.isFile()) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), false);
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        byte[] body = java.nio.file.Files.readAllBytes(file.toPath());
        if (name.endsWith(".json")) {
            // A config's paths ("/speaker.html") are addresses of the stand-in, as in its answers.
            body = new Gson().toJson(data.withBaseUrl(JsonParser.parseString(new String(body, StandardCharsets.UTF_8))))
                    .getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, body, false, type);
    }

    private static JsonObject envelope(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** Checks the sign and returns the plain parameters; unsigned requests (logs, files) pass as they are. */
    private Map<String, String> verify(Map<String, String> params) {
        String sign = params.remove("sign");
        if (sign == null) {
            return params;
        }
        String plainText;
        if (params.containsKey("encrypted_param")) {
            try {
                plainText = decrypt(params.get("encrypted_param"));
            } catch (Exception e) {
                throw new Refusal(301, "cannot decrypt");
            }
            params = parseQuery(plainText, false);
        } else {
            List<String> items = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                items.add(entry.getKey() + "=" + entry.getValue());
            }
            Collections.sort(items);
            plainText = String.join("&", items);
        }
        if (!md5(signKey + "&" + plainText).equalsIgnoreCase(sign)) {
            throw new Refusal(CODE_BAD_SIGN, "invalid sign");
        }
        return params;
    }

    private String decrypt(String cipherText) throws Exception {
        byte[] bytes = Base64.getMimeDecoder().decode(cipherText);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < bytes.length; offset += 128) {
            out.write(cipher.doFinal(bytes, offset, Math.min(128, bytes.length - offset)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private String encrypt(String plainText) {
        try {
            byte[] bytes = plainText.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < bytes.length; offset += 117) {
                out.write(cipher.doFinal(bytes, offset, Math.min(117, bytes.length - offset)));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        return parseQuery(query, true);
    }

    private static Map<String, String> parseQuery(String query, boolean decode) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode ? URLDecoder.decode(key, StandardCharsets.UTF_8) : key,
                    decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, boolean encrypted) throws IOException {
        send(exchange, status, body, encrypted, "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, boolean encrypted, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (encrypted) {
            exchange.getResponseHeaders().set("Data-Encryption", "ae");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
