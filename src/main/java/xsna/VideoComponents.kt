package xsna

import android.content.Context
import com.vk.dto.common.VideoFile

/** The video section's parts other screens reach: its router. */
class VideoComponents private constructor() {

    /** Opens a video through VideoRouter's player, into PiP when [pip] (the PiP state must be starting). */
    class Router {
        fun openVideo(context: Context, video: VideoFile, ref: String, pip: Boolean, keepPlaying: Boolean) {
            VideoRouter.getInstance().getPlayer().open(
                context, video, ref, null, video.trackCode, null, false, null, null, null,
                keepPlaying, false, true, !pip, 0L, null,
            )
        }
    }

    private val router = Router()

    fun videoRouter(): Router = router

    companion object {
        private val instance = VideoComponents()

        fun get(): VideoComponents = instance
    }
}
