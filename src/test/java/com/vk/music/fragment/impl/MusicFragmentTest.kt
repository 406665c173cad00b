/*
 * Opens user 2's music through the profile audios builder as another owner's list and checks the
 * rows and what a tap plays. Of the three seeded audios, only the two that user 2 owns are listed,
 * each shown as a title followed by an artist. Tapping the second row starts the process-wide
 * player on that track, which the test then stops and releases.
 */
package com.vk.music.fragment.impl

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.music.common.MusicServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An owner's music, opened through the builder of the profile's "audios" section. */
@RunWith(RobolectricTestRunner::class)
class MusicFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun anothersTracksAreListedAndATapPlaysThemFromTheOneTapped() {
        // Owner 2 is not the signed-in user 1, hence setOtherOwner(true).
        val intent = MusicFragmentBuilder().setOwnerId(UserId(2)).setRef("user_audios").setOtherOwner(true)
            .createIntent(RuntimeEnvironment.getApplication())
        val fragment: MusicFragment = rule.open(intent)
        // Waits for the two tracks owned by user 2, ids 1 and 2.
        rule.settle { fragment.items.size == 2 }
        assertEquals("Music", fragment.requireView().findViewById<TextView>(R.id.grid_title).text.toString())
        val list = ClipsScreenRule.layOut(fragment.requireView().findViewById<RecyclerView>(R.id.grid_list))
        // Rows are bound asynchronously, so this waits until the second row has a view holder.
        rule.settle { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("Rain", "Boris", "Night", "Boris"), ClipsScreenRule.shownTexts(list))

        // Tapping row 1, the second row, starts playback from Night rather than from the first
        // track.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val player = MusicServiceLocator.playerModel()
        assertEquals("Night", player.currentTrack?.title)
        assertTrue(player.isPlaying)
        player.stop()
        // The player model is the process's one: its headset receiver goes with this test's application.
        MusicServiceLocator.exoPlayerModel().release()
    }

    private companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"}],
            "audio": [
                {"id": 1, "owner_id": 2, "title": "Rain", "artist": "Boris", "duration": 100, "url": "https://example.org/rain.mp3"},
                {"id": 2, "owner_id": 2, "title": "Night", "artist": "Boris", "duration": 120, "url": "https://example.org/night.mp3"},
                {"id": 3, "owner_id": 1, "title": "Anna's song", "artist": "Anna", "duration": 90}
            ]
        }"""
    }
}
