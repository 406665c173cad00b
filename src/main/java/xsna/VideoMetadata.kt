package xsna

import android.media.MediaExtractor
import android.media.MediaFormat

/**
 * Reads the track formats of a video file through the platform's MediaExtractor.
 */
object VideoMetadata {
    /**
     * The video track's MIME type (null when the file has none or can't be read) and whether the
     * file has an audio track.
     */
    data class Info(val videoMime: String?, val hasAudio: Boolean)

    /**
     * With [withAudio] false the audio tracks are not looked at and hasAudio stays false.
     */
    @JvmStatic
    fun read(path: String, withAudio: Boolean): Info {
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(path)
            var videoMime: String? = null
            var hasAudio = false
            for (i in 0 until extractor.trackCount) {
                val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME) ?: continue
                if (videoMime == null && mime.startsWith("video/")) videoMime = mime
                if (withAudio && mime.startsWith("audio/")) hasAudio = true
            }
            Info(videoMime, hasAudio)
        } catch (e: Exception) {
            Info(null, false)
        } finally {
            extractor.release()
        }
    }
}
