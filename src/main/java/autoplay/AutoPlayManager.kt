package autoplay

import com.vk.dto.common.VideoFile
import com.vk.libvideo.autoplay.VideoAutoPlay

/**
 * The autoplays of the videos on screen, one per video (by owner and id), so every view of a video
 * plays through the same one; each holds the video as it was given last.
 */
class AutoPlayManager {
    private val autoPlays = HashMap<String, VideoAutoPlay>()

    /** The video's autoplay; null for a video that can't be played in place (restricted). */
    fun getAutoPlay(video: VideoFile): VideoAutoPlay? {
        if (video.isRestricted) return null
        return synchronized(autoPlays) {
            autoPlays.getOrPut("${video.ownerId.value}_${video.videoId}") { VideoAutoPlay(video) }.also { it.videoFile = video }
        }
    }

    /** Forgets the autoplays, as a new account sees none of the last one's videos. */
    fun clear() = synchronized(autoPlays) { autoPlays.clear() }

    companion object {
        private val instance = AutoPlayManager()

        fun getInstance(): AutoPlayManager = instance
    }
}
