/*
 * Tests ActionLinksSnippetPresenter against a local ApiServer in three cases: a streamer picking
 * and setting a link, a viewer's throttled tap, and changes that must leave state alone. setUp
 * starts the server, points API requests at it and signs in user 1 before building the host
 * activity. Each presenter gets a recording view whose calls are appended to events, so tests
 * compare the exact sequence of view updates. storedVideo reads the server's current row to check
 * what the presenter sent.
 */
package com.vk.libvideo.live.views.actionlinkssnippet

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.actionlinks.ActionLink
import com.vk.dto.common.VideoFile
import com.vk.dto.user.UserProfile
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.libvideo.live.base.LiveStatNew
import com.vk.navigation.ImNavigationDelegateActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.ApiServer
import java.time.Duration

/**
 * The live broadcast's action link, as LivePresenter makes its presenter on the messenger's
 * activity: the streamer picks a link from the owner's links (video.getActionLinks) and sets it
 * (video.setActionLink); a viewer's tap counts (video.sendActionLinkClick) and opens it.
 */
@RunWith(RobolectricTestRunner::class)
class ActionLinksSnippetPresenterTest {
    private lateinit var server: ApiServer
    private lateinit var controller: ActivityController<ImNavigationDelegateActivity>
    /**
     * A new list is made for each test instance, so each test starts empty.
     */
    private val events = ArrayList<String>()
    private val app get() = RuntimeEnvironment.getApplication()

    private val recorder = object : ActionLinksSnippetContract.ActionLinksSnippetView {
        override fun updateActionState() { events.add("state") }
        override fun setActionButtonClickCount(count: Int) { events.add("count $count") }
        override fun showActions() { events.add("show") }
        override fun hideActions() { events.add("hide") }
        override fun onChangeStarted() { events.add("change") }
        override fun onLinkAdded() { events.add("added") }
        override fun onLinkRemoved() { events.add("removed") }
    }

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        // Sends every request to the local server; this is set before sign-in and before the
        // activity starts.
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        // The sign-in is both stored and announced to listeners before the activity is built.
        ImAuthListeners.notifySucceeded(result)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        server.close()
    }

    /**
     * Runs only the main-looper tasks that are already due, without moving the clock, so waiting
     * here never passes a time window in the presenter. The final idle drains work posted just as
     * the condition turned true.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Builds the video from the server's own row, so the presenter and the server start from the
     * same data.
     */
    private fun video(id: Int) = VideoFile(server.store().all("videos").first { it.getInt("id") == id })

    /**
     * Passes user 1 as the current profile; the flags choose streamer mode and whether polls are
     * allowed.
     */
    private fun presenter(videoId: Int, streamer: Boolean, polls: Boolean) = ActionLinksSnippetPresenter(
        controller.get(), video(videoId), streamer, null, UserProfile(JSONObject("""{"id": 1}""")),
        LiveStatNew(), null, polls, null
    ).also { it.addView(recorder) }

    private fun storedVideo(id: Int) = server.store().all("videos").first { it.getInt("id") == id }

    @Test
    fun streamerPicksOneOfTheOwnersLinksAndItIsSetOnTheVideo() {
        val presenter = presenter(5, streamer = true, polls = true)
        // Loads the owner's links and shows them in a list dialog.
        presenter.showActionLinkSelection()
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // the owner's two links, not the other owner's
        assertEquals(listOf("Shop", "Vote"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })

        // Picking the first row should set that link on video 5 through the server.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        waitFor { presenter.hasSelectedLink() }
        assertEquals("https://example.org/shop", presenter.getSelectedLink()!!.getLink())
        assertEquals("https://example.org/shop", storedVideo(5).getString("action_link"))
        // "show" comes from opening the picker, and "change" and "added" follow once the server
        // accepts.
        assertEquals(listOf("show", "change", "added"), events)
    }

    @Test
    fun viewerTapIsCountedOnceAWhileAndOpensTheLinkOrThePoll() {
        val presenter = presenter(5, streamer = false, polls = true)
        presenter.setSelectedLink(ActionLink("https://example.org/shop", "link", null, "Shop"))
        // The first tap is counted and opens the link.
        presenter.onActionClicked()
        presenter.onActionClicked() // within the second: ignored
        waitFor { storedVideo(5).optInt("action_link_clicks") == 1 }
        val opened = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/shop", opened.dataString)
        // The ignored tap started nothing.
        assertNull(shadowOf(controller.get()).nextStartedActivity)

        presenter.setSelectedLink(ActionLink("poll", "poll", "1_7", "Vote"))
        // Moves the looper clock forward 1.1 seconds, past the one-second window, so the next tap
        // counts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        presenter.onActionClicked()
        waitFor { storedVideo(5).optInt("action_link_clicks") == 2 }
        // A poll link opens an address built from its target id rather than from its link field.
        assertEquals("https://vk.com/poll1_7", shadowOf(controller.get()).nextStartedActivity.dataString)
    }

    @Test
    fun refusedOrEmptyChangesLeaveTheSelectionAndTheViewsAlone() {
        // Polls are off here.
        val presenter = presenter(6, streamer = true, polls = false)
        // video 6 is another user's: video.setActionLink is refused
        presenter.changeLink(ActionLink("https://example.org/shop", "link", null, null))
        // A refusal changes nothing the test can observe, so it simply waits 1.5 seconds of real
        // time for the reply.
        val answered = System.currentTimeMillis() + 1500
        waitFor { System.currentTimeMillis() > answered }
        assertFalse(presenter.hasSelectedLink())
        assertFalse(storedVideo(6).has("action_link"))

        // no link: click counts are not kept
        presenter.setClickCount(3)
        // The count is ignored while no link is selected, and nothing reached the view, not even
        // from the refused change.
        assertEquals(0, presenter.clickCount)
        assertEquals(emptyList<String>(), events)

        // selecting the same address again notifies once
        presenter.setSelectedLink(ActionLink("https://a.example", "link", null, null))
        presenter.setSelectedLink(ActionLink("https://a.example", "link", null, null))
        presenter.setClickCount(3)
        // Once a link is selected, the count is kept and passed on to the view.
        assertEquals(3, presenter.clickCount)
        assertEquals(listOf("added", "count 3"), events)
    }

    companion object {
        /**
         * Video 5 belongs to user 1 and video 6 to user 2. Owner 1 has a plain link and a poll
         * with a target id; owner 2 has one link that must not be offered.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Oleg", "last_name": "Orlov"}],
            "videos": [
                {"id": 5, "owner_id": 1, "title": "My stream", "live": 1},
                {"id": 6, "owner_id": 2, "title": "Oleg's stream", "live": 1}
            ],
            "action_links": [
                {"id": 1, "owner_id": 1, "link": "https://example.org/shop", "type": "link", "title": "Shop"},
                {"id": 2, "owner_id": 1, "link": "poll", "type": "poll", "target_id": "1_7", "title": "Vote"},
                {"id": 3, "owner_id": 2, "link": "https://example.org/other", "type": "link", "title": "Other"}
            ]
        }"""
    }
}
