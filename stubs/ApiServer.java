/*
 * Stand-in for the plugin's API server (the real one can't be had here). JDK only:
 *   java stubs/ApiServer.java PORT
 * POST /device/info keeps the last report of each device (header deviceId) in memory, prints one
 * line per report and answers 200 with the number of devices known. Anything else is 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private static final Map<String, Map<String, String>> DEVICES = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("ApiServer listening on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !"/device/info".equals(exchange.getRequestURI().getPath())) {
            answer(exchange, 404, "not found");
            return;
        }
        String deviceId = exchange.getRequestHeaders().getFirst("deviceId");
        if (deviceId != null) {
            Map<String, String> report = new HashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> report.put(name, values.get(0)));
            DEVICES.put(deviceId, report);
        }
        System.out.println("device report: deviceId=" + deviceId
                + " channel=" + exchange.getRequestHeaders().getFirst("channel")
                + " devices=" + DEVICES.size());
        answer(exchange, 200, String.valueOf(DEVICES.size()));
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
