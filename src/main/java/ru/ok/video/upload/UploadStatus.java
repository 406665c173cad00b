/*
 * Keeps the file's byte ranges as Chunks ordered by offset, seeded from the server's status reply,
 * and hands out the next range to send. Ranges reported by the server become completed chunks.
 * acquireChunk first merges touching completed neighbours, then claims the first gap or the tail,
 * up to 2097152 bytes. The claimed chunk is inserted into the list, so an in-progress chunk keeps
 * its range from being handed out again.
 */
package ru.ok.video.upload;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadStatus {

    private static final String LOG_TAG = "UploadStatus";

    private static final int CHUNK_SIZE = 2097152;

    private List<Chunk> chunks = new ArrayList<Chunk>();
    public boolean completed = false;
    private long fileSize;

    public UploadStatus(long fileSize, HTTPResponseReader responseReader) {
        this.fileSize = fileSize;
        // A 404 or a missing Range header leaves the list empty, so the first acquire starts at
        // offset 0.
        if (responseReader.statusCode == 404) {
            return;
        }

        String range = responseReader.headers.get("Range");
        if (TextUtils.isEmpty(range)) {
            return;
        }

        String[] ranges = range.split(",");
        for (String r : ranges) {
            if (!TextUtils.isEmpty(r)) {
                String[] tmp = r.split("/");
                if (tmp.length == 2 && !TextUtils.isEmpty(tmp[0])) {
                    String[] g = tmp[0].split("-");
                    if (g.length == 2) {
                        long o = Long.valueOf(g[0]);
                        long l = Long.valueOf(g[1]);
                        // The inclusive "o-l" part before "/": "0-2097151/5000000" becomes a
                        // completed chunk with offset 0 and length 2097152.
                        Chunk c = new Chunk(o, l - o + 1, l - o + 1);
                        chunks.add(c);
                    }
                }
            }
        }
    }

    /**
     * Total size of the completed chunks.
     */
    public long uploadedBytes() {
        // A chunk still being sent counts only once its bytesWritten reaches len.
        long result = 0;
        for (int i = 0; i < chunks.size(); i++) {
            Chunk chunk = chunks.get(i);
            if (chunk.completed()) {
                result += chunk.len;
            }
        }
        return result;
    }

    /**
     * Returns null when there is no gap and the last chunk already reaches fileSize.
     */
    public Chunk acquireChunk() {
        Chunk result = null;
        if (chunks.size() == 0) {
            result = new Chunk(0, Math.min(CHUNK_SIZE, fileSize));
            chunks.add(result);
        } else {

            // Merge
            for (int i = 0; i < chunks.size(); i++) {
                Chunk a = chunks.get(i);
                if (i != chunks.size() - 1) {
                    Chunk b = chunks.get(i+1);
                    if (a.completed() && b.completed() && a.offset + a.len == b.offset) {
                        chunks.remove(i+1);
                        chunks.remove(i);
                        chunks.add(i, new Chunk(a.offset, a.len + b.len, a.len + b.len));
                        // Setting i to -1 restarts the scan at the first chunk after each merge;
                        // in-progress chunks are never merged.
                        i = -1;
                    }
                }
            }

            // Allocate a new chunk in the first gap or at the end of the file
            for (int i = 0; i < chunks.size(); i++) {
                // Example: one completed chunk 0-2097151 with a fileSize of 5000000 yields offset
                // 2097152, length 2097152, and the next call yields 4194304, length 805696. A gap
                // between 0-99 and 300-399 yields offset 100, length 200.
                Chunk a = chunks.get(i);
                Chunk b = null;
                if (i != chunks.size() - 1) {
                    b = chunks.get(i + 1);
                }
                if (b == null) {
                    if (a.offset + a.len < fileSize) {
                        result = new Chunk(a.offset + a.len, Math.min(CHUNK_SIZE, fileSize - (a.offset + a.len)));
                        chunks.add(i+1, result);
                        break;
                    }
                } else {
                    if (a.offset + a.len < b.offset) {
                        result = new Chunk(a.offset + a.len, Math.min(CHUNK_SIZE, b.offset - (a.offset + a.len)));
                        chunks.add(i+1, result);
                        break;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("(");
        for (Chunk c : chunks) {
            if (b.length() > 1) { b.append(","); }
            // Ends are inclusive, for example "(0-2097151,2097152-4194303)".
            b.append(c.offset).append("-").append(c.offset+c.len-1);
        }
        b.append(")");

        return b.toString();
    }

}
