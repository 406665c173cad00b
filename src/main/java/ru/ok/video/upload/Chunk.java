/*
 * A byte range of the upload file (offset, len), with bytesWritten counting how much has been
 * sent; the range is completed once bytesWritten equals len.
 */
package ru.ok.video.upload;

class Chunk {
    public final long offset;
    public final long len;
    public long bytesWritten;

    public Chunk(final long offset, final long len, final long bytesWritten) {
        this.offset = offset;
        this.len = len;
        this.bytesWritten = bytesWritten;
    }

    public Chunk(final long offset, final long len) {
        this(offset, len, 0);
    }

    public boolean completed() {
        return len == bytesWritten;
    }
}
