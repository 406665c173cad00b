/*
 * Opens NewsSearchFragment for group wall -5 through its builder, under ClipsScreenRule signed in
 * as user 1, and runs one query the way the keyboard's search action would. The seed mixes
 * matching and non-matching posts on the group wall with an archived post and a matching post on
 * another owner's wall. The results therefore show filtering by owner, by text and by the archive
 * flag.
 */
package com.vk.newsfeed.impl.fragments

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The search of a wall, opened through the builder of the wall's search button. */
@RunWith(RobolectricTestRunner::class)
class NewsSearchFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun search(fromArchive: Boolean, query: String): List<String?> {
        // The owner name set here is what the toolbar shows as its title.
        val intent = NewsSearchFragment.forOwner(UserId(-5)).setOwnerName("Cooks Club").setFromArchive(fromArchive)
            .createIntent(RuntimeEnvironment.getApplication())
        val fragment: NewsSearchFragment = rule.open(intent)
        assertEquals("Cooks Club", fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        val field = fragment.requireView().findViewById<EditText>(R.id.news_search_query)
        field.setText(query)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        rule.settle { fragment.getAdapter().itemCount > 0 }
        return fragment.getAdapter().items.map { (it as Post).text }
    }

    @Test
    fun theQuerySentFromTheKeyboardFindsTheWallsPostsThatHoldIt() {
        // Matching ignores case ("SOUP"), lists newer posts first (dates 300, then 100), and skips
        // both the archived post and the post on user 1's wall.
        assertEquals(listOf("Pumpkin SOUP for autumn", "Soup of the day"), search(fromArchive = false, query = "soup"))
    }

    @Test
    fun fromTheArchiveOnlyTheArchivedPostsAreSearched() {
        // Only post 4 is flagged as archived, so it alone is found.
        assertEquals(listOf("Last year's soup"), search(fromArchive = true, query = "soup"))
    }

    private companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "groups": [{"id": 5, "name": "Cooks Club"}],
            "posts": [
                {"id": 1, "owner_id": -5, "from_id": -5, "date": 100, "text": "Soup of the day"},
                {"id": 2, "owner_id": -5, "from_id": -5, "date": 300, "text": "Pumpkin SOUP for autumn"},
                {"id": 3, "owner_id": -5, "from_id": -5, "date": 200, "text": "Bread basics"},
                {"id": 4, "owner_id": -5, "from_id": -5, "date": 50, "text": "Last year's soup", "archived": true},
                {"id": 5, "owner_id": 1, "from_id": 1, "date": 400, "text": "Anna's soup"}
            ]
        }"""
    }
}
