/*
 * Opens a live video through the video bridge's launcher on a host activity and checks the live
 * dialog against the seeded local API server. open() builds the video from JSON that differs from
 * the seed: 3 spectators against 12. The tests therefore wait for the server's values, which shows
 * the dialog reloads the video rather than keeping what it was given. Each test drives a button,
 * the chat input or the action link, then polls with rule.settle until the server store and the
 * views agree.
 */
package com.vk.libvideo.dialogs

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.syvitix.android.media.VideoAutoPlayerFactory
import com.vk.bridges.videoBridge
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.VideoFile
import com.vk.libvideo.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A live video, as the program opens a video over a screen (the video bridge's launcher): it shows in the live dialog. */
@RunWith(RobolectricTestRunner::class)
class LiveVideoDialogTest {
    /**
     * Starts the API server with SEED and signs in user 1, so user 2 is the streamer and user 1 a
     * viewer.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private val opened = ArrayList<VideoFile>()

    /**
     * Frees the player the factory made for each video opened in the test.
     */
    @After
    fun release() = opened.forEach { VideoAutoPlayerFactory.getInstance().release(it) }

    private fun open(id: Int): LiveVideoDialog {
        val video = VideoFile(JSONObject("""{"id": $id, "owner_id": 2, "title": "Morning stream", "live": 1, "spectators": 3,
            "player": "http://127.0.0.1/live", "files": {"mp4_240": "http://127.0.0.1/240.mp4"}}"""))
        opened.add(video)
        val host = rule.launch(Intent(RuntimeEnvironment.getApplication(), com.vk.navigation.ImNavigationDelegateActivity::class.java))
        videoBridge().launcher().openVideo(host, video, "videos_user")
        // Waits only for the dialog's view to exist; its content still loads afterwards.
        rule.settle { host.supportFragmentManager.findFragmentByTag("LiveVideoDialog")?.view != null }
        return host.supportFragmentManager.findFragmentByTag("LiveVideoDialog") as LiveVideoDialog
    }

    private fun LiveVideoDialog.text(id: Int): String = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun aLiveVideoShowsItsTitleSpectatorsAndCommentsAndItsAddButtonBefriendsTheStreamer() {
        val dialog = open(9)
        // Both the server's spectator count and the seeded comment, shown as "author: text", must
        // arrive before anything is asserted.
        rule.settle { dialog.text(R.id.live_spectators) == "12 spectators" && ClipsScreenRule.shownTexts(dialog.requireView()).contains("Boris Orlov: Hello all") }

        assertEquals("Morning stream", dialog.text(R.id.live_title))
        assertEquals("Boris Orlov", dialog.text(R.id.live_owner))
        assertEquals("12 spectators", dialog.text(R.id.live_spectators))
        assertTrue(ClipsScreenRule.shownTexts(dialog.requireView()).contains("Boris Orlov: Hello all"))

        val add = dialog.requireView().findViewById<TextView>(R.id.live_add_button)
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        // The add button should record one friend request from the signed-in user 1 to the
        // streamer 2, and then read "Added".
        rule.settle { rule.server.store().has("friend_requests_out") && dialog.text(R.id.live_add_button) == "Added" }

        val request = rule.server.store().all("friend_requests_out").single()
        assertEquals(1L, request.getLong("from_id"))
        assertEquals(2L, request.getLong("user_id"))
        assertEquals("Added", dialog.text(R.id.live_add_button))
    }

    @Test
    fun theStreamsActionLinkOpensAndCountsTheClickAndAWrittenCommentIsSentToTheChat() {
        val dialog = open(9)
        rule.settle { dialog.text(R.id.live_action_link) == "Shop" }

        dialog.requireView().findViewById<View>(R.id.live_action_link).performClick()
        // The tap must raise the server's click count for video 9 to 1 and start an activity whose
        // data is the link.
        rule.settle { rule.server.store().byId("videos", 9).optInt("action_link_clicks") == 1 }
        assertEquals(1, rule.server.store().byId("videos", 9).optInt("action_link_clicks"))
        assertEquals("https://example.org/shop", org.robolectric.Shadows.shadowOf(dialog.requireActivity()).nextStartedActivity.data.toString())

        // Sets the input text directly, then sends it.
        dialog.requireView().findViewById<TextView>(R.id.live_write_input).text = "Great show"
        dialog.requireView().findViewById<View>(R.id.live_write_send).performClick()
        val chat = dialog.requireView().findViewById<View>(R.id.live_chat)
        rule.settle { ClipsScreenRule.shownTexts(chat).contains("Great show") }

        val sent = rule.server.store().all("video_comments").last()
        assertEquals(1L, sent.getLong("from_id"))
        assertEquals("Great show", sent.getString("text"))
        // endsWith matches the chat line whatever author prefix it carries, and a count of one
        // checks that the sent comment is not shown twice.
        assertEquals(1, ClipsScreenRule.shownTexts(chat).count { it.endsWith("Great show") })
    }

    @Test
    fun aLiveVideoTheApiDoesNotHaveShowsThatTheBroadcastIsUnavailable() {
        // Id 404 is not in the seed, so loading fails: the error text appears and the title stays
        // empty instead of showing the title passed in.
        val dialog = open(404)
        rule.settle { dialog.requireView().findViewById<View>(R.id.live_error).isShown }

        assertEquals("The broadcast is unavailable", dialog.text(R.id.live_error))
        assertEquals("", dialog.text(R.id.live_title))
    }

    companion object {
        /**
         * Holds two users, one live video 9 owned by user 2 with an action link titled "Shop", and
         * one comment on it from user 2.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "videos": [
                {"id": 9, "owner_id": 2, "title": "Morning stream", "live": 1, "spectators": 12, "views": 40, "can_comment": 1,
                 "action_link": {"link": "https://example.org/shop", "title": "Shop", "type": "link"},
                 "player": "http://127.0.0.1/live", "files": {"mp4_240": "http://127.0.0.1/240.mp4"}}
            ],
            "video_comments": [
                {"id": 1, "owner_id": 2, "video_id": 9, "from_id": 2, "text": "Hello all"}
            ]
        }"""
    }
}
