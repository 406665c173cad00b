/*
 * Collects an HTTP response from a non-blocking socket into one 8096-byte buffer and reparses
 * everything received so far on each read. It reports completion only when the status line, the
 * headers and the whole body are present. After a true result the caller reads statusCode and
 * headers, and must call reset before the next response, because bytes accumulate until then.
 */
package ru.ok.video.upload;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;

public class HTTPResponseReader {

    private static final String LOG_TAG = "HTTPResponseReader";

    private static final int READ_BUFFER_SIZE = 8096;

    public int statusCode = -1;
    public Map<String,String> headers = new HashMap<String,String>();
    private ByteBuffer buffer = ByteBuffer.allocate(READ_BUFFER_SIZE);

    private SocketChannel socket;

    public HTTPResponseReader(SocketChannel socket) {
        this.socket = socket;
    }

    private boolean parse() throws IOException {

        headers.clear();
        statusCode = -1;
        // The whole buffer is decoded from its start each time, so a response that arrives over
        // several reads is parsed from its first byte.
        String read = new String(buffer.array(), 0, buffer.position());
        boolean firstHeader = true;
        BufferedReader reader = new BufferedReader( new StringReader(read));

        for (String line = null; (line = reader.readLine()) != null;) {

            if (firstHeader) {
                if (line.length() >= 12) {
                    // Takes the three characters after the 9-character prefix: "HTTP/1.1 201
                    // Created" gives 201. Lines shorter than 12 characters before the status line
                    // are skipped.
                    String statusCodeString = line.substring(9).substring(0, 3);
                    try {
                        statusCode = Integer.parseInt(statusCodeString);
                        firstHeader = false;
                    } catch (NumberFormatException e) {
                        Log.e(LOG_TAG, "HTTP_STATUS_CODE_EXCEPTION: " + read);
                        throw new IOException(e);
                    }
                }
                continue;
            }

            if (line.length() > 0) {
                // Only the first two pieces are kept, so a value containing ": " is cut at that
                // point.
                String[] h = line.split(": ");
                if (h.length > 1) {
                    headers.put(h[0], h[1]);
                }
            } else {
                break;
            }
        }

        return skipBody(reader);
    }

    /**
     * True when the whole body is in the reader. With Content-Length, that many characters must be
     * skippable. With chunked encoding, each hex size line (for example "1a" = 26) is followed by
     * the data and a line ending, until a "0" line appears. With neither header the result is
     * false.
     */
    private boolean skipBody(BufferedReader reader) throws IOException {
        String te = headers.get("Transfer-Encoding");
        String cl = headers.get("Content-Length");

        if (cl != null) {
            long len = Long.parseLong(cl);

            return reader.skip(len) != len ? false : true;
        }  else
        if ("chunked".equals(te)) {
            String chunkLen = reader.readLine();

            if (chunkLen == null) {
                return false;
            }

            while (!chunkLen.equals("0")) {
                if (!chunkLen.isEmpty()) {
                    long len = Long.parseLong(chunkLen, 16);
                    if (len != reader.skip(len)) {
                        return false;
                    }
                    // Skip the line ending after the chunk data
                    chunkLen = reader.readLine();
                    if (chunkLen == null) {
                      return false;
                    } else {
                        // Read the next chunk length
                        chunkLen = reader.readLine();
                        if (chunkLen == null) {
                            return false;
                        }
                    }
                }
            }

            return true;
        }

        return false;
    }

    public boolean read() throws IOException {

        int bytesRead = socket.read(buffer);

        if (bytesRead == -1) {
            // End of stream from the server throws, so the connection fails instead of waiting.
            throw new IOException();
        }

        // Nothing has been received yet, so the response isn't complete.
        if (buffer.position() > 0) {
            return parse();
        }

        return false;
    }

    public void reset() {
        statusCode = -1;
        headers.clear();
        buffer.clear();
    }
}
