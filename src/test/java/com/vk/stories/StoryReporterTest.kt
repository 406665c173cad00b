/*
 * Starts an ApiServer seeded with user 1, points ApiRequest at it and signs that user in, then
 * calls StoryReporter and reads back the stat_events records the server stored. Reports leave
 * asynchronously, so every test waits through events for a given count before asserting. tearDown
 * closes the server after each test.
 */
package com.vk.stories

import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.dto.stories.model.StoryViewAction
import com.vk.dto.user.UserProfile
import com.vk.im.auth.ImAuth
import com.vk.stat.scheme.SchemeStat.TypeStoryViewItem.ViewEntryPoint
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
import stubs.ApiServer
import xsna.StoryStatContext
import xsna.StoryStatInfo

/**
 * The story viewer's statistics through StoryReporter, as the viewer reports them, reaching the
 * API stand-in's statistics.
 */
@RunWith(RobolectricTestRunner::class)
class StoryReporterTest {
    private lateinit var server: ApiServer
    /**
     * Shared story whose owner 2, id 22 and track code show up in the sent events.
     */
    private val story = StoryEntry().apply { ownerId = 2; id = 22; trackCode = "tc-22" }

    @Before
    fun setUp() {
        // The server starts first because the sign-in token comes from its store, and
        // ApiRequest.host is set before any request is made.
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        ImAuth.signIn(RuntimeEnvironment.getApplication(), AuthResult(server.store().tokenFor(1), 1))
    }

    @After
    fun tearDown() = server.close()

    /**
     * Polls the store every 20 ms until it holds at least count events or 10 s have passed, then
     * waits 100 ms more so that late extra events are returned too. After a timeout it returns
     * whatever is there, and the assertions fail on that.
     */
    private fun events(count: Int): List<JSONObject> {
        val deadline = System.currentTimeMillis() + 10_000
        while (server.store().all("stat_events").size < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        Thread.sleep(100)
        return server.store().all("stat_events")
    }

    @Test
    fun aNavigationIsSentAsTheViewersEventAndAStoryViewItem() {
        // One navigation call yields two events, the viewer's navigation and a story_view_item.
        // StoryStatInfo(2, "feed") shows up as position 2 and source feed, LINK_CLICK as
        // link_click, and user_id is the signed-in user 1.
        StoryReporter.reportNavigation(StoryViewAction.LINK_CLICK, ViewEntryPoint.LIST, story, StoryStatInfo(2, "feed"), "story_viewer", null)

        val sent = events(2)
        val navigation = sent.single { it.getString("e") == "stories_viewer_navigation" }
        assertEquals("feed", navigation.getString("source"))
        assertEquals("link_click", navigation.getString("action"))
        assertEquals("tc-22", navigation.getString("track_code"))
        assertEquals(1, navigation.getInt("user_id"))
        val item = sent.single { it.getString("e") == "story_view_item" }
        assertEquals("action", item.getString("event_type"))
        assertEquals(22, item.getInt("story_id"))
        assertEquals(2, item.getInt("position"))
        assertEquals("story_viewer", item.getString("nav_screen"))
    }

    @Test
    fun otherEntryPointsGoByTheirOwnNameAndAMissingTrackCodeIsLeftOut() {
        // With an empty StoryStatInfo the source is named after the ARCHIVE entry point, an empty
        // track code leaves the field out, and a null nav screen is sent as unknown.
        StoryReporter.reportNavigation(StoryViewAction.OPEN_PARENT_STORY, ViewEntryPoint.ARCHIVE, StoryEntry().apply { ownerId = 2; id = 5; trackCode = "" }, StoryStatInfo(), null, null)

        val navigation = events(2).single { it.getString("e") == "stories_viewer_navigation" }
        assertEquals("archive", navigation.getString("source"))
        assertFalse(navigation.has("track_code"))
        assertEquals("unknown", events(2).single { it.getString("e") == "story_view_item" }.getString("nav_screen"))
    }

    @Test
    fun aViewingStartTimeWithoutSourceOrFromTheFutureIsDropped() {
        // Only the third of these three reports is sent: the first has no preload source and the
        // second starts a minute in the future. The third's source comes from the IM_DIALOGS entry
        // point as im_dialogs_list, and its time covers at least the 100 ms since its start.
        StoryReporter.reportViewingStartTime(null, story, System.currentTimeMillis() - 100)
        StoryReporter.reportViewingStartTime(StoryReporter.PreloadSource.NEWS, story, System.currentTimeMillis() + 60_000)
        StoryReporter.reportViewingStartTime(StoryReporter.PreloadSource.fromEntryPoint(ViewEntryPoint.IM_DIALOGS), story, System.currentTimeMillis() - 100)

        // events(1) still waits 100 ms after the first event arrives, so a second report sent by
        // mistake would break the size check.
        val sent = events(1)
        assertEquals(1, sent.size)
        assertEquals("im_dialogs_list", sent[0].getString("source"))
        assertTrue(sent[0].getLong("time") >= 100)
    }

    @Test
    fun anAnonymousQuestionsAnswerCarriesNoAuthor() {
        val context = StoryStatContext(story, ViewEntryPoint.QUESTION_STORY, "story_viewer")
        val author = UserProfile().apply { uid = UserId(7) }

        StoryReporter.reportQuestionAnswer(StoryViewAction.QUESTION_REPLY, StoryQuestionEntry(3, "Why?", null), context)
        StoryReporter.reportQuestionAnswer(StoryViewAction.QUESTION_REPLY, StoryQuestionEntry(4, "How?", author), context)

        // Sorting by question_id puts the authorless question 3 first; question 4 sends its
        // author's id 7 along with the context's entry point.
        val answers = events(2).sortedBy { it.getInt("question_id") }
        assertFalse(answers[0].has("question_author_id"))
        assertEquals(7, answers[1].getInt("question_author_id"))
        assertEquals("question_story", answers[1].getString("view_entry_point"))
    }
}
