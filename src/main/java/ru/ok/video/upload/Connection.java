/*
 * Drives one non-blocking socket through a resumable, parallel-mode HTTP upload of a file. It is
 * the attachment of its keys on a shared Selector, whose loop calls connect, finishConnect,
 * readyForWrite and readyForRead. Without an UploadStatus, the first write sends a GET status
 * request, and the reply is parsed into an UploadStatus. Each acquired Chunk is then sent as a
 * POST with a Content-Range header, across as many write-ready events as the socket needs. After
 * each chunk, a 201 reply takes the next chunk and a 200 reply marks the upload complete; state
 * records which reply is awaited.
 */
package ru.ok.video.upload;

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

public class Connection {

    private static final String LOG_TAG = "Connection";

    private static final int UPLOAD_BUFFER_SIZE = 8096;

    private final String fileName;
    private final Selector selector;
    private final Uri uploadUri;
    /**
     * Each read in upload seeks first, so the file position doesn't need to be kept between calls.
     */
    private final RandomAccessFile file;

    private SocketChannel socketChannel;
    private HTTPResponseReader responseReader;
    /**
     * True once the current request's header has been sent; it is cleared after each reply, so the
     * next request begins with its own header.
     */
    private boolean headerWritten;

    public enum State {
        INIT,
        WAITING_FOR_CONNECT,
        WAITING_FOR_UPLOAD_STATUS,
        WAITING_FOR_CHUNK_STATUS,
        SENDING_DATA,
    }
    public State state = State.INIT;
    private Chunk uploadChunk = null;
    /**
     * Public; if it is assigned before finishConnect, the status request is skipped and chunk
     * upload starts right after connecting.
     */
    public UploadStatus uploadStatus = null;
    private int number;

    public Connection(Selector selector, Uri uploadUri, RandomAccessFile file, String fileName, int number) throws IOException {
        this.selector = selector;
        this.uploadUri = uploadUri;
        this.file = file;
        this.fileName = fileName;
        this.number = number;

        socketChannel = SocketChannel.open();
        socketChannel.configureBlocking(false);

        responseReader = new HTTPResponseReader(socketChannel);
    }

    private static byte[] getHeader(String path, String host, String fileName,
                                long contentOffset, long contentLength, long fileSize) {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();
        final PrintWriter w = new PrintWriter(b);

        w.write("POST "); w.write(path); w.write(" HTTP/1.1\n");
        w.write("Host: "); w.write(host); w.write("\n");
        w.write("Content-Type: application/x-binary; charset=x-user-defined\n");
        w.write("Content-Disposition: attachment; fileName=\"" + fileName + "\"\n");
        // The end is inclusive: offset 0 and length 2097152 of a 5000000-byte file give "bytes
        // 0-2097151/5000000".
        w.write("Content-Range: bytes " + contentOffset + "-" + (contentOffset + contentLength - 1) + "/" + fileSize + "\n");
        w.write("Content-Length: " + contentLength + "\n");
        w.write("X-Uploading-Mode: parallel\n");
        w.write("Connection: keep-alive\n");
        w.write("\n");
        w.flush();

        return b.toByteArray();
    }

    /**
     * Takes the next range and starts sending it at once. It then waits for write readiness if the
     * chunk is unfinished, or for the chunk reply if the whole chunk went out. A null from
     * UploadStatus means no range is left, and the socket is closed.
     */
    private void acquireChunk() throws IOException {
        uploadChunk = uploadStatus.acquireChunk();
        if (uploadChunk != null) {
            state = State.SENDING_DATA;
            upload();
            if (uploadChunk.completed()) {
                // wait for chunk status
                state = State.WAITING_FOR_CHUNK_STATUS;
                uploadChunk = null;
                registerRead();
            } else {
                registerWrite();
            }
        } else {
            // no chunks to upload
            close();
        }
    }

    private static byte[] getStatusRequest(String path, String host, String fileName) {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();
        final PrintWriter w = new PrintWriter(b);

        w.write("GET "); w.write(path); w.write(" HTTP/1.1\n");
        w.write("Host: "); w.write(host); w.write("\n");
        w.write("Content-Type: application/x-binary; charset=x-user-defined\n");
        w.write("Content-Disposition: attachment; fileName=\"" + fileName + "\"\n");
        w.write("Content-Length: 0\n");
        w.write("X-Uploading-Mode: parallel\n");
        w.write("Connection: keep-alive\n");
        w.write("\n");
        w.flush();

        return b.toByteArray();
    }

    /**
     * Registering again on the same selector replaces the interest set, so the connection waits
     * for one kind of readiness at a time, with itself as the attachment.
     */
    private void registerRead() throws ClosedChannelException {
        socketChannel.register(selector, SelectionKey.OP_READ, this);
    }
    private void registerWrite() throws ClosedChannelException {
        socketChannel.register(selector, SelectionKey.OP_WRITE, this);
    }

    private void requestUploadStatus(Uri upload, String fileName) throws IOException {
        if (!headerWritten) {
            String path = upload.getPath() + "?" + upload.getQuery();
            byte[] header = getStatusRequest(path, upload.getHost(), fileName);
            ByteBuffer buf = ByteBuffer.wrap(header);
            socketChannel.write(buf);
            headerWritten = true;
        }
    }

    /**
     * Requires a non-null uploadChunk. Sends the header if needed, then file data in pieces of up
     * to 8096 bytes starting at offset + bytesWritten. Only bytes the socket accepted are counted,
     * so any unsent tail is re-read on the next pass. Example: a 2097152-byte chunk takes 259 full
     * pieces and one piece of 288 bytes.
     */
    private void upload() throws IOException {
        if (!headerWritten) {
            uploadHeaders();
        }

        byte[] buf = new byte[UPLOAD_BUFFER_SIZE];
        while (uploadChunk.bytesWritten < uploadChunk.len) {
            long offset = uploadChunk.offset+uploadChunk.bytesWritten;
            int bytesToWrite = (int) Math.min(uploadChunk.len - uploadChunk.bytesWritten, UPLOAD_BUFFER_SIZE);

            file.seek(offset);
            int bytesRead = file.read(buf, 0, bytesToWrite);
            if (bytesRead == -1) {
              Log.e(LOG_TAG, "number=" + number + " file read error");
              throw new RuntimeException("Upload file read error");
            }

            int bytesWritten = socketChannel.write(ByteBuffer.wrap(buf, 0, bytesRead));
            if (bytesWritten == 0) {
                // socket buffer is full, continue on the next write readiness
                break;
            }

            uploadChunk.bytesWritten+=bytesWritten;
        }
    }

    private void uploadHeaders() throws IOException {
        String path = uploadUri.getPath() + "?" + uploadUri.getQuery();
        byte[] header = getHeader(path, uploadUri.getHost(), fileName, uploadChunk.offset, uploadChunk.len, file.length());
        ByteBuffer buf = ByteBuffer.wrap(header);
        socketChannel.write(buf);
        headerWritten = true;
    }

    public void close() throws IOException {
        socketChannel.close();

    }

    public void connect() throws IOException {
        try {
            // Uses port 80 when the URI has none (getPort returns -1). Because the channel is
            // non-blocking, completion is signalled through OP_CONNECT and handled in
            // finishConnect.
            socketChannel.connect(new InetSocketAddress(uploadUri.getHost(), uploadUri.getPort() > 0 ? uploadUri.getPort() : 80));
            socketChannel.register(selector, SelectionKey.OP_CONNECT, this);
            state = State.WAITING_FOR_CONNECT;
        } catch (UnresolvedAddressException e) {
            // An unresolvable host is reported as an IOException, the only checked exception
            // connect declares.
            throw new IOException("UnresolvedAddressException");
        }
    }

    public void finishConnect() throws IOException {
        socketChannel.finishConnect();
        // Write interest is registered first so that, with no status yet, the next write readiness
        // sends the status request; acquireChunk replaces this registration when the status is
        // already known.
        registerWrite();
        if (uploadStatus != null) {
            acquireChunk();
        }
    }

    public boolean isUploadCompleted() {
        if (uploadStatus == null) {
            return false;
        } else {
            return uploadStatus.completed;
        }
    }

    public void readyForRead() throws IOException, UploadUrlExpiredException {
        // Does nothing until the reader holds a complete response. 5xx raises IOException and 4xx
        // raises UploadUrlExpiredException, in both cases before reset.
        if (!responseReader.read()) {
            return;
        }


        if (responseReader.statusCode >= 500 && responseReader.statusCode <= 599) {
            throw new IOException("http error code: " + responseReader.statusCode);
        }

        if (responseReader.statusCode >= 400 && responseReader.statusCode <= 499) {
            throw new UploadUrlExpiredException();
        }

        if (state == State.WAITING_FOR_UPLOAD_STATUS) {
            uploadStatus = new UploadStatus(file.length(), responseReader);
            // The reply has been consumed, so the next request needs its own header.
            headerWritten = false;
            acquireChunk();
        } else
        if (state == State.WAITING_FOR_CHUNK_STATUS) {
            // 201 means the chunk was accepted and more ranges may remain; 200 means the server
            // has the whole file. Other codes leave the state unchanged and only reset the reader.
            if (responseReader.statusCode == 201) {
                headerWritten = false;
                acquireChunk();
            } else
            if (responseReader.statusCode == 200) {
                uploadStatus.completed = true;
                close();
            }
        }

        // Empties the buffer, so the next response is parsed from its start.
        responseReader.reset();
    }

    public void readyForWrite() throws IOException {
        // The first write readiness without a status sends the status request; later write
        // readiness continues an unfinished chunk.
        if (uploadStatus == null) {
            requestUploadStatus(uploadUri, fileName);
            state = State.WAITING_FOR_UPLOAD_STATUS;
            registerRead();
        } else
        if (uploadChunk != null && !uploadChunk.completed()) {
            upload();
            if (uploadChunk.completed()) {
                state = State.WAITING_FOR_CHUNK_STATUS;
                uploadChunk = null;
                registerRead();
            }
        }
    }

}
