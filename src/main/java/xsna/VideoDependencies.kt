package xsna

import com.vk.bridges.VideoLauncher
import com.vk.bridges.videoBridge

/** What the video views reach outside the video module through: the opener of a video. */
class VideoDependencies private constructor() {

    fun launcher(): VideoLauncher = videoBridge().launcher()

    companion object {
        private val instance = VideoDependencies()

        @JvmStatic
        fun get(): VideoDependencies = instance
    }
}
