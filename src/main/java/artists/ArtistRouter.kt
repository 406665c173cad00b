package artists

import android.app.Activity
import com.vk.dto.music.MusicTrack
import com.vk.music.artists.chooser.ArtistChooser
import com.vk.music.common.MusicPlaybackLaunchContext

/** Opens a track's artists from a screen: the app lists them to pick one (ArtistChooser). */
object ArtistRouter {
    @JvmStatic
    fun openArtist(activity: Activity, track: MusicTrack, launchContext: MusicPlaybackLaunchContext) {
        ArtistChooser.show(activity, track) { launchContext.source }
    }
}
