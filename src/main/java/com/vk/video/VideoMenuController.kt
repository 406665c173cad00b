/*
 * Builds the player's list menus and confirmation dialogs as AlertDialogs and passes each picked
 * item's id to callback.onMenuItemSelected. Two fields hold the state: dialog is the one on
 * screen, and reopen rebuilds it with the same arguments. Opening a dialog cancels the controls'
 * auto-hiding, and its dismissal schedules it again. dismissMenus closes the dialog but keeps
 * reopen, so a later restoreMenus shows the same menu on the given activity; picking an item
 * clears reopen.
 */
package com.vk.video

import android.app.Activity
import android.app.AlertDialog
import android.util.SparseArray
import com.vk.bridges.LikeBridgeProvider
import com.vk.im.R
import com.vk.video.view.VideoView

/**
 * The full-screen player's menus and dialogs: each item picked goes to [callback] by its id, as
 * the toolbar's buttons do. A menu open when the screen pauses is shown again when it resumes.
 */
class VideoMenuController(
    private val fileController: VideoFileController,
    private val callback: VideoView.ViewCallback,
    private val videoView: VideoView,
) {
    /**
     * The dialog now on screen, or null; onDismissed clears it only once it is no longer showing.
     */
    private var dialog: AlertDialog? = null
    /**
     * Rebuilds the last opened menu for restoreMenus; cleared by a pick, by restoreMenus itself,
     * and by dismissMenus when nothing is open.
     */
    private var reopen: ((Activity) -> Unit)? = null

    fun isMenuShown(): Boolean = dialog?.isShowing == true

    fun showMoreMenu(activity: Activity) {
        val video = fileController.video
        val items = ArrayList<Pair<Int, Int>>()
        // Both adding items appear only when the video may be added; the first one's label becomes
        // delete once it is added.
        if (video.isAddAllowed()) {
            items.add(R.id.add to if (video.added) R.string.delete else R.string.add_to_my_videos)
            items.add(R.id.video_album_add to R.string.vkim_history_attaches_video_menu_add_to_album)
        }
        items.add(R.id.video_toggle_fave to if (video.favorite) R.string.fave_remove else R.string.video_menu_fave)
        items.add(R.id.share to R.string.video_menu_share)
        items.add(R.id.video_copy_link to R.string.video_menu_copy_link)
        items.add(R.id.video_open_in_browser to R.string.video_menu_open_in_browser)
        items.add(R.id.video_report to R.string.video_menu_report)
        // No row is checked (-1), and the reopen lambda reads the video again, so a restored menu
        // reflects its current state.
        showItems(activity, null, items.map { it.first }, items.map { activity.getString(it.second) }, -1) { showMoreMenu(it) }
    }

    /** The qualities, by the player's quality levels ([ADAPTIVE] the adaptive stream, offered for such a video only). */
    fun showQualityMenu(activity: Activity, currentQuality: Int, qualities: List<Int>) {
        // Keeps only levels with a known item, and the adaptive level only for an adaptive video,
        // in the given list's order. For qualities [5, 3, 9] and current 3, known is [5, 3], the
        // rows are 720 and 360, and row 1 is checked; a current level not in known gives -1.
        val known = qualities.filter { QUALITY_ITEMS.containsKey(it) && (it != ADAPTIVE || fileController.video.isAdaptive()) }
        val ids = known.map { QUALITY_ITEMS.getValue(it).first }
        val labels = known.map { activity.getString(QUALITY_ITEMS.getValue(it).second) }
        showItems(activity, R.string.video_playback_quality, ids, labels, known.indexOf(currentQuality)) {
            showQualityMenu(it, currentQuality, qualities)
        }
    }

    fun showSettingsMenu(activity: Activity, currentQuality: Int, hasQualities: Boolean, currentSubtitle: Int, hasSubtitles: Boolean, speedItemId: Int) {
        val ids = ArrayList<Int>()
        val labels = ArrayList<String>()
        if (hasQualities) {
            ids.add(R.id.video_quality)
            // Each row shows its current value after the setting's name; a level missing from
            // QUALITY_ITEMS shows the auto label.
            labels.add(activity.getString(R.string.video_playback_quality) + ": " + qualityLabel(activity, currentQuality))
        }
        if (hasSubtitles) {
            ids.add(R.id.video_subtitles)
            labels.add(activity.getString(R.string.video_playback_subtitles) + ": " +
                activity.getString(if (currentSubtitle < 0) R.string.video_playback_subtitles_off else R.string.video_playback_subtitles_on))
        }
        ids.add(R.id.video_playback_speed)
        labels.add(activity.getString(R.string.video_playback_speed) + ": " + speedLabel(speedItemId))
        showItems(activity, null, ids, labels, -1) {
            showSettingsMenu(it, currentQuality, hasQualities, currentSubtitle, hasSubtitles, speedItemId)
        }
    }

    /** Subtitle track i is item -i; "off" is its own item. */
    fun showSubtitlesMenu(activity: Activity, currentTrack: Int, tracks: SparseArray<String>) {
        val ids = arrayListOf(R.id.video_subtitles_off)
        val labels = arrayListOf(activity.getString(R.string.video_playback_subtitles_off))
        // Off (row 0) is checked when no track is on. With tracks keyed 1 and 3 and currentTrack
        // 3, ids become [off, -1, -3] and checked becomes 2.
        var checked = if (currentTrack < 0) 0 else -1
        for (i in 0 until tracks.size()) {
            val track = tracks.keyAt(i)
            ids.add(-track)
            labels.add(tracks.valueAt(i))
            if (track == currentTrack) {
                checked = ids.size - 1
            }
        }
        showItems(activity, R.string.video_playback_subtitles, ids, labels, checked) {
            showSubtitlesMenu(it, currentTrack, tracks)
        }
    }

    fun showPlaybackSpeedMenu(activity: Activity, speed: Float) {
        val ids = SPEED_ITEMS.map { it.first }
        // The check is an exact float match: 1.5f marks the "1.5x" row, while an unlisted speed
        // gives -1 and no checked row.
        showItems(activity, R.string.video_playback_speed, ids, SPEED_ITEMS.map { it.second }, SPEED_ITEMS.indexOfFirst { it.third == speed }) {
            showPlaybackSpeedMenu(it, speed)
        }
    }

    fun showAlbumsMenu(activity: Activity) {
        LikeBridgeProvider.instance().albumPicker(fileController.video).build().show(activity)
    }

    /** The complaint's kinds; the one picked is sent (video.report). */
    fun showReportDialog(activity: Activity) {
        val reasons = activity.resources.getStringArray(R.array.video_report_reasons)
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.video_menu_report)
            .setItems(reasons) { _, which -> fileController.report(activity, which) }
            .setOnDismissListener { onDismissed() }
            .show()
        opened(dialog) { showReportDialog(it) }
    }

    /** Asks before the video is taken out of the user's videos. */
    fun showDeleteDialog(activity: Activity, text: String) {
        confirm(activity, text) { fileController.removeFromAlbums(activity) }
        // Set after confirm, because confirm records only the dialog, not a way to rebuild it.
        reopen = { showDeleteDialog(it, text) }
    }

    fun showUnsubscribeDialog(activity: Activity, text: String) {
        confirm(activity, text) { callback.onMenuItemSelected(R.id.unsubscribe) }
        reopen = { showUnsubscribeDialog(it, text) }
    }

    /** Closes the open menu, keeping it to be shown again by [restoreMenus]. */
    fun dismissMenus() {
        // The field is cleared before dismiss so onDismissed sees no open dialog and schedules the
        // controls' hiding. With nothing open, reopen is dropped so restoreMenus has nothing stale
        // to show.
        val shown = dialog
        dialog = null
        if (shown == null) {
            reopen = null
        }
        shown?.dismiss()
    }

    fun restoreMenus(activity: Activity) {
        val again = reopen ?: return
        reopen = null
        again(activity)
    }

    private fun confirm(activity: Activity, text: String, action: () -> Unit) {
        val dialog = AlertDialog.Builder(activity)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok) { _, _ -> action() }
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener { onDismissed() }
            .show()
        this.dialog = dialog
        videoView.cancelHideControls()
    }

    private fun showItems(activity: Activity, title: Int?, ids: List<Int>, labels: List<String>, checked: Int, again: (Activity) -> Unit) {
        val builder = AlertDialog.Builder(activity)
        title?.let { builder.setTitle(it) }
        val names = labels.toTypedArray()
        // reopen is cleared first so an answered menu is not restored; the callback may open
        // another menu, which then sets dialog and reopen afresh.
        val pick = { index: Int ->
            reopen = null
            dialog?.dismiss()
            callback.onMenuItemSelected(ids[index])
        }
        // A checked index of 0 or more gives a single-choice list with that row marked; -1 gives a
        // plain list.
        if (checked >= 0) {
            builder.setSingleChoiceItems(names, checked) { _, which -> pick(which) }
        } else {
            builder.setItems(names) { _, which -> pick(which) }
        }
        opened(builder.setOnDismissListener { onDismissed() }.show(), again)
    }

    private fun opened(dialog: AlertDialog, again: (Activity) -> Unit) {
        this.dialog = dialog
        reopen = again
        videoView.cancelHideControls()
    }

    private fun onDismissed() {
        // If a newer dialog is already showing when an older one's dismissal arrives, the field
        // keeps the newer one and the controls stay on screen.
        if (dialog?.isShowing != true) {
            dialog = null
            videoView.scheduleHideControls()
        }
    }

    private fun qualityLabel(activity: Activity, quality: Int): String =
        QUALITY_ITEMS[quality]?.let { activity.getString(it.second) } ?: activity.getString(R.string.video_quality_auto)

    private fun speedLabel(itemId: Int): String = SPEED_ITEMS.firstOrNull { it.first == itemId }?.second ?: "1x"

    companion object {
        private const val ADAPTIVE = -2

        /**
         * Maps a player quality level to its menu item id and label; a level missing here is left
         * out of the quality menu.
         */
        private val QUALITY_ITEMS = linkedMapOf(
            ADAPTIVE to (R.id.video_quality_hls to R.string.video_quality_auto),
            8 to (R.id.video_quality_2160 to R.string.video_quality_2160),
            7 to (R.id.video_quality_1440 to R.string.video_quality_1440),
            6 to (R.id.video_quality_1080 to R.string.video_quality_1080),
            5 to (R.id.video_quality_720 to R.string.video_quality_720),
            4 to (R.id.video_quality_480 to R.string.video_quality_480),
            3 to (R.id.video_quality_360 to R.string.video_quality_360),
            2 to (R.id.video_quality_240 to R.string.video_quality_240),
        )

        /**
         * Each speed as menu item id, label and playback rate; this order is the menu's order.
         */
        private val SPEED_ITEMS = listOf(
            Triple(R.id.video_playback_speed_025, "0.25x", 0.25f),
            Triple(R.id.video_playback_speed_05, "0.5x", 0.5f),
            Triple(R.id.video_playback_speed_075, "0.75x", 0.75f),
            Triple(R.id.video_playback_speed_1, "1x", 1f),
            Triple(R.id.video_playback_speed_125, "1.25x", 1.25f),
            Triple(R.id.video_playback_speed_15, "1.5x", 1.5f),
            Triple(R.id.video_playback_speed_2, "2x", 2f),
        )
    }
}
