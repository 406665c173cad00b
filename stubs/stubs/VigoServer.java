/*
 * A stand-in for the Vigo server (the video and network quality service the vigo.sdk sends to),
 * for tests and local runs: a small HTTP server on a free loopback port that keeps every request
 * it gets (playback messages /uxzoom/3/notify, API and call measurements, perception answers) and
 * answers the perception poll config (/uxzoom/3/config) with the JSON the run gives, every other
 * request with an empty 200. Point the SDK at it with VigoBootstrapBuilder.withDebug(address()).
 *
 * Run: java stubs.VigoServer [config.json] [port]  (prints the address and each request).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class VigoServer implements AutoCloseable {

    private final HttpServer server;
    private final List<URI> requests = new CopyOnWriteArrayList<>();
    private volatile String perceptionConfig;
    private volatile boolean print;

    public VigoServer() throws IOException {
        this(0);
    }

    public VigoServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            requests.add(uri);
            if (print) {
                System.out.println(exchange.getRequestMethod() + " " + uri);
            }
            String config = perceptionConfig;
            byte[] body = uri.getPath().equals("/uxzoom/3/config") && config != null
                    ? config.getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base address to give the SDK, such as http://127.0.0.1:41234. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The JSON answered to /uxzoom/3/config; null answers an empty body. */
    public void setPerceptionConfig(String json) {
        perceptionConfig = json;
    }

    /** The requests received so far, as path and query. */
    public List<URI> requests() {
        return new ArrayList<>(requests);
    }

    /** Waits up to 10 s for a request to the path and gives the first one, or null. */
    public URI await(String path) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < deadline) {
            for (URI uri : requests) {
                if (path.equals(uri.getPath())) {
                    return uri;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        VigoServer server = new VigoServer(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        if (args.length > 0) {
            server.setPerceptionConfig(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        }
        server.print = true;
        System.out.println(server.address());
    }
}
