/*
 * Checks the video picker with user 1 signed in, against seeded videos of users 1 and 2 and group
 * -5. open waits until the list under the extra content has an item. The tests then check laid-out
 * rows: titles, view counts, the live and restriction badges, and check marks. Taps pick and
 * unpick rows up to the builder's limit, and Done returns the picked videos with RESULT_OK.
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
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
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
 * Attach a video: the picker opened through its builder lists the owner's videos from video.get
 * (a group's, then the signed-in user's own), picks rows up to its limit and hands the picked
 * videos back.
 */
@RunWith(RobolectricTestRunner::class)
class AttachVideoFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Lays out the fragment, then takes the first RecyclerView under the extra content; !! throws
     * if there is none yet.
     */
    private fun list(fragment: AttachVideoFragment): RecyclerView =
        layOut(fragment.requireView()).findViewById<View>(R.id.attach_picker_extra_content).let { findList(it)!! }

    private fun findList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    private fun open(builder: BaseAttachPickerFragment.Builder): Pair<AttachVideoFragment, RecyclerView> {
        val fragment = rule.open<AttachVideoFragment>(builder.createIntent(app))
        lateinit var rows: RecyclerView
        // The wait ends at one item; the group tests then wait on their own for all three.
        rule.settle { rows = list(fragment); rows.adapter!!.itemCount > 0 }
        return fragment to rows
    }

    @Test
    fun picksAVideoOfTheUserAndHandsItBack() {
        val (fragment, rows) = open(AttachVideoFragment.Builder())
        assertEquals(listOf("Sea at dawn", "Live from the park"), rowTexts(rows, R.id.title))
        // View counts are grouped by thousands with a space, so 1234 reads "1 234". Video 13 has
        // no views field and reads 0.
        assertEquals(listOf("1 234 views", "0 views"), rowTexts(rows, R.id.info))
        // Video 13 is marked live, so its duration slot shows LIVE instead of a time.
        assertEquals("LIVE", rows.getChildAt(1).findViewById<TextView>(R.id.duration).text.toString())

        val done = { shadowOf(fragment.requireActivity()).optionsMenu.findItem(R.id.attach_picker_done).isVisible }
        assertFalse(done())
        // open has already laid the rows out, so child 0 is Sea at dawn.
        rows.getChildAt(0).performClick()
        rule.settle { true }
        layOut(rows)
        // The check's visibility is read after a fresh layout, so the rebind has taken effect.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById<View>(R.id.attach_picker_check).visibility)
        assertTrue(done())

        shadowOf(fragment.requireActivity()).clickMenuItem(R.id.attach_picker_done)
        val activity = fragment.requireActivity()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        val picked = result.getParcelableArrayListExtra<VideoFile>("video")!!
        // The picked videos come back under "video" and are compared by videoId: only 11.
        assertEquals(listOf(11), picked.map { it.videoId })
        assertEquals("mVideo", result.getStringExtra("source"))
    }

    @Test
    fun aGroupsVideosAreFollowedByTheUsersOwn() {
        val (_, rows) = open(AttachVideoFragment.Builder().setOwnerId(UserId(-5)))
        // Three items: the group's video, then the user's own two; Boris's video 12 never shows.
        rule.settle { rows.adapter!!.itemCount == 3 }
        assertEquals(listOf("Club meeting", "Sea at dawn", "Live from the park"), rowTexts(rows, R.id.title))
    }

    @Test
    fun pickingStopsAtTheLimitAndAPickedRowIsUnpickedByASecondClick() {
        val (fragment, rows) = open(AttachVideoFragment.Builder())
        val picker = fragment.getPickerAdapter()!!
        layOut(rows)
        rows.getChildAt(0).performClick()
        // With the default builder the limit is one, so this second tap is ignored while 11 is
        // picked.
        rows.getChildAt(1).performClick()
        assertEquals(listOf(11), picker.selected.map { it.videoId })
        // Tapping a picked row again unpicks it, which leaves the selection empty.
        rows.getChildAt(0).performClick()
        assertTrue(picker.selected.isEmpty())
    }

    @Test
    fun aRestrictedVideoShowsTheRestrictionInPlaceOfItsDuration() {
        val (_, rows) = open(AttachVideoFragment.Builder().setOwnerId(UserId(-5)))
        rule.settle { rows.adapter!!.itemCount == 3 }
        layOut(rows)
        // Row 0 is the group's Club meeting. Its restriction shows an overlay and hides the
        // duration.
        val row = rows.getChildAt(0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.overlay).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.duration).visibility)
    }

    companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"}],
            "groups": [{"id": 5, "name": "Club"}],
            "videos": [
                {"id": 11, "owner_id": 1, "title": "Sea at dawn", "duration": 65, "views": 1234},
                {"id": 12, "owner_id": 2, "title": "Not mine", "duration": 10},
                {"id": 13, "owner_id": 1, "title": "Live from the park", "live": 1},
                {"id": 14, "owner_id": -5, "title": "Club meeting", "duration": 600, "restriction": {"title": "18+"}}
            ]
        }"""
    }
}
