/*
 * Polls a non-blocking socket for one HTTP response. Each isComplete call appends what has arrived
 * to a single buffer and then parses the whole buffer again from its start, so the status and
 * headers always match the latest call. Call reset before reading the next response on the same
 * channel.
 */
package xsna;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads one HTTP response from a non-blocking channel, as far as it has arrived: the status, the
 * headers, and whether the body (by Content-Length or chunked) is all in.
 */
public final class HttpResponseReader {
    private final SocketChannel channel;
    private final ByteBuffer buffer = ByteBuffer.allocate(8096);
    private final Map<String, String> headers = new HashMap<>();
    private int statusCode = -1;

    public HttpResponseReader(SocketChannel channel) {
        this.channel = channel;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    /**
     * Reads what the channel has and tells whether the whole response is in. A closed channel
     * before that is an IOException.
     */
    public boolean isComplete() throws IOException {
        if (channel.read(buffer) == -1) {
            throw new IOException("connection closed before the response was read");
        }
        return buffer.position() > 0 && parse();
    }

    public void reset() {
        statusCode = -1;
        headers.clear();
        buffer.clear();
    }

    private boolean parse() throws IOException {
        headers.clear();
        statusCode = -1;
        BufferedReader reader = new BufferedReader(new StringReader(new String(buffer.array(), 0, buffer.position())));
        String line = reader.readLine();
        // A status line such as "HTTP/1.1 200 OK" needs at least 12 characters to hold its code; a
        // shorter line has not fully arrived.
        if (line == null || line.length() < 12) {
            return false;
        }
        try {
            statusCode = Integer.parseInt(line.substring(9, 12));
        } catch (NumberFormatException e) {
            throw new IOException(e);
        }
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            String[] h = line.split(": ", 2);
            if (h.length == 2) {
                headers.put(h[0], h[1]);
            }
        }
        // The headers end with an empty line; reaching the end of the text first means they are
        // still arriving.
        if (line == null) {
            return false;
        }
        String length = headers.get("Content-Length");
        if (length != null) {
            long len = Long.parseLong(length);
            return reader.skip(len) == len;
        }
        if ("chunked".equals(headers.get("Transfer-Encoding"))) {
            // Each chunk begins with its size in hex, e.g. "1a" for 26, and that many characters
            // are skipped. The blank line after a chunk's data is passed over, and a size of 0
            // ends the body.
            for (String size = reader.readLine(); size != null; size = reader.readLine()) {
                if (size.isEmpty()) {
                    continue;
                }
                long len = Long.parseLong(size, 16);
                if (len == 0) {
                    return true;
                }
                if (reader.skip(len) != len) {
                    return false;
                }
            }
        }
        // Reached when a chunked body runs out before its last chunk, or when neither header tells
        // where the body ends.
        return false;
    }
}
