/*
 * Drives one non-blocking HTTP upload of a file over a SocketChannel on a shared Selector, with
 * the Connection attached to every selection key. Each step registers the next interest it needs.
 * connect waits for OP_CONNECT, finishConnect switches to OP_WRITE, and a fully written request
 * switches to OP_READ for its reply. With no UploadSession, a GET asks for upload status, and the
 * reply builds the session. After that, chunks from nextChunk go out as POST requests with
 * Content-Range headers, and each waits for its own status. The state, headerSent and chunk fields
 * carry progress between selector wakeups.
 */
package one.video.upload;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.HttpResponseReader;
import xsna.UploadChunk;
import xsna.UploadSession;

public final class Connection {
    /**
     * Holds no state, so one instance serves every connection.
     */
    public static final RequestFactory requestFactory = new RequestFactory(null);

    public final Selector selector;
    public final Uri uri;
    public final RandomAccessFile file;
    public final String fileName;
    public final HttpResponseReader response;
    public final int connectionNumber;
    public final SocketChannel channel;


    public State state;
    /**
     * True once the current request's header has been written. It is reset after each status reply
     * so the next chunk writes its own POST header.
     */
    public boolean headerSent;
    public UploadSession uploadSession;
    /**
     * The chunk currently being written; it is null between chunks.
     */
    public UploadChunk chunk;

    public Connection(Selector selector, Uri uri, RandomAccessFile file, String fileName,
                      int connectionNumber) throws IOException {
        this.selector = selector;
        this.uri = uri;
        this.file = file;
        this.fileName = fileName;
        this.connectionNumber = connectionNumber;
        this.state = State.INIT;
        // Non-blocking mode makes connect and write return without waiting, which is why progress
        // is resumed on selector events.
        channel = SocketChannel.open();
        channel.configureBlocking(false);
        response = new HttpResponseReader(channel);
    }

    public void connect() throws IOException {
        try {
            // The port falls back to 80 when the URI has none, because getPort then returns -1. A
            // non-blocking connect usually returns before the handshake ends, so completion is
            // awaited through OP_CONNECT.
            channel.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 80));
            channel.register(selector, SelectionKey.OP_CONNECT, this);
            state = State.WAITING_FOR_CONNECT;
        } catch (UnresolvedAddressException e) {
            // An unresolved host is turned into IOException so callers handle a single exception
            // type.
            throw new IOException("UnresolvedAddressException");
        }
    }

    public void handleResponse() throws IOException, UploadUrlExpiredException {
        // The reply is still partial, so the method returns without reset and later reads keep
        // accumulating into the same reader.
        if (!response.isComplete()) {
            return;
        }
        // The status checks run before the state checks, so an error wins in any state. For
        // example, 503 raises IOException and 404 raises UploadUrlExpiredException.
        if (500 <= response.getStatusCode() && response.getStatusCode() < 600) {
            throw new IOException("http error code: " + response.getStatusCode());
        }
        if (400 <= response.getStatusCode() && response.getStatusCode() < 500) {
            throw new UploadUrlExpiredException();
        }
        if (state == State.WAITING_FOR_UPLOAD_STATUS) {
            // The session is built from the total file length and the status reply.
            uploadSession = new UploadSession(file.length(), response);
            new StringBuilder().append("Upload status: ").append(uploadSession);
            headerSent = false;
            sendNextChunk();
        } else if (state == State.WAITING_FOR_CHUNK_STATUS) {
            new StringBuilder().append("number=").append(connectionNumber).append(" Chunk status ").append(response.getStatusCode());
            // 201 means more chunks are expected and 200 means the upload is finished. Any other
            // code falls through and the response is only reset.
            if (response.getStatusCode() == 201) {
                headerSent = false;
                sendNextChunk();
            } else if (response.getStatusCode() == 200) {
                uploadSession.setCompleted(true);
                closeChannel();
            }
        }
        // Clears the parsed reply so the next response on this channel is read from scratch.
        response.reset();
    }

    public void startUpload() throws IOException {
        // With no session yet, the GET status request is written once, because sendGetRequest
        // checks headerSent.
        if (uploadSession == null) {
            sendGetRequest(uri, fileName);
            state = State.WAITING_FOR_UPLOAD_STATUS;
            waitForRead();
        } else {
            // Resumes a chunk left partly written in an earlier pass, for instance after write
            // returned 0.
            if (chunk != null && !chunk.isSent()) {
                uploadChunk();
                if (chunk.isSent()) {
                    state = State.WAITING_FOR_CHUNK_STATUS;
                    chunk = null;
                    waitForRead();
                }
            }
        }
    }

    public void closeChannel() throws IOException {
        new StringBuilder().append("number=").append(connectionNumber).append(" close");
        channel.close();
    }

    public void finishConnect() throws IOException {
        // Completes the handshake and waits for writability. If a session was already set through
        // setUploadSession, chunks are sent directly and the status GET is skipped.
        channel.finishConnect();
        waitForWrite();
        if (uploadSession != null) {
            sendNextChunk();
        }
    }

    public State getState() {
        return state;
    }

    public UploadSession getUploadSession() {
        return uploadSession;
    }

    public boolean isSessionReady() {
        // True only when a session exists and reports itself completed.
        return uploadSession == null ? false : uploadSession.isCompleted();
    }

    public void setUploadSession(UploadSession uploadSession) {
        this.uploadSession = uploadSession;
    }

    public void waitForRead() throws ClosedChannelException {
        // Registering an already registered channel replaces its interest set and attachment, so
        // the channel waits for only one kind of readiness at a time.
        channel.register(selector, SelectionKey.OP_READ, this);
    }

    public void waitForWrite() throws ClosedChannelException {
        channel.register(selector, SelectionKey.OP_WRITE, this);
    }

    public void uploadChunk() throws IOException {
        // The header is written once per chunk, before the body. When the chunk is resumed,
        // headerSent is already true and the header is skipped.
        if (!headerSent) {
            sendPostHeader();
        }
        byte[] buffer = new byte[8096];
        while (chunk.getSentBytes() < chunk.getLength()) {
            // The read position is recomputed from sentBytes on every pass. For example, with
            // offset 1000, sentBytes 8096 and length 20000, it seeks to 9096 and reads min(11904,
            // 8096) = 8096 bytes.
            long position = chunk.getOffset() + chunk.getSentBytes();
            int sz = Math.min((int) (chunk.getLength() - chunk.getSentBytes()), buffer.length);
            file.seek(position);
            int read = file.read(buffer, 0, sz);
            // The file ended before the chunk did.
            if (read == -1) {
                Log.e("Connection", "number=" + connectionNumber + " file read error");
                throw new RuntimeException("Upload file read error");
            }
            // The socket may accept fewer bytes than were read. Only the written count is added,
            // and the rest is read from the file again on the next pass.
            int written = channel.write(ByteBuffer.wrap(buffer, 0, read));
            // The socket send buffer is full, so the loop stops and the caller waits for OP_WRITE
            // before continuing.
            if (written == 0) {
                new StringBuilder().append("number=").append(connectionNumber).append(" Upload chunk: ").append(chunk.getSentBytes()).append(" of ").append(chunk.getLength());
                break;
            }
            chunk.setSentBytes(chunk.getSentBytes() + written);
        }
        if (chunk.isSent()) {
            new StringBuilder().append("number=").append(connectionNumber).append(" Upload chunk: completed");
        }
    }

    public void sendPostHeader() throws IOException {
        // The path and query are joined with "?", and the range comes from the current chunk's
        // offset and length.
        channel.write(ByteBuffer.wrap(RequestFactory.buildPostRequest(requestFactory, uri.getPath() + "?" + uri.getQuery(), uri.getHost(), fileName, chunk.getOffset(), chunk.getLength(), file.length())));
        headerSent = true;
        new StringBuilder().append("finish header written number=").append(connectionNumber).append(" Header written");
    }

    public void sendGetRequest(Uri uri, String fileName) throws IOException {
        if (!headerSent) {
            channel.write(ByteBuffer.wrap(RequestFactory.buildGetRequest(requestFactory, uri.getPath() + "?" + uri.getQuery(), uri.getHost(), fileName)));
            headerSent = true;
        }
    }

    public void sendNextChunk() throws IOException {
        // A null chunk means nothing is left to send, so the channel is closed.
        chunk = uploadSession.nextChunk();
        if (chunk != null) {
            state = State.SENDING_DATA;
            uploadChunk();
            if (chunk.isSent()) {
                state = State.WAITING_FOR_CHUNK_STATUS;
                chunk = null;
                waitForRead();
            } else {
                // Partly written, so startUpload continues the chunk on the next write-ready
                // event.
                waitForWrite();
            }
        } else {
            closeChannel();
        }
    }

    public enum State {
        INIT,
        WAITING_FOR_CONNECT,
        WAITING_FOR_UPLOAD_STATUS,
        WAITING_FOR_CHUNK_STATUS,
        SENDING_DATA;

        public static final State[] getAll() {
            return new State[]{INIT, WAITING_FOR_CONNECT, WAITING_FOR_UPLOAD_STATUS, WAITING_FOR_CHUNK_STATUS, SENDING_DATA};
        }
    }

    public static final class RequestFactory {
        public static final byte[] buildPostRequest(RequestFactory requestFactory, String path, String host, String fileName,
                                                    long offset, long length, long totalSize) {
            // The static helpers take the factory explicitly and delegate to its instance methods.
            return requestFactory.formatPostRequest(path, host, fileName, offset, length, totalSize);
        }

        public static final byte[] buildGetRequest(RequestFactory requestFactory, String path, String host, String fileName) {
            return requestFactory.formatGetRequest(path, host, fileName);
        }

        public RequestFactory() {
        }

        public RequestFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final byte[] formatPostRequest(String path, String host, String fileName, long offset, long length, long totalSize) {
            // PrintWriter encodes the characters into the byte stream, and flush must run before
            // toByteArray or buffered text would be missing.
            ByteArrayOutputStream charStream = new ByteArrayOutputStream();
            PrintWriter writer = new PrintWriter(charStream);
            writer.write("POST ");
            writer.write(path);
            writer.write(" HTTP/1.1\n");
            writer.write("Host: ");
            writer.write(host);
            writer.write("\n");
            writer.write("Content-Type: application/x-binary; charset=x-user-defined\n");
            writer.write("Content-Disposition: attachment; fileName=\"" + fileName + "\"\n");
            // The range end is inclusive. For example, offset 0, length 1000 and total 5000 give
            // "bytes 0-999/5000".
            writer.write("Content-Range: bytes " + offset + "-" + ((offset + length) - 1) + "/" + totalSize + "\n");
            writer.write("Content-Length: " + length + "\n");
            writer.write("X-Uploading-Mode: parallel\n");
            writer.write("Connection: keep-alive\n");
            writer.write("\n");
            writer.flush();
            return charStream.toByteArray();
        }

        public final byte[] formatGetRequest(String path, String host, String fileName) {
            ByteArrayOutputStream charStream = new ByteArrayOutputStream();
            PrintWriter writer = new PrintWriter(charStream);
            writer.write("GET ");
            writer.write(path);
            writer.write(" HTTP/1.1\n");
            writer.write("Host: ");
            writer.write(host);
            writer.write("\n");
            writer.write("Content-Type: application/x-binary; charset=x-user-defined\n");
            writer.write("Content-Disposition: attachment; fileName=\"" + fileName + "\"\n");
            // The status request has no body, so its length is 0.
            writer.write("Content-Length: 0\n");
            writer.write("X-Uploading-Mode: parallel\n");
            writer.write("Connection: keep-alive\n");
            writer.write("\n");
            writer.flush();
            return charStream.toByteArray();
        }
    }
}
