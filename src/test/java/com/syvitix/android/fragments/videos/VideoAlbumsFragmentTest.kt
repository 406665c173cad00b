/*
 * Tests the video albums grid against the rule's seeded server, built from seed() with user 1
 * signed in. open() starts the navigation activity, routes it to the albums screen for one owner
 * and waits until that screen is shown with its rows bound, so each test calls open() before
 * row(). The first test reads two rows and follows a tap into the album screen. The second deletes
 * an album through the row menu and its confirmation dialog, then checks both the fragment's items
 * and the server's store.
 */
package com.syvitix.android.fragments.videos

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** The grid of an owner's video albums, opened through the navigator with its arguments. */
@RunWith(RobolectricTestRunner::class)
class VideoAlbumsFragmentTest {
    /**
     * Built from seed() for each test; the deletion test reads the same rule's server store
     * afterwards to see the change on the server side.
     */
    @get:Rule
    val rule = ClipsScreenRule(seed(), signedIn = 1)

    /**
     * Waits twice: first for the albums screen to be the shown fragment, then for its data and at
     * least one laid-out row. The count of 2 matches the two albums with owner_id 1 in seed();
     * album 9 belongs to owner 2. So the wait only fits owner 1.
     */
    private fun open(owner: Long): Pair<ImNavigationDelegateActivity, VideoAlbumsFragment> {
        val launcher = rule.launch(Intent(RuntimeEnvironment.getApplication(), ImNavigationDelegateActivity::class.java))
        Navigator(VideoAlbumsFragment::class.java, VideoAlbumsFragment.newInstance(UserId(owner), false).arguments).open(launcher)
        rule.settle { rule.shown(launcher) is VideoAlbumsFragment }
        val fragment = rule.shown(launcher) as VideoAlbumsFragment
        rule.settle { fragment.items.size == 2 && fragment.list.childCount > 0 }
        return launcher to fragment
    }

    /**
     * findViewHolderForAdapterPosition returns null until the row at that position is bound, so
     * the wait comes first and the !! below depends on it.
     */
    private fun row(list: RecyclerView, position: Int): View {
        rule.settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theOwnersAlbumsAreListedAndATapOpensTheAlbum() {
        val (launcher, fragment) = open(1)
        val first = row(fragment.list, 0)
        assertEquals("Trips", first.findViewById<TextView>(R.id.title).text.toString())
        // Album 7 holds videos 11 and 12, since both list 7 in album_ids, which gives the plural
        // count here.
        assertEquals("2 videos", first.findViewById<TextView>(R.id.count).text.toString())
        // Album 8 is listed only by video 12, so its count uses the singular form.
        assertEquals("1 video", row(fragment.list, 1).findViewById<TextView>(R.id.count).text.toString())
        first.performClick()
        rule.settle { rule.shown(launcher) is VideoAlbumFragment }
        val album = rule.shown(launcher) as VideoAlbumFragment
        rule.settle { album.items.size == 2 }
        // The opened album shows the same two videos that gave the first row its count of two.
        assertEquals(listOf(11, 12), album.items.map { it.videoId })
    }

    @Test
    fun theOwnerDeletesAnAlbumOnTheServerAndInTheList() {
        val (_, fragment) = open(1)
        // The row's more button opens a popup menu; the shadow's listener is then fired with the
        // delete item directly, rather than tapping the menu.
        row(fragment.list, 0).findViewById<View>(R.id.more).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.delete))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button confirms the deletion; the list drops from two items to one, leaving
        // album 8.
        rule.settle { fragment.items.size == 1 }
        assertEquals("Hills", fragment.items[0].title)
        // The server's store must no longer hold album 7.
        assertFalse(rule.server.store().all("video_albums").any { it.optInt("id") == 7 })
    }

    /**
     * One user with login credentials. Albums 7 and 8 belong to user 1, and album 9 belongs to
     * another owner so it must not appear. Videos link to albums through album_ids, and those
     * links give the per-album counts.
     */
    private companion object {
        fun seed(): String = JSONObject()
            .put("users", JSONArray().put(JSONObject("""{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}""")))
            .put("video_albums", JSONArray()
                .put(JSONObject("""{"id": 7, "owner_id": 1, "title": "Trips", "updated_time": 1700000000}"""))
                .put(JSONObject("""{"id": 8, "owner_id": 1, "title": "Hills", "updated_time": 1700000000}"""))
                .put(JSONObject("""{"id": 9, "owner_id": 2, "title": "Other"}""")))
            .put("videos", JSONArray()
                .put(JSONObject("""{"id": 11, "owner_id": 1, "title": "Sea", "album_ids": [7]}"""))
                .put(JSONObject("""{"id": 12, "owner_id": 1, "title": "Hills", "album_ids": [7, 8]}""")))
            .toString()
    }
}
