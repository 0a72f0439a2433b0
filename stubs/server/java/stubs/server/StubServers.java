// The stand-in servers (the real servers are not reachable here): one HTTPS server on this machine that answers
// every host of the hosts file by its Host header, with the routes that the game-server, CommonLib and log stand-ins register.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    private static final Map<String, List<Map.Entry<String, Route>>> ROUTES = new ConcurrentHashMap<>();
    private static final List<Request> REQUESTS = new CopyOnWriteArrayList<>();
    private static final Set<String> FAILING = ConcurrentHashMap.newKeySet();
    private static HttpsServer server;
    private static GameServer game;

    private StubServers() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            String ip = System.getProperty("stub.ip", "127.0.0.1");
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", StubServers::serve);
            game = new GameServer();
            CommonLibServer.register();
            LogServer.register();
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in servers did not start", e);
        }
    }

    public static GameServer game() {
        start();
        return game;
    }

    /** Registers a route; a path ending in '*' matches every path that starts with the rest. */
    public static void route(String host, String path, Route route) {
        ROUTES.computeIfAbsent(host, h -> new CopyOnWriteArrayList<>()).add(Map.entry(path, route));
    }

    /** The requests received so far for a host, oldest first. */
    public static List<Request> requests(String host) {
        List<Request> list = new ArrayList<>();
        for (Request request : REQUESTS) {
            if (request.host.equals(host)) {
                list.add(request);
            }
        }
        return Collections.unmodifiableList(list);
    }

    /** While set, the host answers every request with a 500. */
    public static void failHost(String host, boolean fail) {
        if (fail) {
            FAILING.add(host);
        } else {
            FAILING.remove(host);
        }
    }

    private static void serve(HttpExchange exchange) {
        Reply reply;
        try {
            Request request = new Request(exchange);
            REQUESTS.add(request);
            System.out.println("[stub server] " + request);
            reply = FAILING.contains(request.host) ? Reply.status(500, "failing on purpose") : dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            reply.cookies.forEach((name, value) ->
                    exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/; Max-Age=31536000"));
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            out.write(reply.body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Reply dispatch(Request request) throws Exception {
        Route best = null;
        int bestLength = -1;
        for (Map.Entry<String, Route> entry : ROUTES.getOrDefault(request.host, List.of())) {
            String path = entry.getKey();
            boolean prefix = path.endsWith("*");
            String stem = prefix ? path.substring(0, path.length() - 1) : path;
            boolean matches = prefix ? request.path.startsWith(stem) : request.path.equals(stem);
            if (matches && stem.length() > bestLength) {
                best = entry.getValue();
                bestLength = stem.length();
            }
        }
        return best == null ? Reply.status(404, "no route for " + request.host + "/" + request.path) : best.handle(request);
    }
}
