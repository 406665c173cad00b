/*
 * The single test signs user 1 in through ImAuth with a token from the ApiServer and launches
 * ImNavigationDelegateActivity with a chat intent for dialog 2. It then polls the main looper for
 * up to 30 s until msg_list holds all four seeded messages as four child views. It picks the one
 * ItemDecorationImpl among the list's decorations, asks it for each child's offsets, and compares
 * the bottom gap per message text with Screen.dp values.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapter
import com.vk.im.ui.fragments.ChatFragment
import com.vk.navigation.ImIntentRouter
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

/**
 * The chat's message list spaces its rows: a message grouped with the one below it (same sender,
 * under two minutes apart) gets a 1 dp gap, any other pair 5 dp, and the last row none.
 */
@RunWith(RobolectricTestRunner::class)
class ItemDecorationImplTest {
    /**
     * JUnit creates a new instance for each test, so each test starts its own server here;
     * tearDown closes it.
     */
    private val server = ApiServer.start(SEED)
    /**
     * The host is saved before the test changes it and restored in tearDown, so later tests see
     * the earlier value.
     */
    private val oldHost = ApiRequest.host

    @After
    fun tearDown() {
        server.close()
        ApiRequest.host = oldHost
    }

    @Test
    fun theChatSpacesGroupedMessagesCloserThanOthers() {
        ApiRequest.host = server.url()
        val app = RuntimeEnvironment.getApplication()
        // tokenFor(1) yields user 1's token without a sign-in request.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)

        // The intent is limited to this app's package and names dialog 2.
        val chat = Intent(ImIntentRouter.ACTION_CHAT).setPackage(app.packageName)
            .putExtra("dialog_id", 2).putExtra("title", "Boris Orlov")
        val controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, chat).setup()
        val activity = controller.get()
        // Polls until the adapter has 4 items and 4 children are laid out; if the deadline passes
        // first, the list may be incomplete and the assertions below fail.
        val deadline = System.currentTimeMillis() + 30_000
        var list: RecyclerView? = null
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            list = activity.findViewById(R.id.msg_list)
            if (list != null && list.adapter!!.itemCount == 4 && list.childCount == 4) break
            Thread.sleep(20)
        }
        assertTrue(activity.navigationDelegate.getCurrentFragment() is ChatFragment)
        val rows = list!!
        assertTrue(rows.adapter is MsgListAdapter)
        // Beside the swipe to reply (an ItemTouchHelper, a decoration too), one decoration spaces the rows.
        val spacing = (0 until rows.itemDecorationCount).map { rows.getItemDecorationAt(it) }.single { it is ItemDecorationImpl }

        // Offsets are computed into a fresh Rect with a blank RecyclerView.State, and only the
        // bottom gap is kept, paired with the row's text.
        val gaps = (0 until rows.childCount).map { i ->
            val child = rows.getChildAt(i)
            val text = child.findViewById<TextView>(R.id.msg_text).text.toString()
            val rect = Rect()
            spacing.getItemOffsets(rect, child, rows, RecyclerView.State())
            text to rect.bottom
        }
        // The dates give the gaps: 1000 to 1060 is the same sender 60 s apart, giving 1 dp; 1060
        // to 1090 changes sender, giving 5 dp; 1090 to 1690 is the same sender but 600 s apart,
        // over 120, giving 5 dp; the last row gets 0.
        assertEquals(
            listOf(
                "Hi" to Screen.dp(1),          // Boris again a minute later
                "Are you there?" to Screen.dp(5), // Anna answers
                "Yes" to Screen.dp(5),         // Anna again, but ten minutes later
                "Later then" to 0              // nothing below
            ),
            gaps
        )
        // The activity is paused, stopped and destroyed at the end of the test.
        controller.pause().stop().destroy()
    }

    companion object {
        /**
         * User 1 lists user 2 as a friend; the four messages alternate senders, with dates chosen
         * to produce the gaps asserted above.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass", "friends": [2]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "messages": [
                {"id": 1, "from_id": 2, "peer_id": 1, "date": 1000, "text": "Hi"},
                {"id": 2, "from_id": 2, "peer_id": 1, "date": 1060, "text": "Are you there?"},
                {"id": 3, "from_id": 1, "peer_id": 2, "date": 1090, "text": "Yes"},
                {"id": 4, "from_id": 1, "peer_id": 2, "date": 1690, "text": "Later then"}
            ]
        }"""
    }
}
