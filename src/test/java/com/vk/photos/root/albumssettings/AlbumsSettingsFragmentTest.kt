/*
 * Tests the albums settings screen through ClipsScreenRule, which seeds three albums and signs
 * user 1 in. open builds the intent for the given owner, waits for the skeleton to disappear and
 * returns the inner RecyclerView. shown reads one row's checkbox after a layout, and hidden reads
 * is_hidden from the server's store. Each test can therefore check both what the screen shows and
 * what was saved.
 */
package com.vk.photos.root.albumssettings

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.dto.common.id.UserId
import com.vk.lists.RecyclerPaginatedView
import com.vk.photos.root.albumssettings.presentation.AlbumsSettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.R

/**
 * The albums settings, opened through their builder: the owner's albums from photos.getAlbums with
 * whether each is shown, and a tap on an own album hides or shows it, saved on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumsSettingsFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(
        """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Oleg", "last_name": "Petrov"}],
           "photo_albums": [
             {"id": 5, "owner_id": 1, "title": "Summer", "size": 12},
             {"id": 6, "owner_id": 1, "title": "Winter", "size": 1, "is_hidden": 1},
             {"id": 7, "owner_id": 2, "title": "Oleg's trip", "size": 3}
           ]}""",
        signedIn = 1,
    )

    private fun open(owner: Long): RecyclerView {
        val intent = AlbumsSettingsFragment.Builder(UserId(owner)).createIntent(RuntimeEnvironment.getApplication())
        val view = rule.open<AlbumsSettingsFragment>(intent).requireView()
        // The skeleton turning GONE marks the end of the first load, so the list is read only
        // after rows can exist.
        rule.settle { view.findViewById<View>(R.id.albums_settings_skeleton).visibility == View.GONE }
        return view.findViewById<RecyclerPaginatedView>(R.id.albums_settings_list).recyclerView
    }

    private fun shown(list: RecyclerView, position: Int): Boolean =
        ClipsScreenRule.layOut(list).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<CheckBox>(R.id.photos_albums_settings_item_shown).isChecked

    /**
     * optInt yields 0 when is_hidden is absent, so album 5, seeded without the key, reads as 0.
     */
    private fun hidden(id: Long): Int = rule.server.store().byId("photo_albums", id).optInt("is_hidden")

    @Test
    fun listsTheAlbumsAndSavesWhichAreShown() {
        val list = open(1)

        assertEquals(listOf("Summer", "Winter"), rowTexts(list, R.id.photos_albums_settings_item_title))
        // Album 6 is seeded with is_hidden 1, so its checkbox starts unchecked while Summer's
        // starts checked.
        assertEquals(listOf(true, false), listOf(shown(list, 0), shown(list, 1)))
        // Position 2 comes after the two album rows; its root view is a TextView counting them.
        assertEquals("2 albums", (list.findViewHolderForAdapterPosition(2)!!.itemView as TextView).text.toString())

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Waiting on the store after each tap makes the second tap start only after the first save
        // has landed.
        rule.settle { hidden(5) == 1 }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Waits for both the save of album 6 and the flipped checkboxes, since the store and the
        // rows update at different moments.
        rule.settle { hidden(6) == 0 && !shown(list, 0) && shown(list, 1) }

        assertEquals(listOf(1, 0), listOf(hidden(5), hidden(6)))
        assertEquals(listOf(false, true), listOf(shown(list, 0), shown(list, 1)))
    }

    @Test
    fun anotherOwnersAlbumsAreNotChanged() {
        val list = open(2)
        assertEquals(listOf("Oleg's trip"), rowTexts(list, R.id.photos_albums_settings_item_title))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // There is no outcome to wait for here, so the condition is simply true.
        rule.settle { true }
        // Album 7 belongs to owner 2 while user 1 is signed in, and its flag must stay 0 after the
        // tap.
        assertEquals(0, hidden(7))
        assertEquals(true, shown(list, 0))
    }
}
