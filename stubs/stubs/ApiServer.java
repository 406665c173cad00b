/*
 * A stand-in for the social network's HTTP API, for tests and local runs: a small HTTP server on a
 * free loopback port that holds a store seeded from a JSON the run gives (users, groups, messages,
 * ...) and answers POST/GET /method/<name> by its parameters, in the API's own answer forms
 * ({"response": ...} or {"error":{"error_code":N,"error_msg":"..."}}). Sign-in is a plain stand-in
 * (POST /token or the method auth.signIn with username and password) that accepts the seeded
 * users' credentials and hands back an access token. GET /im<user> is the messages' long poll
 * (a_check, see ApiMethods.longPollCheck).
 *
 * Run: java stubs.ApiServer seed.json [port]  (prints the address it listens on).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer implements AutoCloseable {

    private final HttpServer server;
    private final ApiStore store;
    private final ApiMethods methods;

    private ApiServer(HttpServer server, ApiStore store) {
        this.server = server;
        this.store = store;
        this.methods = new ApiMethods(store);
    }

    /** Starts a server on a free loopback port with a store seeded from the given JSON text. */
    public static ApiServer start(String seedJson) throws IOException {
        return start(seedJson, 0);
    }

    public static ApiServer start(String seedJson, int port) throws IOException {
        ApiStore store;
        try {
            store = new ApiStore(new JSONObject(seedJson == null || seedJson.isEmpty() ? "{}" : seedJson));
        } catch (org.json.JSONException e) {
            throw new IOException("Bad seed: " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer api = new ApiServer(http, store);
        http.createContext("/", api::handle);
        // A thread per request: a long poll (a_check) holds its thread while it waits.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        api.methods.baseUrl = api.url();
        return api;
    }

    /** The base address to give the app as its API host, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public ApiStore store() {
        return store;
    }

    @Override
    public void close() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/upload/")) {
            // An upload server: the body is the file (a multipart form), not a parameter form.
            byte[] file = exchange.getRequestBody().readAllBytes();
            String uploaded;
            try {
                byte[] part = uploadedFile(file);
                uploaded = methods.upload(path, part.length, uploadedName(file), part).toString();
            } catch (org.json.JSONException e) {
                uploaded = "{\"error\":\"bad upload\"}";
            }
            byte[] out = uploaded.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(out);
            }
            return;
        }
        if (path.startsWith("/files/") || path.startsWith("/photo/")) {
            byte[] file;
            try {
                file = methods.file(path);
            } catch (org.json.JSONException e) {
                file = null;
            }
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream o = exchange.getResponseBody()) {
                if (file != null) {
                    o.write(file);
                }
            }
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(readBody(exchange.getRequestBody()), params);
        String answer;
        int status = 200;
        try {
            if (path.equals("/token")) {
                answer = methods.token(params).toString();
            } else if (path.startsWith("/im")) {
                answer = methods.longPollCheck(path, params).toString();
            } else if (path.startsWith("/method/")) {
                answer = methods.call(path.substring("/method/".length()), params).toString();
            } else {
                status = 404;
                answer = ApiMethods.error(3, "Unknown method passed").toString();
            }
        } catch (RuntimeException | org.json.JSONException e) {
            // The message is left out so that the answer needs no escaping.
            answer = "{\"error\":{\"error_code\":100,\"error_msg\":\"One of the parameters specified was missing or invalid\"}}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The file name that a multipart body's part header gives (its filename), or "" without one. */
    private static String uploadedName(byte[] body) {
        String head = new String(body, 0, Math.min(body.length, 1024), StandardCharsets.UTF_8);
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
        return name.find() ? name.group(1) : "";
    }

    /** The content of a multipart body's file part (from after its part header to the closing boundary), or the whole body. */
    private static byte[] uploadedFile(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = text.startsWith("--") && start > 0 ? text.lastIndexOf("\r\n" + text.substring(0, text.indexOf("\r\n"))) : -1;
        return end > start ? java.util.Arrays.copyOfRange(body, start + 4, end) : body;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString(StandardCharsets.UTF_8.name());
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        String seed = args.length > 0 ? new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8) : "{}";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ApiServer server = start(seed, port);
        System.out.println("API stand-in listening on " + server.url());
    }
}
