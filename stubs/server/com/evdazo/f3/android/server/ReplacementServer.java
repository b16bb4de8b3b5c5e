package com.evdazo.f3.android.server;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Replaces the app's own backend server, which can't be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 on a free port and run inside the test JVM. Requests
 * are routed by the exact path after the leading '/' (e.g. "app/app_terminal_login!autoLogin.action");
 * each *Endpoints class registers its routes; the state lives in memory, seeded from f3-data.json
 * ({@link Data}). The app reaches it through the system property f3.server, which start() sets.
 */
public final class ReplacementServer {
    private static ReplacementServer instance;

    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private HttpServer http;
    private String base;

    private ReplacementServer() {
    }

    public static synchronized String start() {
        if (instance == null) {
            ReplacementServer s = new ReplacementServer();
            StartEndpoints.register(s);
            ShopEndpoints.register(s);
            OrderEndpoints.register(s);
            AccountEndpoints.register(s);
            CentreEndpoints.register(s);
            NewsEndpoints.register(s);
            CircleEndpoints.register(s);
            PartsEndpoints.register(s);
            s.listen();
            instance = s;
        }
        System.setProperty("f3.server", instance.base);
        return instance.base;
    }

    public void route(String path, Route r) {
        routes.put(path.startsWith("/") ? path.substring(1) : path, r);
    }

    public String base() {
        return base;
    }

    private void listen() {
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpServer server = HttpServer.create(
                            new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                    ExecutorService pool = Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "ReplacementServer");
                        t.setDaemon(true);
                        return t;
                    });
                    server.setExecutor(pool);
                    server.createContext("/", ReplacementServer.this::handle);
                    server.start();
                    http = server;
                    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                } catch (Exception e) {
                    failure.set(e);
                }
            }
        }, "ReplacementServer-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting the replacement server", e);
        }
        if (failure.get() != null || http == null) {
            throw new IllegalStateException("cannot start the replacement server", failure.get());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath();
        if (path == null) path = "";
        if (path.startsWith("/")) path = path.substring(1);
        try {
            Route route = routes.get(path);
            if (route == null) {
                reply = Reply.text("no such path: /" + path).status(HttpURLConnection.HTTP_NOT_FOUND);

                exchange.getRequestBody().readAllBytes();
            } else {
                reply = route.handle(new Request(exchange, path));
                if (reply == null) {
                    reply = Reply.text("").status(HttpURLConnection.HTTP_NO_CONTENT);
                }
            }
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            System.err.println("ReplacementServer: /" + path + " failed\n" + trace);
            reply = Reply.text("server error: " + e).status(HttpURLConnection.HTTP_INTERNAL_ERROR);
        }
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        boolean noBody = reply.status() == HttpURLConnection.HTTP_NO_CONTENT || "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status(), noBody ? -1 : body.length);
        if (!noBody) {
            OutputStream out = exchange.getResponseBody();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        exchange.close();
    }
}
