/*
 * Shows a track's menu as an AlertDialog list. show gathers label-and-action pairs: a repeat
 * toggle first, then a download or remove-download entry for an authorized user and an
 * unrestricted track. It shows the labels and runs the action at the tapped index. title builds
 * the dialog's heading from the track's name, its 1-based queue place and its play state. Nothing
 * is kept between calls, so each show reads the loop mode, authorization and download state again.
 */
package menus

import actions.TrackActions
import android.app.Activity
import android.app.AlertDialog
import com.syvitix.android.audio.AudioFacade
import com.vk.dto.music.MusicTrack
import com.vk.music.player.LoopMode
import com.vk.music.ui.R
import musicbridge.AuthRouter
import musicplayer.MusicPlayer
import playback.PlaybackStatus
import trackmenu.MenuMode
import trackmenu.PlaybackListener
import trackmenu.TrackInPlaylist

/**
 * The menu of the player's track: its repeat mode, and for a signed-in user its download (or its
 * removal). The title names the track, its place in the queue and, with [playbackStatus], whether
 * it plays.
 */
class TrackMenu(
    private val mode: MenuMode,
    private val playbackContext: MusicPlayer.PlaybackContext,
    private val trackActions: TrackActions,
    private val authRouter: AuthRouter,
    private val player: MusicPlayer,
    private val track: MusicTrack,
    private val playbackListener: PlaybackListener,
    private val fromPlayer: Boolean,
    private val inPlaylist: TrackInPlaylist<*>,
    private val playbackStatus: PlaybackStatus?,
) {
    fun show(activity: Activity) {
        val items = ArrayList<Pair<String, () -> Unit>>()
        // When the loop mode is already TRACK, the entry offers to turn repeat off; any other mode
        // gets the plain repeat label.
        val repeat = if (player.getLoopMode() == LoopMode.TRACK) R.string.music_menu_repeat_off else R.string.music_menu_repeat
        items += activity.getString(repeat) to {
            AudioFacade.toggleRepeat()
            // The listener hears of the change only after AudioFacade has toggled repeat.
            playbackListener.onPlaybackChanged("repeat")
        }
        if (authRouter.isAuthorized() && !trackActions.isRestricted(track)) {
            val actions = DownloadActions(trackActions)
            // The download state is read once, when the menu is built, so the entry does not
            // follow a change made while the dialog is open.
            items += if (track.isDownloaded()) {
                activity.getString(R.string.music_menu_remove_download) to { actions.removeDownload(activity, track, false) }
            } else {
                activity.getString(R.string.music_menu_download) to { actions.download(activity, track) }
            }
        }
        AlertDialog.Builder(activity)
            .setTitle(title(activity))
            .setItems(items.map { it.first }.toTypedArray()) { _, which -> items[which].second() }
            .show()
    }

    private fun title(activity: Activity): String {
        val parts = arrayListOf(track.title.orEmpty())
        val position = inPlaylist.position()
        // position is 0-based, and a negative one leaves the place out; position 2 in a 10-track
        // list gives the format arguments 3 and 10.
        if (fromPlayer && position >= 0) parts += activity.getString(R.string.music_menu_position, position + 1, inPlaylist.size())
        if (playbackStatus != null) {
            parts += activity.getString(if (playbackStatus.isPlaying()) R.string.music_menu_playing else R.string.music_menu_paused)
        }
        return parts.joinToString(" · ")
    }
}
