/*
 * Stand-in for the provider's server (not available here), started in-process by the tests and
 * the start command: the REST API and web pages over HTTPS on 443, MMS pictures also over plain
 * HTTP on 80, and the chat server (vysper) on chat-server.example:5280 with TLS required. The
 * hosts the app names resolve to 127.0.0.1 through stubs/hosts. The static methods below the
 * start are test controls: the paid path of the payment pages and the code of a verification call.
 */
package com.pelvavan.server;

import com.pelvavan.server.Store.Account;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ProviderServer {

    public static final String CHAT_DOMAIN = "chat-server.example";
    public static final String CHAT_PASSWORD = "111111";

    private static ProviderServer running;

    private final File seed;
    private final File pictures;
    private Store store;
    private Api api;
    private Pages pages;
    private AccountManagement chatAccounts;
    private HttpsServer https;
    private HttpServer http;
    private XMPPServer chatServer;

    private ProviderServer(File seed, File pictures) {
        this.seed = seed;
        this.pictures = pictures;
        pictures.mkdirs();
    }

    /** Starts the server once for this JVM, or resets it to the seed data, and returns it. */
    public static synchronized ProviderServer start() throws Exception {
        if (running == null) {
            running = new ProviderServer(new File("stubs/server/seed.json"), new File("target/mms"));
            running.listen(System.getProperty("pelvavan.keystore", "target/server.jks"), "secret123");
        }
        running.reset();
        return running;
    }

    /** Runs the server on its own until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Provider stand-in: https://api.callservice.example/API-JSON/ and chat-server.example:5280");
        Thread.currentThread().join();
    }

    /** A fresh state from the seed data; chat accounts made earlier stay. */
    private synchronized void reset() throws Exception {
        Store fresh = new Store(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
        fresh.chat = user -> {
            try {
                if (!chatAccounts.verifyAccountExists(EntityImpl.parseUnchecked(user + "@" + CHAT_DOMAIN))) {
                    chatAccounts.addUser(EntityImpl.parseUnchecked(user + "@" + CHAT_DOMAIN), CHAT_PASSWORD);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        for (String phone : fresh.accounts.keySet()) {
            fresh.chat.add(phone);
        }
        store = fresh;
        api = new Api(store, pictures);
        pages = new Pages(store, api);
    }

    private void listen(String keystore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::serve);
        http.start();

        MemoryStorageProviderRegistry registry = new MemoryStorageProviderRegistry();
        chatAccounts = (AccountManagement) registry.retrieve(AccountManagement.class);
        chatServer = new XMPPServer(CHAT_DOMAIN);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(5280);
        chatServer.addEndpoint(endpoint);
        chatServer.setStorageProviderRegistry(registry);
        chatServer.setTLSCertificateInfo(new File(keystore), password);
        chatServer.start();
    }

    private void serve(HttpExchange exchange) {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/API-JSON/MMS/")) {
                File picture = new File(pictures, new File(path).getName());
                if (picture.isFile()) {
                    reply(exchange, 200, "image/jpeg", Files.readAllBytes(picture.toPath()));
                } else {
                    reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (host.equals("api.callservice.example") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> fields = new HashMap<>();
                byte[] image = Forms.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body, fields);
                String endpoint = path.substring(path.lastIndexOf('/') + 1);
                reply(exchange, 200, "application/json; charset=utf-8",
                        api.handle(endpoint, fields, image).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String page = pages.handle(host, path, query);
            if (page == null) {
                reply(exchange, 404, "text/html; charset=utf-8", Pages.page("Not found", "").getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /*------------------------------- Test controls -------------------------------*/

    public Account account(String phone) {
        synchronized (store) {
            return store.accounts.get(Store.digits(phone));
        }
    }

    /** The code a verification call would speak to that phone. */
    public String callCode(String phone) {
        synchronized (store) {
            return store.callCodes.get(Store.digits(phone));
        }
    }

    /** The paid path of the number page: the account gets that number from the stock. */
    public void payForNumber(String phone, String number) throws Exception {
        synchronized (store) {
            JSONObject offer = null;
            for (int i = 0; i < store.seed.getJSONArray("didStock").length(); i++) {
                JSONObject d = store.seed.getJSONArray("didStock").getJSONObject(i);
                if (d.getString("number").equals(number)) {
                    offer = d;
                }
            }
            if (offer == null || store.didOwner(number) != null) {
                throw new IllegalArgumentException("number not on offer: " + number);
            }
            account(phone).dids.add(store.did(number, offer.getString("country"), offer.getString("ALpha2Code"),
                    offer.getString("Monthlycost")));
        }
    }

    /** The paid path of the add-funds page. */
    public void payRefill(String phone, String amount) throws Exception {
        api.addBilling(account(phone), "Account Refill", "Account refill by card", new BigDecimal(amount));
    }

    /** The paid path of the mobile top-up page. */
    public void payTopUp(String phone, String number, String amount) throws Exception {
        api.addBilling(account(phone), "Mobile Topup", "Mobile top-up to " + number, new BigDecimal(amount));
    }

    /** The paid path of the plan card page. */
    public void payPlan(String customerId, String planId) throws Exception {
        synchronized (store) {
            for (Account a : store.accounts.values()) {
                if (a.customerId.equals(customerId)) {
                    api.activatePlan(a, store.plan(planId));
                }
            }
        }
    }
}
