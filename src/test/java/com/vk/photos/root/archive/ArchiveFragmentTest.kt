/*
 * Exercises the archive screen against a seed with two archived photos and one that is not. open
 * waits for the skeleton to go, then returns the fragment and its laid-out list. cells reads each
 * on-screen cell's content description, popupItems reads the rows of the newest popup window, and
 * archived reads a photo's flag from the server store. The single test runs in order, first
 * returning one photo and then deleting the other, so its second half depends on the first.
 */
package com.vk.photos.root.archive

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.lists.RecyclerPaginatedView
import com.vk.photos.root.archive.presentation.ArchiveFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import xsna.R

/**
 * The photo archive, opened through its builder: the user's archived photos from the stand-in; a
 * long tap selects a photo and offers its menu, whose first item returns it to its album, and the
 * toolbar's menu deletes the selected photos after a confirmation.
 */
@RunWith(RobolectricTestRunner::class)
class ArchiveFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(
        """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
           "photos": [
             {"id": 11, "owner_id": 1, "album_id": 5, "date": 100, "archived": 1, "text": "Lake"},
             {"id": 12, "owner_id": 1, "album_id": 5, "date": 200, "archived": 1, "text": "Forest"},
             {"id": 13, "owner_id": 1, "album_id": 5, "date": 300, "text": "City"}
           ]}""",
        signedIn = 1,
    )

    private fun open(): Pair<ArchiveFragment, RecyclerView> {
        val intent = ArchiveFragment.Builder(UserId(1)).createIntent(RuntimeEnvironment.getApplication())
        val fragment = rule.open<ArchiveFragment>(intent)
        val view = fragment.requireView()
        rule.settle { view.findViewById<View>(R.id.archiveSkeleton).visibility == View.GONE }
        return fragment to ClipsScreenRule.layOut(view.findViewById<RecyclerPaginatedView>(R.id.archiveList).recyclerView)
    }

    private fun cells(list: RecyclerView): List<String> {
        ClipsScreenRule.layOut(list)
        // Only attached children are read after a layout pass, so this lists what is on screen
        // rather than the whole adapter.
        return (0 until list.childCount).map { list.getChildAt(it).contentDescription.toString() }
    }

    /**
     * The safe call covers a deleted photo, for which byId yields null; a photo without the flag
     * yields 0.
     */
    private fun archived(id: Long): Int? = rule.server.store().byId("photos", id)?.optInt("archived")

    private fun popupItems(): List<TextView> {
        // Robolectric's application shadow keeps the most recent popup window. Its content is cast
        // to a ViewGroup of TextViews, so a different menu layout fails here with a
        // ClassCastException.
        val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup
        return (0 until content.childCount).map { content.getChildAt(it) as TextView }
    }

    @Test
    fun returnsAPhotoToItsAlbumAndDeletesTheSelected() {
        val (fragment, list) = open()
        // Photo 13 is not archived. The two archived ones come newest first: date 200 (Forest)
        // before 100 (Lake).
        assertEquals(listOf("Forest", "Lake"), cells(list))

        // Child 0 is Forest, photo 12.
        list.getChildAt(0).performLongClick()
        popupItems().first { it.text == "Return from archive" }.performClick()
        rule.settle { archived(12) == 0 }
        assertEquals(0, archived(12))
        // The list is waited on separately from the store, since the cell disappears only after
        // the server change is seen.
        rule.settle { cells(list) == listOf("Lake") }
        assertEquals(listOf("Lake"), cells(list))

        // Lake, photo 11, is now the only cell; a long tap selects it, and the toolbar's menu
        // button is expected to show.
        list.getChildAt(0).performLongClick()
        fragment.requireView().findViewById<View>(R.id.archiveToolbar).let { toolbar ->
            val menu = (toolbar as com.vk.photos.root.presentation.views.PhotoFlowToolbarView).menuButton
            assertEquals(View.VISIBLE, menu.visibility)
            menu.performClick()
        }
        popupItems().first { it.text == "Delete" }.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The photo is removed only after the dialog's positive button is tapped.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rule.settle { rule.server.store().byId("photos", 11) == null }

        assertNull(rule.server.store().byId("photos", 11))
        // Photo 13 was never archived and photo 12 only had its flag cleared, so both remain, in
        // store order.
        assertEquals(listOf("Forest", "City"), rule.server.store().all("photos").map { it.optString("text") })
        rule.settle { cells(list).isEmpty() }
        assertEquals(emptyList<String>(), cells(list))
    }
}
