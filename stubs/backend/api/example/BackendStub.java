// Stand-in for the app's backend (https://api.example/AppService/...), a server that can't be had:
// a small working replacement on the JDK's HTTP server, in memory, on a free loopback port.
// start() points the JVM's HTTPS proxy at a tunnel that ends TLS with a certificate for api.example,
// made by keytool and trusted by this JVM, and hands the requests on to that server, so the app's
// URLs stay as written.
package api.example;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class BackendStub {
    /** Messages in one page of getMessageListNew. */
    public static final int PAGE_SIZE = 10;
    private static final String EMAIL_TAKEN = "6";
    private static final String WRONG_PASSWORD = "16";
    private static final String BAD_REQUEST = "1";

    private static final String STORE_PASSWORD = "stand-in";
    private static SSLContext serverContext;
    private final HttpServer server;
    private final ServerSocket tunnel;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final TreeMap<Long, Message> messages = new TreeMap<>();
    private final TreeMap<Integer, Release> releases = new TreeMap<>();
    private final List<String[]> trialApplications = new ArrayList<>();
    private final Map<String, Map<String, String>> lastForms = new HashMap<>();

    public static final class Account {
        public final String userId;
        public final String email;
        final String password;
        public boolean notify = true;

        Account(String userId, String email, String password) {
            this.userId = userId;
            this.email = email;
            this.password = password;
        }
    }

    private static final class Message {
        final String userId;
        final JsonObject json;

        Message(String userId, JsonObject json) {
            this.userId = userId;
            this.json = json;
        }
    }

    private static final class Release {
        final JsonObject info;
        final byte[] apk;

        Release(JsonObject info, byte[] apk) {
            this.info = info;
            this.apk = apk;
        }
    }

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // the port of an earlier run in this JVM is taken again, so that pooled connections still match
        tunnel = new ServerSocket();
        tunnel.setReuseAddress(true);
        tunnel.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("https.proxyPort", 0)));
    }

    /** Starts the stand-in and routes the JVM's HTTPS traffic to it. */
    public static BackendStub start() throws IOException {
        BackendStub stub = new BackendStub();
        stub.server.start();
        SSLContext tls = serverContext();
        Thread acceptor = new Thread(() -> stub.accept(tls), "backend-tunnel");
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty("https.proxyHost", stub.server.getAddress().getHostString());
        System.setProperty("https.proxyPort", String.valueOf(stub.tunnel.getLocalPort()));
        return stub;
    }

    public void stop() {
        server.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** A key pair for api.example, made once a JVM; the JVM's default trust store becomes that certificate. */
    private static synchronized SSLContext serverContext() throws IOException {
        if (serverContext != null) {
            return serverContext;
        }
        File file = File.createTempFile("api-example", ".p12");
        file.delete();
        file.deleteOnExit();
        try {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "api.example", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=api.example", "-ext", "san=dns:api.example", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", STORE_PASSWORD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            serverContext = context;
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void accept(SSLContext tls) {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Thread thread = new Thread(() -> relay(client, tls), "backend-relay");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the proxy's CONNECT, ends TLS and hands the plain requests on to the HTTP server. */
    private void relay(Socket client, SSLContext tls) {
        try (Socket in = client; Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream head = in.getInputStream();
            int matched = 0;
            while (matched < 4) {
                int b = head.read();
                if (b < 0) {
                    return;
                }
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(in, "api.example", in.getPort(), true);
            secure.setUseClientMode(false);
            Thread upstream = new Thread(() -> pump(secure, plain), "backend-relay-up");
            upstream.setDaemon(true);
            upstream.start();
            pump(plain, secure);
        } catch (IOException e) {
            // the client or the server went away
        }
    }

    private static void pump(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other side went away
        }
    }

    // ---- put in by tests and tries ----

    /** Registers an account as vessel/register does. */
    public synchronized Account register(String email, String password) {
        Map<String, String> form = new HashMap<>();
        form.put("email", email);
        form.put("password", password);
        form.put("confirmpassword", password);
        register(form);
        return accounts.get(email);
    }

    public synchronized Account account(String email) {
        return accounts.get(email);
    }

    /** The form of the last request to a service, such as "vessel/login". */
    public synchronized Map<String, String> lastForm(String service) {
        return lastForms.get("/AppService/" + service);
    }

    public synchronized List<String[]> trialApplications() {
        return new ArrayList<>(trialApplications);
    }

    /** Adds a message for the user; status is "1" (sail) to "4"; times are epoch seconds. */
    public synchronized long addMessage(String userId, String mmsi, String shipName, String shipStatus,
            String portName, long postime, long receiveTime, boolean read) {
        long id = messages.isEmpty() ? 1 : messages.lastKey() + 1;
        JsonObject content = new JsonObject();
        content.addProperty("mmsi", mmsi);
        content.addProperty("shipName", shipName);
        content.addProperty("shipStatus", shipStatus);
        content.addProperty("portName", portName);
        content.addProperty("postime", String.valueOf(postime));
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.add("content", content);
        json.addProperty("receiveTime", String.valueOf(receiveTime));
        json.addProperty("isRead", read ? 1 : 0);
        messages.put(id, new Message(userId, json));
        return id;
    }

    /** Publishes a version; its apk is served at the apkUrl of the update info. */
    public synchronized void publish(int versionCode, String version, String notes, boolean force, byte[] apk) {
        JsonObject info = new JsonObject();
        info.addProperty("appVersion", version);
        info.addProperty("cont", notes);
        info.addProperty("apkUrl", "https://api.example/apk/shiptracker-" + versionCode + ".apk");
        info.addProperty("isForceUpdate", force ? "2" : "1");
        info.addProperty("releaseTime", System.currentTimeMillis() / 1000);
        releases.put(versionCode, new Release(info, apk));
    }

    // ---- the server ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/apk/")) {
                serveApk(exchange, path);
                return;
            }
            Map<String, String> form = parseForm(exchange.getRequestBody());
            JsonElement result;
            synchronized (this) {
                lastForms.put(path, form);
                result = dispatch(path, form);
            }
            reply(exchange, 200, envelope(result, "", ""));
        } catch (ApiError e) {
            reply(exchange, 200, envelope(JsonNull.INSTANCE, e.code, e.getMessage()));
        } catch (RuntimeException e) {
            reply(exchange, 500, e.toString());
        }
    }

    private JsonElement dispatch(String path, Map<String, String> form) {
        switch (path) {
            case "/AppService/vessel/register":
                return register(form);
            case "/AppService/vessel/login":
                return login(form);
            case "/AppService/vessel/applyResetPwd":
                require(accounts.containsKey(form.get("email")), "No account for this e-mail");
                return new JsonPrimitive("sent");
            case "/AppService/vessel/trialApplication":
                return trialApplication(form);
            case "/AppService/message/getMessageListNew":
                return messageList(form);
            case "/AppService/010050":
                return notifySetting(form);
            case "/AppService/010009":
                return newestVersion(form);
            default:
                throw new ApiError("404", "Unknown service " + path);
        }
    }

    private JsonElement register(Map<String, String> form) {
        String email = form.get("email");
        String password = form.get("password");
        require(email != null && email.contains("@"), "Invalid e-mail");
        require(password != null && password.equals(form.get("confirmpassword")), "Passwords differ");
        if (accounts.containsKey(email)) {
            throw new ApiError(EMAIL_TAKEN, "E-mail already registered");
        }
        Account account = new Account(String.valueOf(accounts.size() + 1), email, password);
        accounts.put(email, account);
        return userJson(account);
    }

    private JsonElement login(Map<String, String> form) {
        Account account = accounts.get(form.get("email"));
        require(account != null, "No account for this e-mail");
        if (!md5(account.password).equals(form.get("pwd"))) {
            throw new ApiError(WRONG_PASSWORD, "Wrong password");
        }
        return userJson(account);
    }

    private JsonElement trialApplication(Map<String, String> form) {
        String email = form.get("email");
        String remark = form.get("remark");
        require(email != null && remark != null, "E-mail and application are required");
        trialApplications.add(new String[] {email, remark, form.get("country")});
        return new JsonPrimitive("received");
    }

    private JsonElement messageList(Map<String, String> form) {
        String userId = form.get("userId");
        require(findUser(userId) != null, "Unknown user");
        // newest first; a page after messageId holds the older ones
        long before = form.containsKey("messageId") ? Long.parseLong(form.get("messageId")) : Long.MAX_VALUE;
        JsonArray page = new JsonArray();
        for (Message message : messages.headMap(before, false).descendingMap().values()) {
            if (page.size() == PAGE_SIZE) {
                break;
            }
            if (message.userId.equals(userId)) {
                page.add(message.json);
            }
        }
        return page;
    }

    private JsonElement notifySetting(Map<String, String> form) {
        String[] parts = String.valueOf(form.get("v")).split("\\|");
        require(parts.length == 3 && parts[0].equals("4") && parts[2].matches("[01]"), "Bad value");
        Account account = findUser(parts[1]);
        require(account != null, "Unknown user");
        account.notify = parts[2].equals("0");
        return new JsonPrimitive("saved");
    }

    private JsonElement newestVersion(Map<String, String> form) {
        String[] parts = String.valueOf(form.get("v")).split("\\|");
        require(parts.length == 4 && parts[1].matches("\\d+"), "Bad value");
        Map.Entry<Integer, Release> newest = releases.lastEntry();
        if (newest == null || newest.getKey() <= Integer.parseInt(parts[1])) {
            return JsonNull.INSTANCE;
        }
        return newest.getValue().info;
    }

    private void serveApk(HttpExchange exchange, String path) throws IOException {
        byte[] apk = null;
        synchronized (this) {
            for (Release release : releases.values()) {
                if (release.info.get("apkUrl").getAsString().endsWith(path)) {
                    apk = release.apk;
                }
            }
        }
        if (apk == null) {
            reply(exchange, 404, "no such apk");
            return;
        }
        exchange.sendResponseHeaders(200, apk.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(apk);
        }
    }

    private Account findUser(String userId) {
        for (Account account : accounts.values()) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject userJson(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", account.userId);
        user.addProperty("email", account.email);
        return user;
    }

    private static String envelope(JsonElement result, String errorCode, String errorMsg) {
        JsonObject json = new JsonObject();
        json.add("result", result);
        json.addProperty("errorcode", errorCode);
        json.addProperty("errormsg", errorMsg);
        return new Gson().newBuilder().serializeNulls().create().toJson(json);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new ApiError(BAD_REQUEST, message);
        }
    }

    private static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
