/*
 * Drives ProfilePhotoTagsFragment through ClipsScreenRule, seeded inline with three users and
 * three tags, with user 1 signed in. Rows are read after layOut through the view holders at given
 * adapter positions, and the server's store is checked after each answer. The first test confirms
 * one tag and declines the other, then expects the activity to finish. The second test points
 * ApiRequest at an unreachable host before opening and restores the server URL before tapping the
 * footer.
 */
package com.vk.profile.ui.photos.phototags

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import profile.R

/**
 * The paged photo tags screen, opened through its builder: it lists the user's new tags
 * (photos.getNewTags), answers each (photos.confirmTag, photos.removeTag) and closes once none is
 * left; a failed load shows the error and a footer that loads again.
 */
@RunWith(RobolectricTestRunner::class)
class ProfilePhotoTagsFragmentTest {
    /**
     * Tags 10 and 11 are for user 1 and tag 12 is for user 2, so two rows are expected.
     */
    @get:Rule
    val rule = ClipsScreenRule(
        """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"},
                      {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                      {"id": 3, "first_name": "Vera", "last_name": "Sokolova"}],
           "photo_tags": [
             {"id": 10, "user_id": 1, "placer_id": 2, "date": 100, "photo": {"id": 55, "owner_id": 2, "sizes": []}},
             {"id": 11, "user_id": 1, "placer_id": 3, "date": 90, "photo": {"id": 56, "owner_id": 3, "sizes": []}},
             {"id": 12, "user_id": 2, "placer_id": 3, "date": 80, "photo": {"id": 57, "owner_id": 3, "sizes": []}}
           ]}""",
        signedIn = 1
    )

    /**
     * rule.open returns the fragment itself, so the tests reach its view and its list directly.
     */
    private fun open() = rule.open<ProfilePhotoTagsFragment>(
        ProfilePhotoTagsFragment.Builder().createIntent(RuntimeEnvironment.getApplication())
    )

    /**
     * Lays the recycler out on every call, so view holders exist for the laid-out positions when
     * they are looked up.
     */
    private fun ProfilePhotoTagsFragment.list(): RecyclerView = layOut(requireView().findViewById(R.id.recycler))

    /**
     * Fails through !! when no holder exists at that position.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun answersEachTagAndClosesWhenNoneIsLeft() {
        val fragment = open()
        rule.settle { fragment.list().adapter!!.itemCount == 2 }
        // Tag 10, placed by user 2 at date 100, comes before tag 11, placed by user 3 at date 90.
        assertEquals(listOf("Boris Orlov", "Vera Sokolova"), rowTexts(fragment.list(), R.id.photo_tags_item_title))
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.footer).visibility)

        // Confirms tag 10.
        fragment.list().row(0).findViewById<View>(R.id.photo_tags_item_confirm).performClick()
        // Waits until the row's confirm button is gone; the row itself is expected to stay in the
        // list.
        rule.settle { fragment.list().findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.photo_tags_item_confirm)?.visibility == View.GONE }
        assertTrue(rule.server.store().byId("photo_tags", 10).getBoolean("confirmed"))
        // A confirmed tag stays listed, so the count is still 2 and the screen stays open.
        assertEquals(2, fragment.list().adapter!!.itemCount)
        assertFalse(rule.activity.isFinishing)

        // Declines tag 11, the last one without an answer, which should delete it on the server
        // and close the screen.
        fragment.list().row(1).findViewById<View>(R.id.photo_tags_item_decline).performClick()
        rule.settle { rule.activity.isFinishing }
        assertNull(rule.server.store().byId("photo_tags", 11))
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun aFailedLoadShowsTheErrorAndTheFooterLoadsAgain() {
        // Port 1 on loopback, so connections fail and the first load ends in the error state.
        ApiRequest.host = "http://127.0.0.1:1/"
        val fragment = open()
        val footer = fragment.requireView().findViewById<View>(R.id.footer)
        rule.settle { footer.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.error_text).visibility)
        assertEquals(0, fragment.list().adapter!!.itemCount)

        // Restored before the tap, so the second load reaches the seeded server.
        ApiRequest.host = rule.server.url()
        fragment.requireView().findViewById<TextView>(R.id.footer_text).performClick()
        rule.settle { fragment.list().adapter!!.itemCount == 2 }
        assertEquals(2, fragment.list().adapter!!.itemCount)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.error_text).visibility)
        assertEquals(View.GONE, footer.visibility)
    }
}
