package xsna

import androidx.fragment.app.Fragment
import com.vk.dto.common.VideoFile
import com.vk.libvideo.api.ui.VideoViewAnchor

/** A screen shown over the whole display, without the app's bars. */
interface FullscreenScreen {
    fun isFullscreen(): Boolean
}

/** A screen that colours the status bar itself (-1: keeps the bar transparent). */
interface StatusBarScreen {
    fun getStatusBarColor(): Int
}

/** A screen that hides the system bars while its content plays. */
interface ImmersiveScreen

/** A screen that turns with the device rather than keeping the app's orientation. */
interface OrientationScreen

/** A player that others ask to pause and to resume, with the reason of the asking. */
interface PlaybackPauser {
    fun onPauseRequest(reason: String)

    fun onResumeRequest(reason: String)
}

/** An activity that hosts screens and is told which are attached to it. */
interface FragmentHostActivity {
    fun attachFragment(fragment: Fragment)

    fun detachFragment(fragment: Fragment)
}

/** Where a video screen's dialogs are anchored. */
interface VideoDialogsHost {
    fun getAnchors(): List<VideoViewAnchor>
}

/** A screen that hosts a video's dialogs. */
interface VideoDialogsProvider {
    fun getVideoDialogsHost(): VideoDialogsHost?
}

/** What a video's dialogs changed of it. */
enum class VideoUpdate {
    ADDED,
    REMOVED,
}

/** Whether a full-screen video is shown now, so the rest of the app keeps its own players quiet. */
object VideoScreenState {
    @Volatile
    private var shown = 0

    @JvmStatic
    fun onShown() {
        shown++
    }

    @JvmStatic
    fun onHidden() {
        shown = maxOf(0, shown - 1)
    }

    @JvmStatic
    fun isShown(): Boolean = shown > 0
}

/** The parameters of a video's like action: the video and whether it is to be liked. */
class VideoActionParams(
    val video: VideoFile,
    val like: Boolean,
    val referrer: String?,
    val trackCode: String?,
    val source: String?,
    val context: String?,
) {
    companion object {
        @JvmStatic
        fun of(video: VideoFile, like: Boolean, referrer: String?, trackCode: String?, source: String?, context: String?) =
            VideoActionParams(video, like, referrer, trackCode, source, context)
    }
}
