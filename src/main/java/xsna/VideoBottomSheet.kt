/*
 * Builds a video's action list, runs the picked action and reports what the server did. show adds
 * each action whose condition holds, in a fixed order, as a label paired with a callback, and
 * picking a row runs that callback. Removal and deletion go through run, which sends the API
 * request and calls the listener on the main thread. Reporting opens a second list of reasons.
 */
package xsna

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import com.syvitix.android.ReportContentActivity
import com.syvitix.android.api.execute.ReportContent
import com.vk.api.base.ApiRequest
import com.vk.bridges.LikeBridgeProvider
import com.vk.bridges.ShareBridge
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.libvideo.bottomsheet.VideoBottomSheetSideEffectOptions
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * What a video's actions sheet offers: taking it out of [albumId] (when [canRemoveFromAlbum]), deleting the viewer's own video,
 * adding it to the viewer's videos ([showAddToAlbum]), sharing it (unless [hideShare]) and reporting it (unless [hideReport]).
 */
class VideoBottomSheetParams(
    val video: VideoFile,
    val ref: String,
    val showAddToAlbum: Boolean,
    val targetOwnerId: UserId,
    val playlistId: String?,
    val isClip: Boolean,
    val canRemoveFromAlbum: Boolean,
    val backgroundColor: Int,
    val hideShare: Boolean,
    val trackCode: String?,
    val hideReport: Boolean,
    val fromProfile: Boolean,
    val albumId: Int?,
    val forceDark: Boolean,
    val searchQuery: String?,
    val fromPicker: Boolean,
)

/** A video's actions as a list dialog; each action sends its API method and reports to [listener]. */
class VideoBottomSheet(
    private val activity: Activity,
    private val params: VideoBottomSheetParams,
    private val listener: VideoBottomSheetListener,
) {
    fun show(): AlertDialog {
        val video = params.video
        // Labels and callbacks stay paired, so a row's index in the dialog is also its index here.
        val actions = ArrayList<Pair<String, () -> Unit>>()
        // A missing album id counts as 0, and 0 hides removal from the album.
        val albumId = params.albumId ?: 0
        if (params.canRemoveFromAlbum && albumId != 0) {
            actions.add(activity.getString(R.string.video_remove_from_album) to { run(VideoBottomSheetSideEffectOptions.REMOVE_FROM_ALBUM, albumId) })
        }
        // Deletion is offered only when the signed-in user owns the video.
        if (video.ownerId == SessionManager.get().getUserId()) {
            actions.add(activity.getString(R.string.delete) to { run(VideoBottomSheetSideEffectOptions.REMOVE_FROM_OWNER, albumId) })
        }
        if (params.showAddToAlbum) {
            actions.add(activity.getString(R.string.add_to_my_videos) to { LikeBridgeProvider.instance().albumPicker(video).referrer(params.ref).build().show(activity) })
        }
        if (!params.hideShare) actions.add(activity.getString(R.string.video_menu_share) to { ShareBridge.instance().share(activity, video) })
        if (!params.hideReport) actions.add(activity.getString(R.string.video_menu_report) to ::report)
        return AlertDialog.Builder(activity)
            .setTitle(video.title)
            .setItems(actions.map { it.first }.toTypedArray()) { _, which -> actions[which].second() }
            .show()
    }

    /** The complaint's kinds; the one picked is sent (video.report). */
    private fun report() {
        // The row picked indexes both the shown reason strings and ReportContentActivity.reasons,
        // so the two lists must keep the same order. The report names the video by owner and id,
        // with type video and the sheet's referrer, and a toast tells whether it was sent.
        AlertDialog.Builder(activity).setTitle(R.string.video_menu_report)
            .setItems(activity.resources.getStringArray(R.array.video_report_reasons)) { _, which ->
                ReportContent(params.video.ownerId, params.video.videoId, "video", params.ref, ReportContentActivity.reasons[which], null).toSingle()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ Toast.makeText(activity, R.string.report_sent, Toast.LENGTH_SHORT).show() },
                        { Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show() })
            }
            .show()
    }

    private fun run(option: VideoBottomSheetSideEffectOptions, albumId: Int) {
        val video = params.video
        // Removal from an album sends the album and the video's owner as target. Deletion sends
        // only the video's ids, which are added below for both.
        val request = if (option == VideoBottomSheetSideEffectOptions.REMOVE_FROM_ALBUM) {
            ApiRequest<Any>("video.removeFromAlbum").param("album_id", albumId).param("target_id", video.ownerId.value)
        } else {
            ApiRequest<Any>("video.delete")
        }
        request.param("owner_id", video.ownerId.value).param("video_id", video.videoId)
        request.toSingle()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener.onSideEffect(option, video) }, { error ->
                Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
                listener.onSideEffectFailed(option, video, error)
            })
    }
}
