/*
 * Backend stand-in: replaces the app's one remote backend, reached under api.example, shop.example,
 * lunchbox.example, api.lunchbox.example, food-orders.example, restaurant.example and orders.example
 * (mapped to 127.0.0.1 by stubs/hosts, -Djdk.net.hosts.file). Serves POST /admin/api/api.php and
 * /admin/api/content.php (answers from backend.Store), the HTML pages and the product image, on
 * 127.0.0.1:80 (http) and 127.0.0.1:443 (https, key from system property backend.keystore).
 * The static methods always act on the copy loaded by the system class loader, so a Robolectric
 * sandbox sees the same server and state. Tests read each request's parameters and scheme, and can
 * hold the answers as a slow network would.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static HttpServer http;
    private static HttpsServer https;
    private static byte[] png;
    private static final Object gate = new Object();
    private static boolean held;

    private Backend() {}

    /** Starts the stand-in once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (!isSystemCopy()) {
            viaSystemCopy("start");
            return;
        }
        if (http != null) {
            return;
        }
        try {
            Store.load();
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, 0xFFB300);
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            png = bytes.toByteArray();

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend-cert/server.p12"))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);

            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", Backend::handle);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
            System.out.println("[backend stand-in] listening on 127.0.0.1:80 and 127.0.0.1:443");
        } catch (Exception e) {
            for (HttpServer server : new HttpServer[]{http, https}) {
                if (server != null) {
                    server.stop(0);
                }
            }
            http = null;
            https = null;
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** The last OTP "sent by SMS" to this mobile number, or null. */
    public static synchronized String lastOtp(String mobile) {
        if (!isSystemCopy()) {
            return (String) viaSystemCopy("lastOtp", mobile);
        }
        return Store.otps.get(mobile);
    }

    /**
     * The parameters (query and form body, names and values trimmed) of the last request with this action, or null;
     * "scheme" tells whether it came over http or https.
     */
    @SuppressWarnings("unchecked")
    public static synchronized Map<String, String> lastParams(String action) {
        if (!isSystemCopy()) {
            return (Map<String, String>) viaSystemCopy("lastParams", action);
        }
        synchronized (Store.class) {
            Map<String, String> params = Store.lastParams.get(action);
            return params == null ? null : new LinkedHashMap<>(params);
        }
    }

    /** Closes the kitchen: get_popup then shows this text (null: the data file's text). */
    public static synchronized void setKitchenClosed(String text) {
        if (!isSystemCopy()) {
            viaSystemCopy("setKitchenClosed", text);
            return;
        }
        start();
        synchronized (Store.class) {
            Store.kitchenClosed = true;
            if (text != null) {
                Store.popupText = text;
            }
        }
    }

    /** Moves a saved order on, e.g. to "dispatched" or "delivered". */
    public static synchronized void setOrderStatus(String orderId, String status) {
        if (!isSystemCopy()) {
            viaSystemCopy("setOrderStatus", orderId, status);
            return;
        }
        start();
        Store.setOrderStatus(orderId, status);
    }

    /** Forgets users, orders, reviews, messages and OTPs and re-reads the data file; answers are no longer held. */
    public static synchronized void reset() {
        if (!isSystemCopy()) {
            viaSystemCopy("reset");
            return;
        }
        start();
        Store.load();
        hold(false);
    }

    /** Holds every request unanswered until released (false), as a slow network would. */
    public static void hold(boolean hold) {
        if (!isSystemCopy()) {
            viaSystemCopy("hold", hold);
            return;
        }
        synchronized (gate) {
            held = hold;
            gate.notifyAll();
        }
    }

    private static void handle(HttpExchange exchange) {
        try (HttpExchange ex = exchange) {
            synchronized (gate) {
                while (held) {
                    gate.wait();
                }
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            readForm(ex.getRequestURI().getRawQuery(), params);
            readForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            params.put("scheme", ex instanceof HttpsExchange ? "https" : "http");
            if (path.equals("/admin/api/api.php") || path.equals("/admin/api/content.php")) {
                send(ex, 200, "application/json; charset=UTF-8",
                        Store.answer(path.endsWith("api.php"), params).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png);
            } else {
                String page = Store.page(path);
                if (page != null) {
                    send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain; charset=UTF-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void readForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).trim();
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim();
            into.put(name, value);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isSystemCopy() {
        try {
            return Class.forName(Backend.class.getName(), false, ClassLoader.getSystemClassLoader()) == Backend.class;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }

    private static Object viaSystemCopy(String name, Object... args) {
        try {
            Class<?> system = Class.forName(Backend.class.getName(), true, ClassLoader.getSystemClassLoader());
            for (Method m : system.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    return m.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: " + name + " failed", e);
        }
    }
}
