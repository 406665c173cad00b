/*
 * Checks that a tap on a mini player bar leads to MusicBigPlayerFragment, and that the fragment's
 * buttons act on the shared player model. ClipsScreenRule hosts the screens with a signed-in user:
 * launch gives a host, shown reports the current fragment, open starts a fragment from an intent,
 * and settle repeats until its condition holds. The first test goes bar → fragment → player. The
 * second opens the fragment directly with a paused track and expects a play tap to leave it
 * paused.
 */
package com.vk.music.view.player

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.common.MusicServiceLocator
import com.vk.music.player.PlayState
import com.vk.music.ui.R
import com.vk.music.view.ModernSmallPlayerView
import com.vk.navigation.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A tap on the mini player bar opens the full player, whose controls drive the app's player. */
@RunWith(RobolectricTestRunner::class)
class MusicBigPlayerFragmentTest {
    /**
     * Hosts screens with a signed-in user, given by this number.
     */
    @get:Rule
    val screen = ClipsScreenRule(signedIn = 1)

    private val player = MusicServiceLocator.playerModel()
    /**
     * Both queue tracks carry a url.
     */
    private val tracks = listOf(
        MusicTrack(1, UserId(1), "Morning", "Kino", 200, url = "https://example.org/1.mp3"),
        MusicTrack(2, UserId(1), "Rain", "Kino", 180, url = "https://example.org/2.mp3")
    )

    @After
    fun tearDown() {
        player.stop()
        // The player model is the process's one: its headset receiver goes with this test's application.
        MusicServiceLocator.exoPlayerModel().release()
    }

    @Test
    fun theMiniPlayerOpensTheFullPlayerThatDrivesThePlayback() {
        player.play(tracks[0], tracks, MusicPlaybackLaunchContext.USER_AUDIOS)
        // The host opened by the rule. The bar is built on it but not added to any layout; only
        // its click is used.
        val host = screen.launch(null)
        val bar = ModernSmallPlayerView(host)
        bar.showTrack()
        bar.performClick()
        var fragment: MusicBigPlayerFragment? = null
        // Repeats until the shown fragment is a MusicBigPlayerFragment whose view exists. The
        // lambda keeps the fragment it found.
        screen.settle { fragment = screen.shown(host) as? MusicBigPlayerFragment; fragment?.view != null }
        checkNotNull(fragment)
        val view = fragment!!.requireView()
        assertEquals("Morning", view.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Kino", view.findViewById<TextView>(R.id.artist).text.toString())

        view.findViewById<ImageView>(R.id.play_pause_button).performClick()
        assertEquals(PlayState.PAUSED, player.playState)
        // After the pause, the button's description flips to "Play".
        assertEquals("Play", view.findViewById<View>(R.id.play_pause_button).contentDescription)

        view.findViewById<View>(R.id.next_button).performClick()
        assertEquals("Rain", player.currentTrack?.title)
        // The title follows the player after "next" with no extra call, unlike the mini bar, which
        // needs showTrack.
        assertEquals("Rain", view.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun aRestrictedTrackIsNotPlayed() {
        // Unlike the queue tracks, this one has no url, and it is played with no queue.
        val restricted = MusicTrack(3, UserId(1), "Closed", "Kino", 100)
        player.play(restricted, null, MusicPlaybackLaunchContext.USER_AUDIOS)
        // Paused before the fragment opens, so only the fragment's play tap could start it again.
        player.pause()
        val fragment = screen.open<MusicBigPlayerFragment>(Navigator(MusicBigPlayerFragment::class.java).createIntent(RuntimeEnvironment.getApplication()))
        fragment.requireView().findViewById<View>(R.id.play_pause_button).performClick()
        // The play tap leaves the player paused.
        assertEquals(PlayState.PAUSED, player.playState)
    }
}
