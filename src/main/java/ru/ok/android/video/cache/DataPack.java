package ru.ok.android.video.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * Bytes of one resource fetched ahead into memory: those starting at position of uri. A reader
 * serves a data spec that starts inside the pack; endOfSource tells that the bytes run to the end
 * of the resource.
 */
public class DataPack {

    private final Uri uri;
    private final long position;
    private final byte[] data;
    private final boolean endOfSource;

    public DataPack(Uri uri, long position, byte[] data, boolean endOfSource) {
        this.uri = uri;
        this.position = position;
        this.data = data;
        this.endOfSource = endOfSource;
    }

    /**
     * The spec asks for this pack's resource from a byte the pack holds.
     */
    public boolean isOfDataSpec(DataSpec dataSpec) {
        return uri.equals(dataSpec.uri)
                && dataSpec.position >= position
                && dataSpec.position < position + data.length;
    }

    public Reader getReaderFor(DataSpec dataSpec) {
        return new Reader((int) (dataSpec.position - position));
    }

    /**
     * Reads the pack from the spec's start; -1 once the pack's bytes are used up.
     */
    public class Reader {

        private int offset;

        Reader(int offset) {
            this.offset = offset;
        }

        public int read(byte[] buffer, int bufferOffset, int length) {
            if (offset >= data.length) {
                return -1;
            }
            int count = Math.min(length, data.length - offset);
            System.arraycopy(data, offset, buffer, bufferOffset, count);
            offset += count;
            return count;
        }

        /**
         * All the pack's bytes were read and they end where the resource ends.
         */
        public boolean reachedEndOfSource() {
            return endOfSource && offset >= data.length;
        }
    }
}
