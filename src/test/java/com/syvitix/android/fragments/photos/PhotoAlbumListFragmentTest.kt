/*
 * Drives the photo album list screen end to end against the seeded stub server that the rule
 * holds. open() launches the host activity, opens the list for owner 1 and waits for its five
 * entries, and row() brings one entry's view into existence so it can be clicked. The tests tap
 * through to a single album, rename and delete it from that album's options menu, create albums
 * through the editor, and delete one from a row's own menu. Each time they check both the list's
 * data and the server store. saveInEditor() must follow a click that starts the editor for a
 * result, since it consumes the next such started activity.
 */
package com.syvitix.android.fragments.photos

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.profile.ui.photos.album.PhotoAlbumFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** The old grid of an owner's photo albums, opened by its Builder. */
@RunWith(RobolectricTestRunner::class)
class PhotoAlbumListFragmentTest {
    /**
     * Every seeded album has owner_id 1, the only seeded user, which is also the id signed in here
     * and the uid that open() passes to the list.
     */
    @get:Rule
    val rule = ClipsScreenRule(seed(), signedIn = 1)

    /**
     * Returns the host activity, the list screen and its RecyclerView; every test starts here, so
     * each one acts on the same five-entry list.
     */
    private fun open(): Triple<ImNavigationDelegateActivity, PhotoAlbumListFragment, RecyclerView> {
        val launcher = rule.launch(Intent(RuntimeEnvironment.getApplication(), ImNavigationDelegateActivity::class.java))
        PhotoAlbumListFragment.Builder().apply { args.putParcelable("uid", UserId(1)) }.open(launcher)
        rule.settle { rule.shown(launcher) is PhotoAlbumListFragment }
        val fragment = rule.shown(launcher) as PhotoAlbumListFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list)
        // Five entries are the two system albums, the count header and the two owner albums;
        // waiting for a laid-out child as well lets row() find view holders at once.
        rule.settle { fragment.data.size == 5 && list.childCount > 0 }
        return Triple(launcher, fragment, list)
    }

    /**
     * A view holder exists only for a position the RecyclerView has attached, so the list is
     * scrolled there first, and the !! relies on the settle condition having been met.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        rule.settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theSystemAlbumsComeTitledThenAHeaderThenTheOwnersAndATapOpensOneWhoseEditAndDeleteTheGridFollows() {
        val (launcher, fragment, list) = open()
        // The albums with negative ids come first, under display titles rather than their seeded
        // titles "profile" and "wall". Then comes a header counting the owner's two other albums,
        // and then those albums in seed order.
        assertEquals(listOf("Profile photos", "Wall photos", "2 albums", "Summer", "Winter"), fragment.data.map { it.title })
        // Position 3 is Summer, and its seeded size of 3 is what the count label shows.
        assertEquals("3", row(list, 3).findViewById<TextView>(R.id.album_count).text.toString())
        row(list, 3).performClick()
        rule.settle { rule.shown(launcher) is PhotoAlbumFragment }
        // The album screen gets the tapped album as its "album" argument, and 10 is Summer's
        // seeded id.
        assertEquals(10, (rule.shown(launcher)!!.requireArguments().getParcelable<com.vk.dto.photo.PhotoAlbum>("album"))!!.id)

        val album = rule.shown(launcher) as PhotoAlbumFragment
        albumAction(album, "Edit album")
        // The editor's OK result, handed back to the launcher, is what makes the list show the new
        // title, which is then checked both in the list and in the server store.
        assertEquals(Activity.RESULT_OK, saveInEditor(launcher, "Summer at dusk"))
        rule.settle { fragment.data.any { it.title == "Summer at dusk" } }
        assertEquals(listOf("Profile photos", "Wall photos", "2 albums", "Summer at dusk", "Winter"), fragment.data.map { it.title })
        assertEquals("Summer at dusk", rule.server.store().byId("photo_albums", 10).getString("title"))

        // Deleting from the album screen asks for confirmation, and only the dialog's positive
        // button sends the delete.
        albumAction(album, "Delete album")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The test waits for both outcomes: the list loses Summer and the album screen closes back
        // to the list.
        rule.settle { fragment.data.size == 4 && rule.shown(launcher) is PhotoAlbumListFragment }
        assertEquals(listOf("Profile photos", "Wall photos", "2 albums", "Winter"), fragment.data.map { it.title })
        assertTrue(rule.shown(launcher) is PhotoAlbumListFragment)
    }

    @Test
    fun theOwnerCreatesAnAlbumByItsTitleAndAnEmptyTitleIsRefused() {
        val (launcher, fragment, _) = open()
        // A title of a single space is refused, so the editor stays open and the store keeps all
        // four seeded albums.
        shadowOf(launcher).clickMenuItem(R.id.create_album)
        assertEquals(Activity.RESULT_CANCELED, saveInEditor(launcher, " "))
        assertEquals(4, rule.server.store().all("photo_albums").size)

        // Each saveInEditor call consumes one started-for-result intent, so the menu item is
        // clicked again to start a fresh editor.
        shadowOf(launcher).clickMenuItem(R.id.create_album)
        assertEquals(Activity.RESULT_OK, saveInEditor(launcher, "Lighthouse"))
        rule.settle { fragment.data.size == 6 }
        // The new album lands right after the header, ahead of the existing owner albums.
        assertEquals(listOf("Profile photos", "Wall photos", "2 albums", "Lighthouse", "Summer", "Winter"), fragment.data.map { it.title })
        // The created album is stored under owner 1; single() also fails if more than one album
        // got that title.
        assertEquals(1L, rule.server.store().all("photo_albums").single { it.optString("title") == "Lighthouse" }.getLong("owner_id"))
    }

    /**
     * Opens the album screen's options popup and fires its listener for the item with the given
     * title; single() fails unless exactly one item has that title.
     */
    private fun albumAction(album: PhotoAlbumFragment, title: String) {
        album.toolbar!!.menu.performIdentifierAction(R.id.album_options, 0)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick((0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == title })
    }

    /**
     * Saves [title] in the album editor that [launcher] opened for a result (in an activity of its own) and hands
     * its result back once it closes; the editor's result code (canceled while it stays open with an error).
     */
    private fun saveInEditor(launcher: ImNavigationDelegateActivity, title: String): Int {
        // The intent the launcher started for a result; the same intent is passed back with the
        // result later, so the launcher can match the two.
        val started = shadowOf(launcher).nextStartedActivityForResult
        val editor = rule.open<EditAlbumFragment>(started.intent)
        val host = editor.requireActivity()
        // The test treats the editor's root view as a form whose child 0 is the title field and
        // child 2 the save control.
        val form = editor.requireView() as ViewGroup
        (form.getChildAt(0) as EditText).setText(title)
        // The toast count before saving lets a toast shown after the click be told apart from
        // older ones.
        val toasts = ShadowToast.shownToastCount()
        form.getChildAt(2).performClick()
        // Saving either finishes the editor's host activity or, for a refused title, shows a toast
        // and leaves it open; the wait covers both outcomes.
        rule.settle { host.isFinishing || ShadowToast.shownToastCount() > toasts }
        // An editor that is still open is reported as RESULT_CANCELED without asking the activity,
        // and nothing is handed back to the launcher.
        if (!host.isFinishing) return Activity.RESULT_CANCELED
        // Delivers the editor's result code and data to the launcher as if the editor activity had
        // returned, which is how the list learns of the change.
        shadowOf(launcher).receiveResult(started.intent, shadowOf(host).resultCode, shadowOf(host).resultIntent)
        return shadowOf(host).resultCode
    }

    @Test
    fun theOwnerDeletesAnAlbumOnTheServerAndInTheList() {
        val (_, fragment, list) = open()
        // Each row has its own menu button; position 3 is Summer, id 10.
        row(list, 3).findViewById<View>(R.id.album_menu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Item 1 is the second entry of the row's popup, which this test expects to be the delete
        // action; the dialog's positive button then confirms it.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.settle { fragment.data.size == 4 }
        assertEquals(listOf("Profile photos", "Wall photos", "2 albums", "Winter"), fragment.data.map { it.title })
        assertFalse(rule.server.store().all("photo_albums").any { it.optInt("id") == 10 })
    }

    private companion object {
        /**
         * Two system albums with negative ids and two owner albums, all owned by user 1; only
         * Summer has a size of 3, a thumbnail and can_delete set.
         */
        fun seed(): String = JSONObject()
            .put("users", JSONArray().put(JSONObject("""{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}""")))
            .put("photo_albums", JSONArray()
                .put(JSONObject("""{"id": -6, "owner_id": 1, "title": "profile", "size": 1}"""))
                .put(JSONObject("""{"id": -7, "owner_id": 1, "title": "wall", "size": 0}"""))
                .put(JSONObject("""{"id": 10, "owner_id": 1, "title": "Summer", "size": 3, "thumb_src": "https://example.org/s.jpg", "can_delete": 1}"""))
                .put(JSONObject("""{"id": 11, "owner_id": 1, "title": "Winter", "size": 0}""")))
            .toString()
    }
}
