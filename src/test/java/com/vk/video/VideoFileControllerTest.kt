/*
 * Runs VideoFileController's actions against the local server seeded by SEED and checks the stored
 * rows, the toasts and the listener calls. Each test builds a controller for a VideoFile parsed
 * from JSON and registers a listener that records changed videos and counts dismissals. It then
 * calls one action with a plain Activity and uses waitFor to poll until the asynchronous result
 * has landed. The defaults, video 5 owned by -7, match the seeded video of group 7. Id 99 has no
 * server row, which drives the error case.
 */
package com.vk.video

import android.app.Activity
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.common.VideoFile
import com.vk.sharing.SharingActivity
import com.vk.sharing.api.dto.AttachmentInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The older player's video actions (add, remove, share, subscribe, report) against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class VideoFileControllerTest {

    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Every VideoFile passed to onVideoChanged, in call order.
     */
    private val changes = mutableListOf<VideoFile>()
    private var dismissed = 0
    private val listener = object : VideoFileController.Listener {
        override fun onVideoChanged(video: VideoFile) {
            changes += video
        }

        override fun dismiss() {
            dismissed++
        }
    }

    /**
     * lazy builds the activity only on first use. The sharing test reads its shadow to find the
     * started activity.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun controller(id: Int = 5, owner: Long = -7): VideoFileController {
        val video = VideoFile(JSONObject("""{"id": $id, "owner_id": $owner, "title": "Cats", "can_add": 1}"""))
        // The listener is added before any action, so the first change is recorded too.
        return VideoFileController(video, "video_feed").also { it.addListener(listener) }
    }

    /**
     * Reads the library rows afresh from the server store on each call.
     */
    private fun library() = rule.server.store().all("video_library")

    @Test
    fun addsTheVideoToTheUsersVideosThenRemovesIt() {
        val controller = controller()
        controller.addToLibrary(activity)
        waitFor { !controller.addInProgress }
        assertTrue(controller.video.added)
        // The added row belongs to the signed-in user 1.
        assertEquals(listOf(1L), library().map { it.getLong("user_id") })
        assertEquals("Video «Cats» added to your videos", ShadowToast.getTextOfLatestToast())
        assertTrue(changes.isNotEmpty())

        controller.removeFromAlbums(activity)
        // The wait ends only once the request is no longer in progress and added has turned back
        // to false.
        waitFor { !controller.addInProgress && !controller.video.added }
        assertTrue(library().isEmpty())
        assertFalse(controller.video.added)
        controller.release(activity)
    }

    @Test
    fun aVideoTheServerDoesNotHoldStaysNotAddedAndTellsWhy() {
        val controller = controller(id = 99)
        controller.addToLibrary(activity)
        waitFor { !controller.addInProgress }
        assertFalse(controller.video.added)
        assertTrue(library().isEmpty())
        // With no server row for id 99, added stays false and the error text appears as a toast.
        assertEquals("Video not found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun likingTheVideoReachesTheServerAndTheListeners() {
        val controller = controller()
        // The action is followed by the video becoming liked, which is what the wait polls for.
        controller.openFeedEntry(activity)
        waitFor { controller.video.isLiked }
        val likes = rule.server.store().all("videos").single().getJSONObject("likes")
        assertEquals(1, likes.getInt("user_likes"))
        // The local likes count must match the count stored on the server.
        assertEquals(likes.getInt("count"), controller.video.likesCount)
        waitFor { changes.size >= 2 }
        // After the wait, exactly two changes are expected, and both are the controller's own
        // VideoFile instance, which is updated in place.
        assertEquals(2, changes.size)
        assertTrue(changes.all { it === controller.video })
        controller.release(activity)
    }

    @Test
    fun sharingOpensTheShareScreenWithTheVideo() {
        controller().shareVideo(activity)
        // shareVideo starts SharingActivity from the given activity. The Intent is taken from that
        // activity's shadow.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SharingActivity::class.java.name, started.component!!.className)
        val info = started.getParcelableExtra<AttachmentInfo>(SharingActivity.EXTRA_ATTACHMENT)!!
        // The attachment string is built from owner -7 and video id 5.
        assertEquals("video-7_5", info.toAttachmentString())
    }

    @Test
    fun subscribesToTheOwningCommunityAndLeavesIt() {
        val controller = controller()
        controller.subscribeToOwner(activity)
        waitFor { controller.video.subscribed }
        // member_status for group 7 goes from 0 to 1. Exactly one change is reported, and it is
        // the controller's video.
        assertEquals(1, rule.server.store().byId("groups", 7).optInt("member_status"))
        assertEquals(listOf(controller.video), changes)

        controller.unsubscribeFromOwner(activity)
        waitFor { !controller.video.subscribed }
        assertEquals(0, rule.server.store().byId("groups", 7).optInt("member_status"))
    }

    @Test
    fun reportSendsTheReasonAndClosesTheScreens() {
        // Reason 3 is passed through unchanged to the stored report, and the listener's dismiss
        // runs once.
        controller().report(activity, 3)
        waitFor { rule.server.store().all("video_reports").isNotEmpty() }
        val report = rule.server.store().all("video_reports").single()
        assertEquals(3, report.getInt("reason"))
        assertEquals(5, report.getInt("video_id"))
        assertEquals(1, dismissed)
    }

    companion object {
        /**
         * Group 7 is the owner of video 5 through owner_id -7. The empty video_library is where
         * add and remove leave their rows.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna"}],
            "groups": [{"id": 7, "name": "Cat lovers", "is_closed": 0, "member_status": 0}],
            "videos": [{"id": 5, "owner_id": -7, "title": "Cats"}],
            "video_library": []
        }"""
    }
}
