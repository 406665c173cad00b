package com.vk.libvideo.bottomsheet

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.dto.common.VideoFile
import com.vk.im.R
import com.vk.libvideo.VideoDialogs
import xsna.BottomSheetAction
import xsna.PlaybackPauser
import xsna.VideoDialogsProvider

/**
 * A video screen's settings sheet: its rows are the screen's menu actions (copy link, open in the
 * browser, quality, the video's dialogs), each handed back to the [callback] by its menu id; the
 * quality sheet lists the qualities the video has.
 */
class VideoBottomSheet(
    private val video: VideoFile,
    accessKey: String?,
    private val callback: Callback,
    private val dialogsProvider: VideoDialogsProvider,
) {
    /** The screen that carries out the sheet's actions. */
    interface Callback {
        fun handleMenuAction(menuItemId: Int)

        fun openShareDialog()
    }

    /** The quality picked last, as its height (e.g. 720), or 0 for the automatic one. */
    var selectedQuality = 0
        private set

    private var sheet: ModalBottomSheet? = null

    fun show(activity: Activity, title: CharSequence?, onDismiss: (() -> Unit)?): ModalBottomSheet =
        showActions(activity, title, actions(false), null, onDismiss)

    /** As [show], with a row that opens the video's [dialogs]; [pauser] is paused while the sheet is open. */
    fun showWithDialogs(activity: Activity, dialogs: VideoDialogs, pauser: PlaybackPauser?, title: CharSequence?, onDismiss: (() -> Unit)?): ModalBottomSheet {
        pauser?.onPauseRequest(REASON)
        return showActions(activity, title, actions(true), pauser, onDismiss)
    }

    fun showQuality(activity: Activity) {
        val levels = listOf(240 to video.urlLevel2, 360 to video.urlLevel3, 480 to video.urlLevel4, 720 to video.urlLevel5, 1080 to video.urlLevel6)
            .filter { it.second != null }
            .map { it.first }
        val items = listOf(0) + levels
        val names = items.map { if (it == 0) activity.getString(R.string.video_quality_auto) else "${it}p" }
        AlertDialog.Builder(activity)
            .setTitle(R.string.video_playback_quality)
            .setItems(names.toTypedArray()) { _, which -> selectedQuality = items[which] }
            .show()
    }

    private fun actions(withDialogs: Boolean): List<BottomSheetAction> = listOfNotNull(
        BottomSheetAction(R.id.action_copy_link, R.string.video_menu_copy_link),
        BottomSheetAction(R.id.action_open_browser, R.string.video_menu_open_in_browser),
        BottomSheetAction(R.id.action_quality, R.string.video_playback_quality),
        if (withDialogs) BottomSheetAction(R.id.action_video_dialog, R.string.video_menu_more) else null,
        if (dialogsProvider.getVideoDialogsHost() != null) BottomSheetAction(R.id.action_send, R.string.video_menu_share) else null,
    )

    private fun showActions(activity: Activity, title: CharSequence?, actions: List<BottomSheetAction>, pauser: PlaybackPauser?, onDismiss: (() -> Unit)?): ModalBottomSheet {
        sheet?.dismiss()
        return ModalBottomSheet.Builder(activity)
            .setTitle(title ?: video.title)
            .setActions(actions) { action ->
                sheet?.dismiss()
                if (action.id == R.id.action_send) callback.openShareDialog() else callback.handleMenuAction(action.id)
            }
            .setOnDismissListener {
                sheet = null
                pauser?.onResumeRequest(REASON)
                onDismiss?.invoke()
            }
            .show()
            .also { sheet = it }
    }

    private companion object {
        const val REASON = "video_bottom_sheet"
    }
}
