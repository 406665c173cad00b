/*
 * A stand-in for the voice assistant's server (the host the assistant's AssistantHttpClient talks
 * to), for tests and local runs: a small HTTP server on a free loopback port that keeps every
 * request it gets (method, path and query, Authorization header, body) and answers each with the
 * status the run sets (200 by default) and an empty JSON object. A token the run has not accepted
 * gets 401 in the API's error form when accepted tokens are set.
 *
 * Run: java stubs.AssistantServer [port]  (prints the address and each request).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AssistantServer implements AutoCloseable {

    /** One request the server got. */
    public static final class Received {
        public final String method;
        public final URI uri;
        public final String authorization;
        public final String body;

        Received(String method, URI uri, String authorization, String body) {
            this.method = method;
            this.uri = uri;
            this.authorization = authorization;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Received> requests = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = new CopyOnWriteArraySet<>();
    private volatile boolean print;

    public AssistantServer() throws IOException {
        this(0);
    }

    public AssistantServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Received received = new Received(exchange.getRequestMethod(), exchange.getRequestURI(), auth, body);
            requests.add(received);
            if (print) {
                System.out.println(received.method + " " + received.uri + " " + body);
            }
            boolean allowed = tokens.isEmpty() || (auth != null && tokens.contains(auth.replaceFirst("^Bearer ", "")));
            byte[] answer = (allowed ? "{}" : "{\"error\":{\"code\":401,\"message\":\"unauthorized\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(allowed ? 200 : 401, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** The base address to give the client, such as http://127.0.0.1:41234/. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Accepts only these access tokens from now on. */
    public void acceptTokens(String... accepted) {
        for (String token : accepted) {
            tokens.add(token);
        }
    }

    /** The requests received so far, in order. */
    public List<Received> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        AssistantServer server = new AssistantServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.print = true;
        System.out.println(server.address());
    }
}
