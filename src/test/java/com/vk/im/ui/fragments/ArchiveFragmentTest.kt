/*
 * setUp starts a fresh ApiServer from SEED, points ApiRequest at it and signs user 1 in through
 * ImAuth. Each test then opens the archive in ImNavigationDelegateActivity via open(), which waits
 * until ArchiveFragment is the current fragment, and acts on its dialogs_list. Asynchronous loads
 * are awaited with settle, and titles() lays a list out at 480 x 800 before reading its row
 * titles. open() stores the controller so tearDown can pause, stop and destroy the activity.
 */
package com.vk.im.ui.fragments

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import stubs.ApiServer

/**
 * The archive opened through its entry in the messenger's activity: it lists the archived
 * dialogs (messages.getConversations, filter=archive) of the API stand-in, opens the chat of a
 * tapped one, takes one out of the archive from its menu and finds them by title.
 */
@RunWith(RobolectricTestRunner::class)
class ArchiveFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Stays null until open() runs; tearDown then skips the lifecycle calls.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Cleared so that no token from an earlier test is set before user 1 signs in below.
        ApiRequest.accessToken = null
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * The same polling loop as settle, with a 10 s limit; it returns without failing on timeout.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    private fun open(): Pair<ImNavigationDelegateActivity, ArchiveFragment> {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, ArchiveFragment.ArchiveFragmentEntry().createIntent(app))
        controller = c
        val activity = c.setup().get()
        var current: BaseFragment? = null
        // current is assigned inside the condition, so the fragment seen last is returned; if it
        // never becomes an ArchiveFragment within 10 s, the cast on return throws.
        settle { current = activity.navigationDelegate.getCurrentFragment(); current is ArchiveFragment }
        return activity to current as ArchiveFragment
    }

    private fun titles(list: RecyclerView): List<String> {
        // Measured exactly at 480 x 800 and laid out so child views exist; titles come back in
        // child order, top to bottom, and rows below 800 px are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.dialog_title).text.toString() }
    }

    @Test
    fun listsTheArchivedDialogsOldestFirstAndOpensTheTappedOnesChat() {
        val (activity, fragment) = open()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.dialogs_list)
        settle { list.adapter?.itemCount == 2 }
        // Peer 3 (last message at date 200) comes before peer 4 (date 300).
        assertEquals(listOf("Cara Fox", "Dan Moss"), titles(list))
        assertEquals("Archive", fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title)

        // Child 1 is peer 4's row.
        list.getChildAt(1).performClick()
        // The activity routes the chat's intent itself, or starts it for the system to deliver.
        while (true) controller!!.newIntent(shadowOf(activity).nextStartedActivity ?: break)
        settle { activity.navigationDelegate.getCurrentFragment() is ChatFragment }
        // dialog_id 4 confirms that the tapped second row's chat opened.
        assertEquals(4, activity.navigationDelegate.getCurrentFragment()!!.requireArguments().getInt("dialog_id"))
    }

    @Test
    fun removesADialogFromTheArchiveThroughItsMenu() {
        val (_, fragment) = open()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.dialogs_list)
        settle { list.adapter?.itemCount == 2 }
        titles(list)
        // A long click on row 0 (peer 3) opens an AlertDialog, and its first item takes the dialog
        // out of the archive.
        list.getChildAt(0).performLongClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(0)
        settle { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Dan Moss"), titles(list))
        // Only peer 4 remains in archived_conversations.
        assertEquals(listOf(4L), server.store().all("archived_conversations").map { it.getLong("peer_id") })
    }

    @Test
    fun searchFindsArchivedDialogsByTitleAndAFailedLoadOffersARetry() {
        val (_, fragment) = open()
        val root = fragment.requireView()
        val list = root.findViewById<RecyclerView>(R.id.dialogs_list)
        settle { list.adapter?.itemCount == 2 }

        // Search is opened through the toolbar's menu item.
        root.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.search, 0)
        // The lower-case query "moss" still finds peer 4's title, so matching ignores case.
        root.findViewById<EditText>(R.id.search_query).setText("moss")
        val results = root.findViewById<RecyclerView>(R.id.search_results)
        settle { results.adapter?.itemCount == 1 }
        assertEquals(listOf("Dan Moss"), titles(results))
        // No archived title matches "bob"; user 2 exists, but that dialog is not archived.
        root.findViewById<EditText>(R.id.search_query).setText("bob")
        settle { results.adapter?.itemCount == 0 }
        assertEquals(0, results.adapter!!.itemCount)

        // The session ends: the list shows the error, and a tap on it loads again once signed in.
        val token = server.store().tokenFor(1)
        ApiRequest.accessToken = "revoked"
        fragment.onPause()
        // Pausing and resuming makes the fragment load again, this time with the replaced token.
        fragment.onResume()
        val empty = root.findViewById<TextView>(R.id.dialogs_list_empty)
        settle { empty.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.im_dialogs_list_error), empty.text.toString())
        // The valid token is restored before the tap, so the reload succeeds.
        ApiRequest.accessToken = token
        empty.performClick()
        // Waits until the error view is hidden and both archived rows are back.
        settle { empty.visibility == View.GONE && list.adapter?.itemCount == 2 }
        assertTrue(empty.visibility == View.GONE)
    }

    companion object {
        /**
         * User 1 has archived the dialogs with peers 3 and 4; the conversation with user 2 is not
         * archived.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Ann", "last_name": "Lee"},
                {"id": 2, "first_name": "Bob", "last_name": "Ray"},
                {"id": 3, "first_name": "Cara", "last_name": "Fox"},
                {"id": 4, "first_name": "Dan", "last_name": "Moss"}
            ],
            "messages": [
                {"id": 1, "from_id": 2, "peer_id": 1, "text": "hello from Bob", "date": 100},
                {"id": 2, "from_id": 1, "peer_id": 3, "text": "see you, Cara", "date": 200},
                {"id": 3, "from_id": 4, "peer_id": 1, "text": "old news", "date": 300}
            ],
            "archived_conversations": [
                {"id": 1, "user_id": 1, "peer_id": 3},
                {"id": 2, "user_id": 1, "peer_id": 4}
            ]
        }"""
    }
}
