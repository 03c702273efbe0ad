/*
 * Stand-in for the program's web services (not part of the MIDlet). One small HTTP server on this
 * machine that the emulator's JVM reaches as its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so
 * the URLs in the program stay as they are. A request is dispatched on its host and path to one of
 * the services registered below.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer implements HttpHandler {
    private final Map<String, HttpHandler> services = new LinkedHashMap<String, HttpHandler>();
    private HttpServer http;

    /** Registers every service; the key is host + path prefix. */
    void registerAll() {
        register("www.sahra.example/app/update.php", new UpdateService());
        register("map961.sahra.example/cgi-bin/ts", new TileService());
        register("maps.sahra.example/kml/", new SearchService());
        register("maps.example/kml/", new SearchService());
        register("maps.example/image/poi-thumb/", new ThumbService());
        register("maps.provider.example/kml/", new RouteService());
    }

    void register(String hostAndPath, HttpHandler handler) {
        services.put(hostAndPath, handler);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.registerAll();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestURI().getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
            }
            String target = host + exchange.getRequestURI().getPath();
            for (Map.Entry<String, HttpHandler> service : services.entrySet()) {
                if (target.startsWith(service.getKey())) {
                    service.getValue().handle(exchange);
                    return;
                }
            }
            reply(exchange, 404, "text/plain", ("no service for " + target).getBytes("UTF-8"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    /** Sends a whole reply body. */
    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The query parameters of a request, decoded. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /** java server.StubServer [port] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8961;
        start(port);
        System.out.println("stand-in services on 127.0.0.1:" + port);
    }
}
