/*
 * Starts the commented-posts screen from its builder with setFromNotifications(true) in
 * ImNavigationDelegateActivity, against a local ApiServer signed in as user 1. It polls the main
 * looper until the list has rows, then checks that only the post user 1 commented on appears and
 * that the notifications flag gives the list a 6 dp right padding. setUp and tearDown start and
 * stop a fresh server for the test.
 */
package com.syvitix.android.fragments.feedback

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/** The commented posts screen, opened through its builder as from a notification, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommentsPostListFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // ApiRequest's fields are static, so clearing the token keeps one from another test from
        // carrying over.
        ApiRequest.accessToken = null
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // The controller is still null if the test failed before building the activity.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    @Test
    fun showsOnlyThePostsTheUserCommentedOnWithTheNotificationsInset() {
        val app = RuntimeEnvironment.getApplication()
        val intent = CommentsPostListFragment.Builder().setFromNotifications(true).createIntent(app)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        val list: RecyclerView = controller!!.get().findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
        // Polls for up to 10 s and stops at the first laid-out row; on timeout the child count
        // assertion below fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (list.childCount == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // User 1 commented only on post 7, which belongs to group 5 (owner -5); post 3 is user 1's
        // own but only user 2 commented on it, so it is left out.
        assertEquals(1, list.childCount)
        assertEquals("Club news", list.getChildAt(0).findViewById<TextView>(R.id.post_text).text.toString())
        // Screen.dp turns 6 dp into pixels for the current density, so the check holds at any
        // density.
        assertEquals(Screen.dp(6), list.paddingRight)
    }

    companion object {
        /**
         * Posts and comments are linked by owner_id and post_id; only comment 1 has from_id 1.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"},
                      {"id": 2, "first_name": "Bob", "last_name": "Ray", "login": "bob", "password": "pw"}],
            "groups": [{"id": 5, "name": "Club"}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 100, "text": "Hello"},
                {"id": 7, "owner_id": -5, "from_id": -5, "date": 200, "text": "Club news"}
            ],
            "comments": [
                {"id": 1, "owner_id": -5, "post_id": 7, "from_id": 1, "text": "Nice"},
                {"id": 2, "owner_id": 1, "post_id": 3, "from_id": 2, "text": "Hi"}
            ]
        }"""
    }
}
