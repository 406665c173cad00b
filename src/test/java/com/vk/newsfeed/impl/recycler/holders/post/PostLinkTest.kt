/*
 * Checks the link attachment of a feed post as PrimaryLinkView shows it: the title, the site, and
 * a bookmark button that saves the link to the server's fave_items and removes it again.
 * ClipsScreenRule seeds the server from SEED and signs in user 1, and the tests read the store to
 * see what the button's requests did. The second test changes the stored link before the feed
 * loads, so the screen shows a link the server then refuses to save.
 */
package com.vk.newsfeed.impl.recycler.holders.post

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.newsfeed.impl.fragments.NewsfeedSectionFragment
import com.vk.newsfeed.impl.views.PrimaryLinkView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** A post's shared link in the feed (PrimaryLinkView in PostTextHolder), against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PostLinkTest {
    /**
     * Built per test, so fave_items starts empty each time.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Launches the section screen for feed type 3 and waits for its three rows; row 1 is post 7,
     * which carries the link.
     */
    private fun openFeed(): RecyclerView {
        val app = RuntimeEnvironment.getApplication()
        val activity = rule.launch(NewsfeedSectionFragment.Builder().withFeedType(app, 3).createIntent(app))
        val list = activity.findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
        rule.settle { list.childCount == 3 }
        return list
    }

    @Test
    fun theLinkShowsItsTitleAndSiteAndItsBookmarkButtonAddsItAndTakesItBack() {
        val list = openFeed()
        val link = list.getChildAt(1).findViewById<PrimaryLinkView>(R.id.primary_link)
        assertEquals(View.VISIBLE, link.visibility)
        assertEquals("How to grow tomatoes", link.title.text.toString())
        // The site line shows only the host part of the link's address.
        assertEquals("garden.example.org", link.link.text.toString())
        // Post 3 has no attachment, so its row hides the link view.
        assertEquals(View.GONE, list.getChildAt(2).findViewById<View>(R.id.primary_link).visibility)
        assertFalse(link.bookmark.isSelected)

        link.bookmark.performClick()
        rule.settle { link.bookmark.isSelected }
        // Each saved item as a pair of its link address and the user who saved it.
        val saved = rule.server.store().all("fave_items").map { it.getJSONObject("link").getString("url") to it.getLong("user_id") }
        assertEquals(listOf("https://garden.example.org/tomatoes" to 1L), saved)

        link.bookmark.performClick()
        // A second tap takes the bookmark back, and the server removes the saved item.
        rule.settle { !link.bookmark.isSelected }
        assertEquals(0, rule.server.store().all("fave_items").size)
    }

    @Test
    fun aLinkTheServerWontSaveStaysOutOfTheBookmarks() {
        // Changed in the store before openFeed, so the screen loads the post with the new address,
        // whose scheme is ftp.
        rule.server.store().all("posts").first { it.getLong("id") == 7L }
            .getJSONArray("attachments").getJSONObject(0).getJSONObject("link").put("url", "ftp://garden.example.org/seeds")
        val link = openFeed().getChildAt(1).findViewById<PrimaryLinkView>(R.id.primary_link)

        link.bookmark.performClick()
        // A toast signals the failed save; waiting on it means the reply has been handled before
        // the checks.
        rule.settle { ShadowToast.getLatestToast() != null }
        // The refused request leaves the button unselected and nothing saved.
        assertFalse(link.bookmark.isSelected)
        assertTrue(rule.server.store().all("fave_items").isEmpty())
    }

    companion object {
        /**
         * Post 7's single attachment is a link with only an address and a title, so the site line
         * can come only from the address.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"}],
            "groups": [{"id": 5, "name": "Club"}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 100, "text": "Hello"},
                {"id": 7, "owner_id": -5, "from_id": -5, "date": 200, "text": "Read this",
                 "attachments": [{"type": "link", "link": {"url": "https://garden.example.org/tomatoes", "title": "How to grow tomatoes"}}]}
            ]
        }"""
    }
}
