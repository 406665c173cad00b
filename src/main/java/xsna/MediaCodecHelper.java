/*
 * A static helper, never instantiated, that takes a codec down in one call whatever state the
 * caller reached.
 */
package xsna;

import android.media.MediaCodec;

import com.vk.log.L;

/**
 * Releases codecs: a started codec is stopped first; failures are logged, never thrown.
 */
public final class MediaCodecHelper {
    private MediaCodecHelper() {
    }

    public static void release(MediaCodec codec, boolean started) {
        if (codec == null) {
            return;
        }
        // Only a codec the caller reports as started is stopped, and release below runs even if
        // stop failed.
        if (started) {
            try {
                codec.stop();
            } catch (Exception e) {
                L.w("MediaCodecHelper", "codec stop failed: " + e);
            }
        }
        try {
            codec.release();
        } catch (Exception e) {
            L.w("MediaCodecHelper", "codec release failed: " + e);
        }
    }
}
