/*
 * Concatenates mp4 files by copying compressed samples into one MediaMuxer. run opens each input
 * in its own MediaExtractor and copies its first video and audio tracks through copyTrack,
 * shifting timestamps past everything already written. The output tracks take the first input's
 * formats. The shared canceled flag is checked before each sample and ends the run with a
 * CancellationException.
 */
package xsna;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Joins mp4 files of one format into one, track by track, without re-encoding: the tracks of the
 * first file make the output's tracks, and each next file's samples follow the previous file's.
 */
public final class VideoConcatenator {
    private static final int MAX_SAMPLE_SIZE = 4 * 1024 * 1024;

    private final List<String> inputs;
    private final String output;
    private final AtomicBoolean canceled;

    public VideoConcatenator(List<String> inputs, String output, AtomicBoolean canceled) {
        this.inputs = inputs;
        this.output = output;
        this.canceled = canceled;
    }

    public void run() throws IOException {
        MediaMuxer muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            int videoTrack = -1;
            int audioTrack = -1;
            long offsetUs = 0;
            for (String input : inputs) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(input);
                    int videoIndex = findTrack(extractor, "video/");
                    int audioIndex = findTrack(extractor, "audio/");
                    // Only the first input adds tracks, and the muxer must start after its tracks
                    // are added and before any sample is written.
                    if (videoTrack == -1 && audioTrack == -1) {
                        if (videoIndex >= 0) videoTrack = muxer.addTrack(extractor.getTrackFormat(videoIndex));
                        if (audioIndex >= 0) audioTrack = muxer.addTrack(extractor.getTrackFormat(audioIndex));
                        muxer.start();
                    }
                    long endUs = offsetUs;
                    // A later input's track of a kind the first input lacked is skipped, since it
                    // has no output track.
                    if (videoIndex >= 0 && videoTrack >= 0) {
                        endUs = Math.max(endUs, copyTrack(extractor, videoIndex, muxer, videoTrack, 0, Long.MAX_VALUE, offsetUs, 1f, canceled));
                    }
                    if (audioIndex >= 0 && audioTrack >= 0) {
                        endUs = Math.max(endUs, copyTrack(extractor, audioIndex, muxer, audioTrack, 0, Long.MAX_VALUE, offsetUs, 1f, canceled));
                    }
                    // The next input starts where this one's longer track ended. Video ending at
                    // 5,000,000 µs and audio ending at 5,020,000 µs start the next input at
                    // 5,020,000 µs.
                    offsetUs = endUs;
                } finally {
                    extractor.release();
                }
            }
            // After a failure or cancellation stop is skipped, but release still runs.
            muxer.stop();
        } finally {
            muxer.release();
        }
    }

    /**
     * Returns the first track whose MIME type starts with the prefix, or -1 when there is none.
     */
    static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes the track's samples from fromUs to toUs, played at speed, from offsetUs on; returns
     * the time just past the last written sample.
     */
    static long copyTrack(MediaExtractor extractor, int track, MediaMuxer muxer, int muxerTrack, long fromUs, long toUs,
                          long offsetUs, float speed, AtomicBoolean canceled) {
        ByteBuffer buffer = ByteBuffer.allocate(MAX_SAMPLE_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        extractor.selectTrack(track);
        // Starting at the sync sample at or before fromUs keeps the copy decodable from its first
        // frame.
        extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long lastUs = offsetUs;
        long stepUs = 0;
        try {
            while (true) {
                if (canceled.get()) {
                    throw new CancellationException();
                }
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                long sampleUs = extractor.getSampleTime();
                if (size < 0 || sampleUs > toUs) {
                    break;
                }
                // Samples before fromUs, read because of the seek, are clamped to offsetUs, and
                // later ones are scaled by speed. With fromUs 1,000,000, speed 2, a sample at
                // 3,000,000 and offsetUs 10,000,000, the result is 11,000,000.
                long ptsUs = offsetUs + (long) (Math.max(0, sampleUs - fromUs) / speed);
                stepUs = ptsUs - lastUs;
                lastUs = ptsUs;
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                info.set(0, size, ptsUs, flags);
                muxer.writeSampleData(muxerTrack, buffer, info);
                extractor.advance();
            }
        } finally {
            // Unselecting lets the same extractor copy its other track next without the two
            // interleaving.
            extractor.unselectTrack(track);
        }
        // The end is estimated as one more step past the last sample, using the gap between the
        // last two. With no sample written it is offsetUs.
        return lastUs + stepUs;
    }
}
