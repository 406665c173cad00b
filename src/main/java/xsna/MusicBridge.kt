/*
 * MusicBridge's get() returns the object itself, giving Java callers an instance to ask for
 * TrackBottomSheets. show builds a padded text view naming the track, opens it in a bottom sheet
 * dialog, keeps that dialog and logs the launch point with the launch context's source.
 */
package xsna

import android.app.Activity
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.vk.core.util.Screen
import com.vk.dto.music.MusicTrack
import com.vk.music.bottomsheets.MusicBottomSheetLaunchPoint
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.logger.MusicLogger

/** What the music screens ask of the app: the menus of a track. */
object MusicBridge {
    @JvmStatic
    fun get(): MusicBridge = this

    fun getTrackBottomSheets(): TrackBottomSheets = TrackBottomSheets
}

/** A track's menu, a bottom sheet that names the track. */
object TrackBottomSheets {
    /**
     * Set only by show; a newer sheet replaces it without dismissing the old one.
     */
    var lastShown: BottomSheetDialog? = null
        private set

    fun show(
        activity: Activity,
        launchPoint: MusicBottomSheetLaunchPoint,
        track: MusicTrack,
        launchContext: MusicPlaybackLaunchContext
    ) {
        val title = TextView(activity).apply {
            val padding = Screen.dp(16)
            setPadding(padding, padding, padding, padding)
            // Null parts drop out: "Song" by "Band" reads "Song — Band", and with no artist it
            // reads just "Song".
            text = listOfNotNull(track.title, track.artist).joinToString(" — ")
        }
        lastShown = BottomSheetDialog(activity).apply {
            setContentView(title)
            show()
        }
        MusicLogger.log("track menu: ", launchPoint, launchContext.source)
    }
}
