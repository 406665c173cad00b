/*
 * Checks the two HTTP senders against a local com.sun HttpServer that records each request's path
 * and query and its X-Vigo header. Sender passes the given map as request headers, OkHttp3Sender
 * as query parameters. Both report the 404 from /missing, and Sender then gives a null body.
 */
package vigo.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vigo.sdk.VigoResponse;

@RunWith(RobolectricTestRunner.class)
public class SenderTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test thread, hence
     * CopyOnWriteArrayList; JUnit makes a new instance per test, so index 0 is that test's first
     * request.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private final List<String> headers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, read back by url(); a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().toString());
            String header = exchange.getRequestHeaders().getFirst("X-Vigo");
            // An absent header is stored as an empty string, which the OkHttp test expects.
            headers.add(header == null ? "" : header);
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            byte[] body = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!missing) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void plainSenderPutsTheEntriesInHeadersAndReadsTheBody() {
        VigoResponse response = new Sender().executeGet(url("/uxzoom/3/notify?svcid=5d18"), Collections.singletonMap("X-Vigo", "1"));
        assertEquals(200, response.code);
        assertArrayEquals("{\"ok\":1}".getBytes(StandardCharsets.UTF_8), response.body);
        assertEquals("/uxzoom/3/notify?svcid=5d18", queries.get(0));
        assertEquals("1", headers.get(0));
    }

    @Test
    public void okHttpSenderPutsTheEntriesInTheQuery() {
        // With OkHttp3Sender the svcid entry must arrive in the query and the X-Vigo header must
        // be absent.
        VigoResponse response = new OkHttp3Sender(new OkHttpClient()).executeGet(url("/uxzoom/3/config"), Collections.singletonMap("svcid", "5d60"));
        assertEquals(200, response.code);
        assertEquals("5d60", Uri.parse(queries.get(0)).getQueryParameter("svcid"));
        assertEquals("", headers.get(0));
    }

    @Test
    public void errorStatusGivesTheCodeAndNoBody() {
        // A null map is passed to both senders here.
        VigoResponse plain = new Sender().executeGet(url("/missing"), null);
        assertEquals(404, plain.code);
        assertNull(plain.body);
        VigoResponse ok = new OkHttp3Sender(new OkHttpClient()).executeGet(url("/missing"), null);
        assertEquals(404, ok.code);
    }
}
