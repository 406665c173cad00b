package xsna;

import java.util.ArrayList;
import java.util.List;

/**
 * What of a file the upload server holds, from its answer to the status request (a Range header
 * of inclusive ranges such as "0-2097151/5000000"), and the chunks still to send: each next
 * chunk fills the first gap or continues at the end, at most 2 MB.
 */
public final class UploadSession {
    private static final long CHUNK_SIZE = 2097152;

    private final long fileSize;
    private final List<UploadChunk> chunks = new ArrayList<>();
    private boolean completed;

    public UploadSession(long fileSize, HttpResponseReader response) {
        this.fileSize = fileSize;
        String range = response.getHeader("Range");
        if (response.getStatusCode() == 404 || range == null || range.isEmpty()) {
            return;
        }
        for (String r : range.split(",")) {
            String[] parts = r.trim().split("/");
            String[] bounds = parts[0].split("-");
            if (parts.length == 2 && bounds.length == 2) {
                long from = Long.parseLong(bounds[0]);
                long to = Long.parseLong(bounds[1]);
                chunks.add(new UploadChunk(from, to - from + 1, to - from + 1));
            }
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * The next range to send, or null when the file is covered.
     */
    public UploadChunk nextChunk() {
        long end = 0;
        for (int i = 0; i < chunks.size(); i++) {
            UploadChunk chunk = chunks.get(i);
            if (chunk.getOffset() > end) {
                UploadChunk gap = new UploadChunk(end, Math.min(CHUNK_SIZE, chunk.getOffset() - end), 0);
                chunks.add(i, gap);
                return gap;
            }
            end = Math.max(end, chunk.getOffset() + chunk.getLength());
        }
        if (end < fileSize || chunks.isEmpty()) {
            UploadChunk next = new UploadChunk(end, Math.min(CHUNK_SIZE, fileSize - end), 0);
            chunks.add(next);
            return next;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("(");
        for (UploadChunk c : chunks) {
            if (b.length() > 1) {
                b.append(",");
            }
            b.append(c.getOffset()).append("-").append(c.getOffset() + c.getLength() - 1);
        }
        return b.append(")").toString();
    }
}
