package xsna

import android.media.MediaFormat

/**
 * Codec checks of video files, from their track formats.
 */
object VideoCodecUtils {
    @JvmStatic
    fun isAvc(path: String): Boolean = isAvcFormat(VideoMetadata.read(path, false))

    /**
     * MPEG-4 part 2 and H.263 videos can be re-encoded to AVC by the story editor.
     */
    @JvmStatic
    fun isAvcCompatible(path: String): Boolean {
        val mime = VideoMetadata.read(path, false).videoMime
        return mime == MediaFormat.MIMETYPE_VIDEO_MPEG4 || mime == MediaFormat.MIMETYPE_VIDEO_H263
    }

    @JvmStatic
    fun isAvcFormat(info: VideoMetadata.Info): Boolean = info.videoMime == MediaFormat.MIMETYPE_VIDEO_AVC

    @JvmStatic
    fun isHevcFormat(info: VideoMetadata.Info): Boolean = info.videoMime == MediaFormat.MIMETYPE_VIDEO_HEVC

    @JvmStatic
    fun hasAudio(path: String): Boolean = VideoMetadata.read(path, true).hasAudio
}
