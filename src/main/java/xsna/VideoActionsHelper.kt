/*
 * Routes a button id of the video dialog to its action, reading the current video from stateHelper
 * and the player through the VideoView's callback and file controller. The more menu and the
 * settings sheet both call beforeShown before they open. The more menu also brackets its sheet
 * with onMenuShown and onMenuClosed. Each settings row opens a single-choice dialog through
 * choose, and the picked value goes to autoPlay or the player.
 */
package xsna

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Pair
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.common.id.UserId
import com.vk.libvideo.R
import com.vk.libvideo.TimeFormatter
import com.vk.libvideo.ad.AdsDataProvider
import com.vk.libvideo.autoplay.VideoAutoPlay
import com.vk.libvideo.bottomsheet.EventsStorage
import com.vk.libvideo.bottomsheet.VideoSettingsBottomSheet
import com.vk.libvideo.ui.VideoView
import com.vk.media.player.VideoPlayerUtils
import com.vk.search.SearchStatsTracker

/**
 * The actions of the full-screen video dialog's buttons: the menu of the video's actions (its
 * sheet), the video's action link, adding it to the user's videos (or taking it out), liking it,
 * sharing it and the playback settings. The player's state is kept before a sheet shows over it.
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
                // When ads are present, the more button does nothing, not even the stats tap.
                if (ads != null) return
                beforeShown()
                statsLogger?.log(SearchStatsTracker.Action.TAP, video)
                val params = VideoBottomSheetParams(
                    video, autoPlay.getRef() ?: "video_dialog", false, UserId.DEFAULT, null, false, false,
                    0, false, autoPlay.getTrackCode(), false, false, null, true, null, false,
                )
                // onMenuShown runs before the sheet opens and onMenuClosed runs from its dismiss
                // listener, so each shown menu is paired with a close.
                stateHelper.onMenuShown()
                VideoBottomSheet(activity, params, listener).show().setOnDismissListener { stateHelper.onMenuClosed() }
            }
            R.id.video_action_link -> {
                val link = video.actionLink ?: return
                // If no app can open the action link, the video's controls are restored instead.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.getLink())))
                } catch (e: ActivityNotFoundException) {
                    videoView.restoreControls()
                }
            }
            R.id.add -> {
                val controller = videoView.fileController ?: return
                // Toggles the video's place in the library by the controller's addedToLibrary
                // flag.
                if (controller.video.addedToLibrary) controller.deleteVideo(activity) else controller.addToLibrary(activity)
            }
            R.id.video_settings -> showSettings(videoView)
            R.id.like -> videoView.fileController?.likeVideo(activity)
            R.id.share -> videoView.fileController?.openShare(activity)
        }
    }

    /** The playing video's settings sheet: the row picked lists its values, and the value picked goes to the player. */
    private fun showSettings(videoView: VideoView) {
        // Without a player from the callback, no sheet opens and beforeShown is not called.
        val player = videoView.getCallback()?.player ?: return
        val qualities = videoView.fileController?.actionIds.orEmpty()
        val tracks = player.subtitleTracks
        val track = player.currentSubtitleTrack
        val speeds = VideoPlayerUtils.playbackSpeedItemIds
        val speed = VideoPlayerUtils.getPlaybackSpeedItemId(player)
        beforeShown()
        // The quality row is enabled only with two or more qualities, and the subtitles row only
        // when a track exists. The current track is passed with its label when it has one.
        VideoSettingsBottomSheet.show(activity, player.quality(), qualities.size > 1, tracks.get(track)?.let { Pair(track, Pair(it, it)) },
            tracks.size() > 0, VideoPlayerUtils.getPlaybackSpeedString(speed), EventsStorage.Callback { row ->
                when (row) {
                    // If the player's quality is not in the list, indexOf gives -1 and no item is
                    // checked.
                    R.id.video_quality -> choose(R.string.video_playback_quality, qualities.map { activity.getString(TimeFormatter.getQualityString(it)) },
                        qualities.indexOf(player.quality())) { autoPlay.setQuality(qualities[it]) }
                    R.id.video_subtitles -> {
                        // Key -1 is put first as the off choice. For example, tracks keyed 3 and 5
                        // give keys [-1, 3, 5]. The picked index maps back through this list to
                        // the key passed to selectSubtitleTrack.
                        val keys = listOf(-1) + (0 until tracks.size()).map { tracks.keyAt(it) }
                        choose(R.string.video_playback_subtitles, keys.map { tracks.get(it) ?: activity.getString(R.string.video_playback_subtitles_off) },
                            keys.indexOf(track)) { player.selectSubtitleTrack(keys[it]) }
                    }
                    R.id.video_playback_speed -> choose(R.string.video_playback_speed, speeds.map { activity.getString(VideoPlayerUtils.getPlaybackSpeedString(it)) },
                        speeds.indexOf(speed)) { player.setPlaybackSpeed(VideoPlayerUtils.getPlaybackSpeed(speeds[it])) }
                }
            }, null)
    }

    private fun choose(title: Int, labels: List<String>, checked: Int, pick: (Int) -> Unit) {
        // The dialog closes before pick runs. which is an index into labels, and each caller
        // builds labels in the same order as its value list.
        AlertDialog.Builder(activity).setTitle(title)
            .setSingleChoiceItems(labels.toTypedArray(), checked) { dialog, which -> dialog.dismiss(); pick(which) }
            .show()
    }
}
