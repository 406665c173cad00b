/*
 * Drives StoriesController end to end against a local ApiServer built from SEED, signed in as user
 * 1, and records every event the controller's bus posts as a (code, payload) pair. setUp must run
 * in order: start the server, point ApiRequest.host at it, sign in, then register the listener.
 * settle pumps the Robolectric main looper until a condition holds, so tests can wait for
 * callbacks or event codes instead of sleeping a fixed time. tearDown removes the listener, clears
 * the controller's cached stories and closes the server, so one test's feed or events cannot leak
 * into the next.
 */
package com.vk.stories

import android.os.Looper
import com.vk.api.base.ApiCallback
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.api.models.AuthResult
import com.vk.dto.camera.CameraVideoEncoderParameters
import com.vk.dto.stories.model.GetStoriesResponse
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.im.auth.ImAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.ApiServer
import java.io.File

/**
 * Loading, tracking and uploading stories through StoriesController, as the app calls it once the
 * user is signed in, against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class StoriesControllerTest {
    private lateinit var server: ApiServer
    /**
     * Events arrive in posting order; tests find them by code and read the payload, so first and
     * last matter when a code repeats.
     */
    private val events = ArrayList<Pair<Int, Any?>>()
    private val listener = com.vk.attachpicker.events.EventBus.Listener { event, obj -> events.add(event to obj) }

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        // Every ApiRequest goes to this server from here on, which must happen before signing in
        // or loading.
        ApiRequest.host = server.url()
        val app = RuntimeEnvironment.getApplication()
        // The token is one the server's store issues for user 1, so requests act as that user.
        ImAuth.signIn(app, AuthResult(server.store().tokenFor(1), 1))
        StoriesController.getEventBus().addListener(listener)
    }

    @After
    fun tearDown() {
        StoriesController.getEventBus().removeListener(listener)
        // The story cache lives in StoriesController, not in this instance, so without this the
        // next test would start with this test's feed.
        StoriesController.clearStories()
        server.close()
    }

    /**
     * Checks the condition after each idle, sleeping 20 ms between rounds for at most 10 s; on
     * timeout it just returns, so the assertion after it is what fails.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /**
     * Keeps the one outcome of a request; done stays false if onError is called with null, so
     * settle would then wait the full 10 s.
     */
    private class Result<T> : ApiCallback<T> {
        var value: T? = null
        var error: VKApiExecutionException? = null
        override fun onSuccess(result: T) { value = result }
        override fun onError(error: VKApiExecutionException?) { this.error = error }
        val done get() = value != null || error != null
    }

    /**
     * The payload of the latest code-101 event, cast to the container list; last throws if no such
     * event has been posted yet.
     */
    @Suppress("UNCHECKED_CAST")
    private fun lastFeed() = events.last { it.first == 101 }.second as ArrayList<StoriesContainer>

    /**
     * Blocks until the feed request answers, fails on any error and returns the response the
     * callback received.
     */
    private fun load(): GetStoriesResponse {
        val result = Result<GetStoriesResponse>()
        StoriesController.loadStories(null, 0, "feed", result)
        settle { result.done }
        assertNull(result.error)
        return result.value!!
    }

    @Test
    fun loadingTheFeedPutsTheUsersOwnStoriesFirstAndCachesIt() {
        val response = load()

        val feed = lastFeed()
        // The feed is built in the response's own list.
        assertSame(response.containers, feed)
        // Own stories of user 1 first, then user 2, then group 10 with its negative owner id.
        assertEquals(listOf(1, 2, -10), feed.map { it.stories[0].ownerId })
        assertTrue(feed[0].isMy)
        assertEquals("Boris Orlov", feed[1].owner.name)
        assertEquals("Hikers", feed[2].owner.name)
        // Boris' first story is seen, the second is not.
        assertEquals(1, feed[1].unseenCount)
        // Stories keep the seeded order within a container: 21 (seen, date 300) before 22 (unseen,
        // date 400).
        assertEquals(listOf(21, 22), feed[1].stories.map { it.id })
        assertEquals(3, StoriesController.getCachedStories()!!.containers.size)
    }

    @Test
    fun aFeedWithoutOwnStoriesGetsAnEmptyOwnContainerFirst() {
        // With story 11 gone, user 1 owns nothing, so the own slot has to be created empty.
        server.store().remove("stories", 11)
        load()

        val feed = lastFeed()
        assertTrue(feed[0].isMy)
        assertTrue(feed[0].stories.isEmpty())
        // owner.ownerId is a Long, so the expected values are 2L and -10L; Int values would never
        // be equal in the list comparison.
        assertEquals(listOf(2L, -10L), feed.drop(1).map { it.owner.ownerId })
    }

    @Test
    fun sendingAStoryMarksItSeenOnTheServerOnce() {
        // Story 22 is the one story of user 2 that user 1 has not seen in the seed.
        val story = load().containers.first { it.owner.ownerId == 2L }.stories.first { !it.seen }

        StoriesController.sendStory(story, StoriesController.SourceType.LIST)
        // The second send of the same story must not post a second code-100 event, which the count
        // of 1 below checks.
        StoriesController.sendStory(story, StoriesController.SourceType.LIST)
        settle { events.any { it.first == 100 } }

        assertEquals(1, events.count { it.first == 100 })
        // The server records user 1 in the story's seen_by array, and a reload then shows both of
        // user 2's stories as seen.
        assertTrue(server.store().byId("stories", 22).getJSONArray("seen_by").toString().contains("1"))
        assertTrue(load().containers.first { it.owner.ownerId == 2L }.stories.all { it.seen })
    }

    @Test
    fun aFailedMarkSeenCanBeSentAgain() {
        // Story 99 does not exist on the server yet, so its first mark-seen request fails.
        val missing = StoryEntry().apply { ownerId = 2; id = 99 }

        StoriesController.sendStory(missing, StoriesController.SourceType.LIST)
        // No event is expected, so settle has nothing to wait on; 25 rounds of idle plus 20 ms
        // give the failing request about half a second to finish.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        server.store().add("stories", org.json.JSONObject("""{"id": 99, "owner_id": 2, "type": "photo", "date": 500}"""))
        // Now that story 99 exists, this resend succeeds only if the earlier failure left the
        // story unsent, giving exactly one code-100 event.
        StoriesController.sendStory(missing, StoriesController.SourceType.LIST)
        settle { events.any { it.first == 100 } }

        assertEquals(1, events.count { it.first == 100 })
    }

    @Test
    fun hidingAStoryTakesItOutOfTheFeedAndAnUnknownStoryIsNotReported() {
        val story = load().containers.first { it.owner.ownerId == -10L }.stories[0]

        // Story 777 is unknown, so hiding it must post no code-106 event; the only payload is the
        // group's story.
        StoriesController.hideStory(StoryEntry().apply { ownerId = 2; id = 777 })
        StoriesController.hideStory(story)
        settle { events.any { it.first == 106 } }

        assertEquals(listOf(story), events.filter { it.first == 106 }.map { it.second })
        // Group -10 had just one story, so hiding it removes its whole container from the reloaded
        // feed.
        assertFalse(load().containers.any { it.owner.ownerId == -10L })
    }

    @Test
    fun anApiErrorReachesTheCallerAndKeepsTheCache() {
        load()
        // A token the server never issued makes the next request fail with an API error.
        ImAuth.signIn(RuntimeEnvironment.getApplication(), AuthResult("not-a-token", 1))
        val result = Result<GetStoriesResponse>()

        StoriesController.loadStories(null, 0, "feed", result)
        settle { result.done }

        assertEquals(5, result.error!!.code)
        // The three containers from the first load are still cached after the failed request.
        assertEquals(3, StoriesController.getCachedStories()!!.containers.size)
    }

    @Test
    fun aPhotoStoryIsUploadedShownWhileItGoesAndThenPublished() {
        load()
        server.store().remove("stories", 11)
        // The file must exist with content; compare the unwritten gone.jpg below, which makes the
        // upload fail.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "story.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }

        StoriesController.startPhotoUpload(file, StoryUploadParams())
        // Code 107 carries the upload as it starts; while it runs, a feed built from an empty list
        // gets an own container holding only the local entry.
        settle { events.any { it.first == 107 } }
        val upload = events.first { it.first == 107 }.second as StoriesController.StoryUpload
        val feed = StoriesController.buildFeedWithDefaults(ArrayList())
        assertTrue(feed[0].isMy)
        assertTrue(feed[0].stories.single().local)

        // Code 102 carries the same upload object once published, its entry now holding the
        // server's id and owner 1.
        settle { events.any { it.first == 102 } }
        assertEquals(upload, events.first { it.first == 102 }.second)
        val saved = upload.entry
        assertEquals(1, saved.ownerId)
        assertNotNull(server.store().byId("stories", saved.id.toLong()))
        // After publishing, the local entry is gone, so an empty input builds an empty feed.
        assertTrue(StoriesController.buildFeedWithDefaults(ArrayList()).isEmpty())
    }

    @Test
    fun aVideoStoryIsUploadedThroughTheVideoServerAndSavedAsAVideo() {
        load()
        server.store().remove("stories", 11)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "story.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }

        StoriesController.startVideoUpload(CameraVideoEncoderParameters(file), StoryUploadParams())
        // Waiting on 102 or 104 ends the wait on failure too; first then throws if only the
        // failure came.
        settle { events.any { it.first == 102 || it.first == 104 } }
        val upload = events.first { it.first == 102 }.second as StoriesController.StoryUpload
        assertEquals("video", server.store().byId("stories", upload.entry.id.toLong())!!.getString("type"))
        // Exactly one upload record, typed video, is left by the video path.
        assertEquals("video", server.store().all("story_uploads").single().getString("type"))
    }

    /**
     * No load ran, so nothing is cached when the upload starts.
     */
    @Test
    fun anUploadWithNoStoriesCachedLogsTheCacheErrorAndEndsNothing() {
        val uncaught = ArrayList<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Catches anything thrown to a thread during the upload; the previous handler comes back
        // in finally so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        try {
            StoriesController.startPhotoUpload(File(RuntimeEnvironment.getApplication().cacheDir, "story.jpg"), StoryUploadParams())
            settle { ShadowLog.getLogsForTag("VK").any { "RxJava" in it.msg } }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        assertTrue(ShadowLog.getLogsForTag("VK").any { "RxJava" in it.msg && "StoriesController" in it.msg })
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    @Test
    fun aFailedUploadIsMarkedAndCanBeRemoved() {
        load()
        // This file is never written, so the upload fails and posts code 104.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "gone.jpg")

        StoriesController.startPhotoUpload(file, StoryUploadParams())
        settle { events.any { it.first == 104 } }
        val upload = events.first { it.first == 104 }.second as StoriesController.StoryUpload
        assertTrue(upload.isFailed)
        val local = StoriesController.buildFeedWithDefaults(ArrayList())[0].stories.single()
        // The failed upload stays linked to its local feed entry until removeUploadForEntry
        // unlinks it and posts code 109 with the same upload.
        assertTrue(StoriesController.hasUploadForEntry(local))

        StoriesController.removeUploadForEntry(local)
        assertFalse(StoriesController.hasUploadForEntry(local))
        assertEquals(upload, events.last { it.first == 109 }.second)
    }

    @Test
    fun aGroupFeedForAnEmptyOwnerGetsTheCachedGroupsContainer() {
        load()

        // With no list given, owner -10 gets the cached group container; unknown group -77 and
        // user 3, who has no cached stories, get an empty list.
        val feed = StoriesController.buildFeedForOwner(null, -10)
        assertEquals("Hikers", feed.single().owner.name)
        assertTrue(StoriesController.buildFeedForOwner(null, -77).isEmpty())
        assertTrue(StoriesController.buildFeedForOwner(null, 3).isEmpty())
    }

    private companion object {
        /**
         * User 1 owns story 11, user 2 owns 21 (already seen by user 1) and 22, and group 10 owns
         * 31 under owner id -10.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "groups": [{"id": 10, "name": "Hikers"}],
            "stories": [
                {"id": 11, "owner_id": 1, "type": "photo", "date": 200},
                {"id": 21, "owner_id": 2, "type": "photo", "date": 300, "seen_by": [1]},
                {"id": 22, "owner_id": 2, "type": "video", "date": 400},
                {"id": 31, "owner_id": -10, "type": "photo", "date": 100}
            ]
        }"""
    }
}
