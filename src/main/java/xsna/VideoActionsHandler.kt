package xsna

import android.app.Activity
import android.content.Intent
import android.view.View
import com.vk.dto.common.VideoFile
import com.vk.libvideo.R
import com.vk.libvideo.autoplay.VideoAutoPlay
import com.vk.libvideo.bottomsheet.VideoBottomSheetSideEffectOptions

/**
 * Runs an action of the feed's current video from the screen [screen]: "more" opens its actions
 * sheet, "share" the system share, "settings" the quality list. A deleted video closes the feed
 * through [dismiss]; a search-opened video reports the tap to [searchLogger].
 */
class VideoActionsHandler(
    private val autoPlay: VideoAutoPlay,
    private val activity: Activity,
    private val menu: VideoActionsMenu,
    private val ads: Any?,
    private val screen: String,
    private val dismiss: () -> Unit,
    private val searchLogger: SearchStatsLogger?,
) {
    fun handleAction(view: View, actionId: Int) {
        val video = autoPlay.videoFile
        when (actionId) {
            R.id.action_more -> menu.show(activity, object : VideoBottomSheetListener {
                override fun onSideEffect(options: VideoBottomSheetSideEffectOptions, video: VideoFile) {
                    if (options == VideoBottomSheetSideEffectOptions.REMOVE_FROM_OWNER) dismiss()
                }
            })
            R.id.action_share -> {
                val link = "https://vk.com/video${video.ownerId.value}_${video.videoId}"
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                activity.startActivity(Intent.createChooser(intent, video.title))
            }
            R.id.action_settings -> menu.showQualities(activity, intArrayOf(240, 360, 480, 720, 1080).filter { it <= maxOf(video.height, 240) }.toIntArray())
        }
        searchLogger?.log(com.vk.search.SearchStatsTracker.Action.TAP, video)
    }
}
