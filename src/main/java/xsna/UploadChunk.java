package xsna;

/**
 * The bytes [offset, offset + length) of an upload file and how many of them went out; sent
 * once all did.
 */
public final class UploadChunk {
    private final long offset;
    private final long length;
    private long sentBytes;

    public UploadChunk(long offset, long length, long sentBytes) {
        this.offset = offset;
        this.length = length;
        this.sentBytes = sentBytes;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public long getSentBytes() {
        return sentBytes;
    }

    public void setSentBytes(long sentBytes) {
        this.sentBytes = sentBytes;
    }

    public boolean isSent() {
        return sentBytes == length;
    }
}
