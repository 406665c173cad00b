/*
 * Checks the album picker against a seed with two albums of owner 1 and one of owner 2. open
 * builds the intent for owner 1 with album 6 as the current album and waits for the skeleton to
 * go. The first test reads the rows and picks one. The second points requests at a failing host
 * before opening and checks the list's own error view.
 */
package com.vk.photos.root.selectalbum

import android.app.Activity
import android.view.View
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.dto.common.id.UserId
import com.vk.lists.RecyclerPaginatedView
import com.vk.photos.root.selectalbum.presentation.SelectAlbumFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.R

/**
 * The album picker, opened through its builder: it lists the owner's albums from photos.getAlbums,
 * offers every album but the one the photos are in, and hands the picked one back.
 */
@RunWith(RobolectricTestRunner::class)
class SelectAlbumFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(
        """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
           "photo_albums": [
             {"id": 5, "owner_id": 1, "title": "Summer", "size": 12},
             {"id": 6, "owner_id": 1, "title": "Winter", "size": 1},
             {"id": 7, "owner_id": 2, "title": "Someone else's", "size": 3}
           ]}""",
        signedIn = 1,
    )

    private fun open(): SelectAlbumFragment {
        // 6 is Winter, the album the photos are in, which the test expects as a disabled row.
        val intent = SelectAlbumFragment.Builder(UserId(1), 6).createIntent(RuntimeEnvironment.getApplication())
        val fragment = rule.open<SelectAlbumFragment>(intent)
        rule.settle { fragment.requireView().findViewById<View>(R.id.photos_select_album_skeleton).visibility == View.GONE }
        return fragment
    }

    @Test
    fun listsTheOwnersAlbumsAndHandsThePickedOneBack() {
        val fragment = open()
        val list = fragment.requireView().findViewById<RecyclerPaginatedView>(R.id.photos_select_album_list).recyclerView

        assertEquals(listOf("Summer", "Winter"), rowTexts(list, R.id.photos_select_album_item_title))
        // Counts follow plural forms: size 12 gives "12 photos" and size 1 gives "1 photo".
        assertEquals(listOf("12 photos", "1 photo"), rowTexts(list, R.id.photos_select_album_item_count))
        val winter = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertFalse(winter.isEnabled)
        // performClick returns false when no click listener runs, so the disabled row does
        // nothing.
        assertFalse(winter.performClick())

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val activity = shadowOf(rule.activity)
        assertEquals(Activity.RESULT_OK, activity.resultCode)
        // The default of 0 matches no seeded album, so a missing extra fails the check.
        assertEquals(5, activity.resultIntent.getIntExtra(SelectAlbumFragment.RESULT_ALBUM_ID, 0))
        // The picker sets the result on its hosting activity, which then finishes.
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun aFailedFirstPageShowsTheListsError() {
        // Set before open, so the very first page request fails.
        ApiRequest.host = "http://127.0.0.1:1/"
        val fragment = open()
        val list = fragment.requireView().findViewById<RecyclerPaginatedView>(R.id.photos_select_album_list)

        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.VISIBLE, list.errorView.visibility)
        // No rows appear even though albums are seeded, because none were received.
        assertEquals(0, list.recyclerView.adapter!!.itemCount)
    }
}
