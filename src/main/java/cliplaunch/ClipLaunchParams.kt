package cliplaunch

import com.vk.libvideo.autoplay.AutoPlayConfig
import com.vk.libvideo.autoplay.VideoAutoPlay

/** What the clips viewer opens with: the clip's autoplay, already playing in place, and how it plays. */
open class ClipLaunchParams {
    var autoPlay: VideoAutoPlay? = null
        private set
    var config: AutoPlayConfig? = null
        private set

    fun setAutoPlay(autoPlay: VideoAutoPlay, config: AutoPlayConfig) {
        this.autoPlay = autoPlay
        this.config = config
        autoPlay.config = config
    }
}
