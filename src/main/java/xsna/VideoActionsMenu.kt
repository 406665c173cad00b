/*
 * Shows one dialog at a time for the feed's current video and reports back to the host. The
 * setters store the video and referrer that show reads. show builds a VideoBottomSheet from them,
 * while showQualities builds its own list. Dismissing either dialog calls host.onMenuDismissed,
 * and hide dismisses whichever dialog is held.
 */
package xsna

import android.app.Activity
import android.view.View
import android.app.AlertDialog
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.Owner

/** The actions sheet of the feed's current video; [host] hears its quality choice and its close. */
class VideoActionsMenu(private val host: Host) {
    interface Host {
        fun onQualitySelected(quality: Int)
        fun onMenuDismissed()
    }

    private var video: VideoFile? = null
    private var owner: Owner? = null
    private var referrer: String? = null
    private var anchor: View? = null
    private var dialog: AlertDialog? = null

    fun setVideoFile(video: VideoFile) {
        this.video = video
    }

    fun setOwner(owner: Owner?) {
        this.owner = owner
    }

    fun setReferrer(referrer: String) {
        this.referrer = referrer
    }

    fun setAnchorView(view: View) {
        anchor = view
    }

    fun isShown(): Boolean = dialog?.isShowing == true

    /** Shows the video's actions sheet (VideoBottomSheet). */
    fun show(activity: Activity, listener: VideoBottomSheetListener) {
        // Without a video from setVideoFile nothing is shown, and the held dialog stays as it was.
        val file = video ?: return
        // These flags offer adding to my videos, sharing and reporting, but not removal from an
        // album, since no album id is given. A missing referrer becomes an empty string.
        val params = VideoBottomSheetParams(
            file, referrer.orEmpty(), true, UserId.DEFAULT, null, false, false, 0, false,
            file.trackCode, false, false, null, true, null, false,
        )
        dialog = VideoBottomSheet(activity, params, listener).show().also {
            it.setOnDismissListener { host.onMenuDismissed() }
        }
    }

    /** Lists the video's qualities; the one picked goes to the host. */
    fun showQualities(activity: Activity, qualities: IntArray) {
        // Each quality is labelled with a p suffix, so 720 shows as 720p. The tapped row's index
        // picks the same entry of qualities for the host.
        dialog = AlertDialog.Builder(activity)
            .setItems(qualities.map { "${it}p" }.toTypedArray()) { _, which -> host.onQualitySelected(qualities[which]) }
            .setOnDismissListener { host.onMenuDismissed() }
            .show()
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}
