package xsna

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.common.id.UserId
import com.vk.libvideo.R
import com.vk.libvideo.ad.AdsDataProvider
import com.vk.libvideo.autoplay.VideoAutoPlay
import com.vk.libvideo.ui.VideoView
import com.vk.search.SearchStatsTracker

/**
 * The actions of the full-screen video dialog's buttons: the menu of the video's actions (its
 * sheet) and the video's action link. The player's state is kept before a sheet shows over it.
 */
class VideoActionsHelper(
    private val autoPlay: VideoAutoPlay,
    private val activity: AppCompatActivity,
    private val stateHelper: VideoStateHelper,
    private val ads: AdsDataProvider?,
    screen: UiTrackingScreen,
    private val beforeShown: () -> Unit,
    private val statsLogger: SearchStatsLogger?,
) {
    fun handleAction(videoView: VideoView, id: Int, listener: VideoBottomSheetListener) {
        val video = stateHelper.getVideoFile()
        when (id) {
            R.id.video_action_more -> {
                if (ads != null) return
                beforeShown()
                statsLogger?.log(SearchStatsTracker.Action.TAP, video)
                val params = VideoBottomSheetParams(
                    video, autoPlay.getRef() ?: "video_dialog", false, UserId.DEFAULT, null, false, false,
                    0, false, autoPlay.getTrackCode(), false, false, null, true, null, false,
                )
                stateHelper.onMenuShown()
                VideoBottomSheet(activity, params, listener).show().setOnDismissListener { stateHelper.onMenuClosed() }
            }
            R.id.video_action_link -> {
                val link = video.actionLink ?: return
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.getLink())))
                } catch (e: ActivityNotFoundException) {
                    videoView.restoreControls()
                }
            }
        }
    }
}
