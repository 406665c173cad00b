/*
 * Builder gathers clips in order, and run() writes them one after another into a single MP4
 * through one MediaMuxer. For each clip it opens an extractor for the video and, when a music path
 * is given, one for the music. VideoConcatenator.copyTrack copies the samples and returns where
 * the clip ended in output time. That end becomes the next clip's offset, and the clip's music is
 * copied over the same span.
 */
package xsna;

import android.media.MediaExtractor;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Joins the video of clips into one file, each clip cut to its start and end and played at its
 * speed, under the music each clip names, taken from the clip's music start for as long as the
 * clip plays. The clips' own sound is dropped.
 */
public final class MusicVideoJoiner {
    private final File output;
    /**
     * The caller's flag, passed to every copyTrack call.
     */
    private final AtomicBoolean canceled;
    private final List<Clip> clips;

    private MusicVideoJoiner(File output, AtomicBoolean canceled, List<Clip> clips) {
        this.output = output;
        this.canceled = canceled;
        this.clips = clips;
    }

    public void run() throws IOException {
        MediaMuxer muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            int videoTrack = -1;
            int audioTrack = -1;
            // Output time, in microseconds, where the next clip starts.
            long offsetUs = 0;
            for (Clip clip : clips) {
                MediaExtractor video = new MediaExtractor();
                MediaExtractor music = clip.musicPath == null ? null : new MediaExtractor();
                try {
                    video.setDataSource(clip.path);
                    int videoIndex = VideoConcatenator.findTrack(video, "video/");
                    int musicIndex = -1;
                    if (music != null) {
                        music.setDataSource(clip.musicPath);
                        musicIndex = VideoConcatenator.findTrack(music, "audio/");
                    }
                    // Tracks are added and the muxer is started once, from the first clip's
                    // formats, and later clips are written into those tracks. If the first clip
                    // has no music, no audio track exists and every later clip's music is skipped.
                    if (videoTrack == -1) {
                        videoTrack = muxer.addTrack(video.getTrackFormat(videoIndex));
                        if (musicIndex >= 0) audioTrack = muxer.addTrack(music.getTrackFormat(musicIndex));
                        muxer.start();
                    }
                    long fromUs = clip.startMs * 1000L;
                    // An endMs of 0 or less means no end cut.
                    long toUs = clip.endMs > 0 ? clip.endMs * 1000L : Long.MAX_VALUE;
                    long endUs = VideoConcatenator.copyTrack(video, videoIndex, muxer, videoTrack, fromUs, toUs, offsetUs, clip.speed, canceled);
                    if (musicIndex >= 0 && audioTrack >= 0) {
                        long musicFromUs = clip.musicStartMs * 1000L;
                        // The music runs from musicStartMs at speed 1 for as long as the video
                        // took in output time. For example, a clip placed at 2 s that ends at 5 s,
                        // with music from 10 s, takes music from 10 to 13 s.
                        VideoConcatenator.copyTrack(music, musicIndex, muxer, audioTrack, musicFromUs, musicFromUs + endUs - offsetUs, offsetUs, 1f, canceled);
                    }
                    offsetUs = endUs;
                } finally {
                    // Released even when a clip fails, before the muxer's own release.
                    video.release();
                    if (music != null) music.release();
                }
            }
            muxer.stop();
        } finally {
            muxer.release();
        }
    }

    private static final class Clip {
        final String path;
        final int startMs;
        final String musicPath;
        final long musicStartMs;
        final int endMs;
        /**
         * Applies to the video only; music is always copied at speed 1.
         */
        final float speed;

        Clip(String path, int startMs, String musicPath, long musicStartMs, int endMs, float speed) {
            this.path = path;
            this.startMs = startMs;
            this.musicPath = musicPath;
            this.musicStartMs = musicStartMs;
            this.endMs = endMs;
            this.speed = speed;
        }
    }

    public static final class Builder {
        private final File output;
        private final AtomicBoolean canceled;
        private final List<Clip> clips = new ArrayList<>();

        public Builder(File output, AtomicBoolean canceled) {
            this.output = output;
            this.canceled = canceled;
        }

        public Builder addClip(String path, int startMs, String musicPath, long musicStartMs, int endMs, float speed) {
            clips.add(new Clip(path, startMs, musicPath, musicStartMs, endMs, speed));
            return this;
        }

        public MusicVideoJoiner build() {
            // The joiner keeps this very list, not a copy.
            return new MusicVideoJoiner(output, canceled, clips);
        }
    }
}
