/*
 * Serves a read from an in-memory DataPack when the pack covers the requested DataSpec, then
 * continues from a newly created upstream source once the pack runs dry. open records the spec and
 * its length and picks the pack reader, read drains that reader first and then lazily opens the
 * upstream at the offset already served, and close drops the upstream and resets the count.
 */
package ru.ok.android.video.cache.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

import ru.ok.android.video.cache.DataPack;

import com.google.android.exoplayer2.upstream.TransferListener;

public class InmemCacheDataSource implements DataSource {

    private static final String TAG = "InmemCacheDataSource";

    private DataSource.Factory sourceFactory;

    private DataSpec initialDataSpec;

    private DataPack.Reader reader;

    private boolean useDataPack = false;

    private DataSource wrappedSource;
    /**
     * Bytes delivered from the pack since open; this becomes the offset where the upstream read
     * resumes.
     */
    private int siphonedFromPack = 0;

    /**
     * Bytes left to serve, or -1 when the length is unknown; reaching 0 ends reading.
     */
    private long bytesToRead = -1;

    private DataPack referenceDataPack;

    public InmemCacheDataSource(DataSource.Factory sourceFactory, DataPack dataPack) {
        this.sourceFactory = sourceFactory;
        this.referenceDataPack = dataPack;
    }

    @Override
    public void close() throws IOException {
        initialDataSpec = null;

        if (wrappedSource != null) {
            wrappedSource.close();
            wrappedSource = null;
            reader = null;
        }
        siphonedFromPack = 0;
    }

    @Override
    public Uri getUri() {
        return initialDataSpec.uri;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.initialDataSpec = dataSpec;
        bytesToRead = dataSpec.length;

        if (referenceDataPack.isOfDataSpec(dataSpec)) {
            useDataPack = true;
            reader = referenceDataPack.getReaderFor(initialDataSpec);
        } else {
            useDataPack = false;
        }
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (bytesToRead == 0)
            return -1;

        // Caps the request at the remaining byte count, kept within int range.
        if (bytesToRead != -1)
            length = (int) Math.min(bytesToRead > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) bytesToRead,
                    length);

        if (useDataPack && reader != null) {
            int read = reader.read(buffer, offset, length);

            if (read != -1) {
                siphonedFromPack += read;

                if (bytesToRead != -1)
                    bytesToRead -= read;

                return read;
            }
        }

        // When the pack reader reports the end of the source and no upstream has been opened, the
        // stream ends here instead of going to the network.
        if (wrappedSource == null && reader != null && reader.reachedEndOfSource())
            return -1;

        int read;
        // Continue from the network where the in-memory pack ran out
        if (wrappedSource == null) {
            wrappedSource = sourceFactory.createDataSource();
            // Example: if 4096 bytes came from the pack for a spec at position 1000, the upstream
            // opens at position 5096.
            final DataSpec fixedDataSpec = initialDataSpec
                    .subrange(siphonedFromPack);
            wrappedSource.open(fixedDataSpec);

            // From here on, reads go straight to the upstream.
            useDataPack = false;
        }

        read = wrappedSource.read(buffer, offset, length);

        if (bytesToRead != -1)
            bytesToRead -= read;

        return read;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Do nothing.
    }
}
