/*
 * Runs VideoFileController's add, delete, like and follow actions against a local ApiServer seeded
 * with two users, one video owned by -7 and an empty video_library collection. The tests poll
 * through waitFor while idling the main looper. They then check the VideoFile's flags, the
 * server's stored rows, the events published on VideoEventBus and the latest toast text. setUp
 * sets the API host and token and replaces AccountBridge.impl with account 1; tearDown restores
 * all three.
 */
package com.vk.libvideo

import android.os.Looper
import com.vk.api.base.ApiRequest
import com.vk.bridges.AccountBridge
import com.vk.dto.common.VideoFile
import com.vk.libvideo.events.VideoAddedEvent
import com.vk.libvideo.events.VideoDeletedEvent
import com.vk.libvideo.events.VideoEvent
import com.vk.libvideo.events.VideoEventBus
import com.vk.libvideo.events.VideoLikeEvent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer

/** The video's actions (add, delete, like) as the video dialog calls them, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class VideoFileControllerTest {
    private lateinit var server: ApiServer
    private val events = mutableListOf<VideoEvent>()
    /**
     * Subscribed when the test instance is created, before setUp, so events from every action are
     * captured. tearDown disposes it so later instances do not keep adding to this list.
     */
    private val subscription = VideoEventBus.events().subscribe { events += it }
    /**
     * The previous AccountBridge implementation, kept so tearDown can put it back.
     */
    private val account = AccountBridge.impl

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna"}, {"id": 2, "first_name": "Boris"}],
               "videos": [{"id": 5, "owner_id": -7, "title": "Cats", "likes": {"count": 3, "user_likes": 0}}],
               "video_library": []}"""
        )
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
        AccountBridge.impl = object : AccountBridge {
            override fun accountId() = 1L
        }
    }

    @After
    fun tearDown() {
        subscription.dispose()
        AccountBridge.impl = account
        ApiRequest.accessToken = null
        server.close()
    }

    /**
     * Builds a VideoFile with the seeded title and like state. The id and owner can be changed to
     * point at a video or owner the server does not hold.
     */
    private fun video(id: Int = 5, owner: Long = -7) =
        VideoFile(JSONObject("""{"id": $id, "owner_id": $owner, "title": "Cats", "likes": {"count": 3, "user_likes": 0}}"""))

    /**
     * Polls for up to ten seconds. Each round drains the main looper so posted results run, checks
     * the condition, then sleeps 20 ms. On timeout it returns without failing, so the assertions
     * after it report the problem.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    private fun library() = server.store().all("video_library")

    @Test
    fun addsTheVideoToTheUsersVideosThenDeletesIt() {
        val context = RuntimeEnvironment.getApplication()
        val video = video()
        val controller = VideoFileController(video, "feed", "menu")
        // addedToLibrary, set by this call, is what lets deleteVideo send a request; the test of
        // deleting a video not in the library shows nothing is sent without it.
        controller.addToLibrary(context)
        waitFor { !controller.isLoading }
        assertTrue(video.addedToLibrary)
        assertEquals(1, library().size)
        assertTrue(events.any { it is VideoAddedEvent })
        assertEquals("Video «Cats» added to your videos", ShadowToast.getTextOfLatestToast())

        controller.deleteVideo(context)
        waitFor { !controller.isLoading }
        assertFalse(video.addedToLibrary)
        assertTrue(library().isEmpty())
        assertTrue(events.any { it is VideoDeletedEvent })
        controller.unbind(context)
    }

    @Test
    fun aVideoTheApiDoesNotKnowIsNotAddedAndTheErrorIsShown() {
        val context = RuntimeEnvironment.getApplication()
        // Id 99 is not among the seeded videos, so the server answers with an error, and its
        // message becomes the toast.
        val video = video(id = 99)
        val controller = VideoFileController(video, "feed", null)
        controller.addToLibrary(context)
        waitFor { !controller.isLoading }
        assertFalse(video.addedToLibrary)
        assertTrue(library().isEmpty())
        assertEquals("Video not found", ShadowToast.getTextOfLatestToast())
        assertTrue(events.none { it is VideoAddedEvent })
    }

    @Test
    fun aDeleteOfAVideoNotInTheLibraryIsNotSent() {
        val context = RuntimeEnvironment.getApplication()
        val controller = VideoFileController(video(), "feed", null)
        controller.deleteVideo(context)
        // isLoading is checked right after the call with no waiting, showing that no request was
        // started for a video whose addedToLibrary is false.
        assertFalse(controller.isLoading)
    }

    @Test
    fun likesTheVideo() {
        val context = RuntimeEnvironment.getApplication()
        val video = video()
        val controller = VideoFileController(video, "feed", null)
        controller.likeVideo(context)
        // Waits on the like flag itself. The count goes from the seeded 3 to 4, and the server
        // records user_likes 1 for video 5.
        waitFor { video.isLiked }
        assertEquals(4, video.likesCount)
        assertTrue(events.any { it is VideoLikeEvent })
        assertEquals(1, server.store().byId("videos", 5).getJSONObject("likes").getInt("user_likes"))
    }

    @Test
    fun followsTheOwnerAndShowsTheApiErrorsOfFollowing() {
        val context = RuntimeEnvironment.getApplication()
        // Owner 2 is a seeded user, so following succeeds and the toast text uses ownerName.
        val video = video(owner = 2).apply { ownerName = "Boris" }
        VideoFileController(video, "feed", null).subscribeToOwner(context)
        waitFor { video.isSubscribed }
        assertEquals("You are subscribed to Boris", ShadowToast.getTextOfLatestToast())

        // An owner the API does not know: its own error message is shown.
        val unknown = video(owner = 42)
        VideoFileController(unknown, "feed", null).subscribeToOwner(context)
        // A failure sets no flag to wait on, so the wait ends when the toast text changes.
        waitFor { ShadowToast.getTextOfLatestToast() != "You are subscribed to Boris" }
        assertFalse(unknown.isSubscribed)
        assertEquals("Cannot add user to friends as user not found", ShadowToast.getTextOfLatestToast())

        // Unfollowing someone not followed: any failure shows the generic error text.
        VideoFileController(unknown, "feed", null).unsubscribeFromOwner(context)
        waitFor { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFeedEntryOfTheVideoMovesTheLikeCountOnlyWhenTheFlagFlips() {
        val video = video()
        val controller = VideoFileController(video, "feed", null)
        // The entry wraps a separate VideoFile with the same id 5. The controller's own video is
        // still updated, so the entry is matched by id, not by instance.
        val entry = com.vk.dto.newsfeed.VideoNewsEntry(video(id = 5)).apply { isLiked = true; commentsCount = -1 }
        val tracker = com.vk.core.events.Tracker.instance()
        // Notification 102 is sent twice with the same liked entry. The count rises from 3 to 4
        // only once, because on the second notification isLiked is already true.
        tracker.notify(102, 0, entry)
        tracker.notify(102, 0, entry)
        assertTrue(video.isLiked)
        assertEquals(4, video.likesCount)
        controller.unbind(RuntimeEnvironment.getApplication())
        // After unbind the controller no longer follows the feed.
        tracker.notify(102, 0, com.vk.dto.newsfeed.VideoNewsEntry(video(id = 5)).apply { isLiked = false })
        assertTrue(video.isLiked)
    }
}
