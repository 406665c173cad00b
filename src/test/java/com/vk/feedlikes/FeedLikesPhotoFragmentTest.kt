/*
 * Launches FeedLikesPhotoFragment from its Builder's intent, on the rule's server seeded with
 * three photos, two of them liked by the signed-in user. findRecycler searches the content
 * container for the RecyclerView. photoDescriptions lays that list out 4000 pixels tall and reads
 * the content descriptions of the children that carry a tag, which the tests count as photo cells.
 * One test expects the liked photos by date, newest first. The other sets a token the server
 * doesn't know and expects the error view and no photos.
 */
package com.vk.feedlikes

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The photos the user liked, opened through the screen's builder as the app opens it, loaded from
 * the API stand-in (fave.getPhotos): only liked photos, newest first.
 */
@RunWith(RobolectricTestRunner::class)
class FeedLikesPhotoFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    private fun photoDescriptions(list: RecyclerView): List<String> {
        // At 4000 pixels the list has room to lay out far more cells than the seed holds.
        layOut(list, height = 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.tag != null }.map { it.contentDescription.toString() }
    }

    private fun findRecycler(view: View): RecyclerView {
        if (view is RecyclerView) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) {
                // runCatching turns a branch without a RecyclerView into a caught exception, so
                // the search moves on to the next child. The return inside the inline lambda
                // returns from findRecycler itself, so the first RecyclerView found depth-first
                // wins.
                runCatching { return findRecycler(view.getChildAt(i)) }
            }
        }
        throw NoSuchElementException("no list")
    }

    @Test
    fun theLikedPhotosAreShownNewestFirst() {
        val intent = FeedLikesPhotoFragment.Builder().createIntent(RuntimeEnvironment.getApplication())
        val activity = rule.launch(intent)
        val list = findRecycler(activity.findViewById<View>(R.id.content_container))
        // The photos arrive after the load, so settle repeats the check until two are laid out.
        settle { photoDescriptions(list).size >= 2 }

        assertEquals("Liked", activity.findViewById<Toolbar>(R.id.toolbar).title)
        // photo 102 is not liked and stays out
        assertEquals(listOf("Beach", "Forest"), photoDescriptions(list))
    }

    @Test
    fun anApiErrorShowsTheListsErrorState() {
        // a token the API stand-in doesn't know: fave.getPhotos answers with the API's error
        ApiRequest.accessToken = "unknown-token"
        val intent = FeedLikesPhotoFragment.Builder().createIntent(RuntimeEnvironment.getApplication())
        // The RecyclerPaginatedView is taken as the first child of the content container.
        val paginated = rule.launch(intent).findViewById<android.view.ViewGroup>(R.id.content_container).getChildAt(0) as com.vk.lists.RecyclerPaginatedView
        settle { paginated.errorView?.isShown == true }

        assertTrue(paginated.errorView.isShown)
        // The error state leaves no photo cells in the list.
        assertEquals(0, photoDescriptions(findRecycler(paginated)).size)
    }

    companion object {
        private const val SIZES = """[{"type": "m", "url": "http://localhost/p.jpg", "width": 130, "height": 100}]"""
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "photos": [
                {"id": 101, "owner_id": 5, "album_id": 10, "date": 300, "text": "Beach", "sizes": $SIZES, "likes": {"count": 3, "user_likes": 1}},
                {"id": 102, "owner_id": 5, "album_id": 10, "date": 100, "text": "Lake", "sizes": $SIZES, "likes": {"count": 2, "user_likes": 0}},
                {"id": 104, "owner_id": 7, "album_id": 12, "date": 200, "text": "Forest", "sizes": $SIZES, "likes": {"count": 1, "user_likes": 1}}
            ]
        }"""
    }
}
