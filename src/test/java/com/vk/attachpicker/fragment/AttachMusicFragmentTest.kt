/*
 * Checks the music picker with user 1 signed in, against seeded audio owned by users 1 and 2 and
 * group -5. open waits until the list under the picker's extra content has more than one item. The
 * tests then read titles, durations and check marks from laid-out rows. Picking a row shows the
 * Done item, which hands the picked tracks back. A row's play button drives the shared player
 * model, which the test stops and releases afterwards.
 */
package com.vk.attachpicker.fragment

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.dto.common.id.UserId
import com.vk.music.common.MusicServiceLocator
import com.vk.dto.music.MusicTrack
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Attach music: the picker opened through its builder lists the owner's tracks from audio.get (a
 * group's, then the signed-in user's own), picks rows up to its limit and hands the picked tracks
 * back as "audio".
 */
@RunWith(RobolectricTestRunner::class)
class AttachMusicFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search that returns the first RecyclerView under the view, or null if there is
     * none.
     */
    private fun findList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    private fun open(builder: BaseAttachPickerFragment.Builder): Pair<AttachMusicFragment, RecyclerView> {
        val fragment = rule.open<AttachMusicFragment>(builder.createIntent(app))
        lateinit var rows: RecyclerView
        // The view is laid out and searched again on every round, so a list that appears after the
        // first round is still found.
        rule.settle { rows = findList(layOut(fragment.requireView()).findViewById(R.id.attach_picker_extra_content))!!; rows.adapter!!.itemCount > 1 }
        return fragment to rows
    }

    private fun row(rows: RecyclerView, title: String): View = layOut(rows).let {
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title)?.text == title }
    }

    @Test
    fun picksATrackOfTheUserAndHandsItBack() {
        val (fragment, rows) = open(AttachMusicFragment.Builder().setPeerId(2000000001).setPeerTitle("Friends"))
        // Only owner 1's tracks are listed: 23 is Boris's and 24 the group's, and neither shows
        // when no owner is set.
        assertEquals(listOf("Morning", "Rain"), rowTexts(rows, R.id.title))
        // Durations in seconds are shown as minutes:seconds: 65 gives 1:05 and 200 gives 3:20.
        assertEquals(listOf("1:05", "3:20"), rowTexts(rows, R.id.duration))
        assertEquals(2, fragment.getPickerAdapter()!!.ownItemsCount)

        // Reads the Done item's visibility again on every call, so it can be checked both before
        // and after a pick.
        val done = { shadowOf(fragment.requireActivity()).optionsMenu.findItem(R.id.attach_picker_done).isVisible }
        assertFalse(done())
        // A tap picks the row without finishing the activity, and Done appears once something is
        // picked.
        row(rows, "Rain").performClick()
        // One settle round drains the main looper, so the rebind and the menu update have both
        // run.
        rule.settle { true }
        assertEquals(View.VISIBLE, row(rows, "Rain").findViewById<View>(R.id.attach_picker_check).visibility)
        assertTrue(done())

        shadowOf(fragment.requireActivity()).clickMenuItem(R.id.attach_picker_done)
        val activity = fragment.requireActivity()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        // Only track 22, Rain, is picked, and it comes back under the "audio" key.
        assertEquals(listOf(22), result.getParcelableArrayListExtra<MusicTrack>("audio")!!.map { it.id })
        assertEquals("mMusic", result.getStringExtra("source"))
    }

    @Test
    fun aRowsPlayButtonPlaysItsTrackFromTheListAndShowsItPlaying() {
        val (_, rows) = open(AttachMusicFragment.Builder())
        row(rows, "Rain").findViewById<View>(R.id.play).performClick()
        rule.settle { true }
        val player = MusicServiceLocator.playerModel()
        assertEquals(22, player.currentTrack?.id)
        assertTrue(player.isPlaying)
        // The play button is activated only on the row of the track that is currently playing.
        assertTrue(row(rows, "Rain").findViewById<View>(R.id.play).isActivated)
        assertFalse(row(rows, "Morning").findViewById<View>(R.id.play).isActivated)
        player.stop()
        // The player model is the process's one: its headset receiver goes with this test's application.
        MusicServiceLocator.exoPlayerModel().release()
    }

    @Test
    fun aGroupsTracksAreFollowedByTheUsersOwn() {
        val (_, rows) = open(AttachMusicFragment.Builder().setOwnerId(UserId(-5)))
        // The wait in open stops as soon as there is more than one item, so here it goes on until
        // all 4 are in. That is one more than the 3 titled rows, so one item has no title view.
        rule.settle { rows.adapter!!.itemCount == 4 }
        // The group's track comes first, followed by the user's own two.
        assertEquals(listOf("Club anthem", "Morning", "Rain"), rowTexts(rows, R.id.title))
    }

    companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"}],
            "groups": [{"id": 5, "name": "Club"}],
            "audio": [
                {"id": 21, "owner_id": 1, "title": "Morning", "artist": "Anna", "duration": 65},
                {"id": 22, "owner_id": 1, "title": "Rain", "artist": "Anna", "duration": 200},
                {"id": 23, "owner_id": 2, "title": "Not mine", "duration": 10},
                {"id": 24, "owner_id": -5, "title": "Club anthem", "duration": 120}
            ]
        }"""
    }
}
