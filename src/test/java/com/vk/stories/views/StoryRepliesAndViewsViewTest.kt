/*
 * Checks the numbers StoryRepliesAndViewsView shows for stories loaded from a local ApiServer
 * seeded with two users and one story each. setUp starts the server, points ApiRequest at it and
 * signs in user 1, so user 1's container is the one marked isMy. tearDown clears the stories
 * StoriesController holds before it closes the server, so no test sees the previous test's
 * stories. load asks StoriesController for the feed and polls through settle until the callback
 * delivers it. The tests then bind the view to a container and one of its stories, and read the
 * two counters through the replies and views extension properties.
 */
package com.vk.stories.views

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.vk.api.base.ApiCallback
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.api.models.AuthResult
import com.vk.dto.stories.model.GetStoriesResponse
import com.vk.dto.stories.model.StoryEntryExtended
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.stories.StoriesController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer
import java.io.File

/**
 * The viewer's replies-and-views counter bound to stories loaded through StoriesController.
 */
@RunWith(RobolectricTestRunner::class)
class StoryRepliesAndViewsViewTest {
    /**
     * A new server is started for each test in setUp and closed in tearDown.
     */
    private lateinit var server: ApiServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        ImAuth.signIn(app, AuthResult(server.store().tokenFor(1), 1))
    }

    @After
    fun tearDown() {
        StoriesController.clearStories()
        server.close()
    }

    /**
     * Runs the queued main-looper tasks and then checks the condition, sleeping 20 ms between
     * rounds for up to 10 s. On timeout it returns without failing, so the caller's next assertion
     * reports the problem.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    private fun load(): GetStoriesResponse {
        var response: GetStoriesResponse? = null
        StoriesController.loadStories(null, 0, "feed", object : ApiCallback<GetStoriesResponse> {
            override fun onSuccess(result: GetStoriesResponse) { response = result }
            // An error is ignored, so response stays null, settle runs out its 10 s, and the !! in
            // load throws.
            override fun onError(error: VKApiExecutionException?) = Unit
        })
        settle { response != null }
        return response!!
    }

    private val View.replies get() = findViewById<TextView>(R.id.replies_count)
    private val View.views get() = findViewById<TextView>(R.id.views_count)

    @Test
    fun theOwnerSeesViewsAndRepliesWithTheRepliesStillUploading() {
        // The signed-in user is 1, so the isMy container holds story 11, the only story with views
        // and replies in the seed.
        val own = load().containers.first { it.isMy }
        val story = own.stories[0]
        val view = StoryRepliesAndViewsView(app)

        view.bind(own, story)
        // The seeded 12345 views are shown with their thousands separated by a space.
        assertEquals("12 345", view.views.text.toString())
        // The seed gives count 3 and new 1 for this story's replies, and the badge shows for the
        // unseen reply.
        assertEquals("3", view.replies.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.new_replies_badge).visibility)

        // A reply to the story that is still on its way counts too (here it fails and stays).
        StoriesController.startPhotoUpload(File(app.cacheDir, "missing.jpg"),
            StoryUploadParams().setParentStory(StoryEntryExtended(story, own.owner)))
        // The reply upload of a file that does not exist fails but still counts under owner 1 and
        // story 11.
        settle { StoriesController.countUploadsFor(1, 11) == 1 }
        // The view reads the counts only when bound, so it is bound again to pick up the pending
        // upload.
        view.bind(own, story)
        // The 3 seeded replies plus the 1 pending upload give 4.
        assertEquals("4", view.replies.text.toString())
    }

    @Test
    fun anotherUsersStoryWithoutRepliesShowsNothing() {
        // The other container belongs to user 2, whose story 21 has no views or replies in the
        // seed.
        val boris = load().containers.first { !it.isMy }
        val view = StoryRepliesAndViewsView(app)

        view.bind(boris, boris.stories[0])

        // With nothing to show, the whole view is GONE, while the badge below is only INVISIBLE.
        assertEquals(View.GONE, view.visibility)
        assertEquals(View.GONE, view.views.visibility)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.new_replies_badge).visibility)
    }

    private companion object {
        /**
         * ApiServer.start parses this JSON as the data it serves. Story 11 belongs to the
         * signed-in user and story 21 to the other user.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "stories": [
                {"id": 11, "owner_id": 1, "type": "photo", "date": 200, "views": 12345, "replies": {"count": 3, "new": 1}},
                {"id": 21, "owner_id": 2, "type": "photo", "date": 300}
            ]
        }"""
    }
}
