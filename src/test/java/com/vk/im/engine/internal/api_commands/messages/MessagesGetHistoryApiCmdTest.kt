/*
 * Runs MessagesGetHistoryApiCmd directly on a VKApiManager against a stub server holding ten
 * messages between Anna and Boris plus one from Vera. The token comes straight from the store's
 * signIn, with no HTTP sign-in and no engine. Each test builds a command for peer 2 through load,
 * choosing a mode, a start message id and a count. It then checks the ids returned, the before and
 * after flags, and the dialog and profiles. Two tests swap the token or the manager to reach the
 * error paths.
 */
package com.vk.im.engine.internal.api_commands.messages

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.im.engine.models.WritePermission
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

@RunWith(RobolectricTestRunner::class)
class MessagesGetHistoryApiCmdTest {

    private lateinit var server: ApiServer
    /**
     * A plain manager; its requests use the host and token set on ApiRequest in setUp.
     */
    private val manager = VKApiManager()

    @Before
    fun setUp() {
        val messages = JSONArray()
        // Ten messages between Anna (1) and Boris (2), ids 1..10, alternating authors.
        for (id in 1..10) {
            // Even ids go from Anna to Boris and odd ids from Boris to Anna, sent 60 seconds
            // apart.
            messages.put(JSONObject().put("id", id).put("from_id", if (id % 2 == 0) 1 else 2).put("peer_id", if (id % 2 == 0) 2 else 1)
                .put("date", 1765700000 + id * 60).put("text", "message $id"))
        }
        // One message of another dialog, which must never show up in this one.
        messages.put(JSONObject().put("id", 11).put("from_id", 3).put("peer_id", 1).put("date", 1765701000).put("text", "other"))
        val seed = JSONObject()
            .put("users", JSONArray()
                .put(JSONObject().put("id", 1).put("first_name", "Anna").put("last_name", "Lebedeva").put("login", "anna").put("password", "pw"))
                .put(JSONObject().put("id", 2).put("first_name", "Boris").put("last_name", "Orlov").put("login", "boris").put("password", "pw"))
                .put(JSONObject().put("id", 3).put("first_name", "Vera").put("login", "vera").put("password", "pw")))
            .put("messages", messages)
        server = ApiServer.start(seed.toString())
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().signIn("anna", "pw")
    }

    @After
    fun tearDown() {
        ApiRequest.accessToken = null
        server.close()
    }

    private fun load(mode: MessagesGetHistoryApiCmd.Mode, start: Int, count: Int): MessagesGetHistoryApiCmd.Response =
        MessagesGetHistoryApiCmd.Builder()
            .setPeerId(2)
            .setModeAndStartMessageId(mode, start)
            .setCount(count)
            .build()
            .execute(manager)

    @Test
    fun beforeFromTheNewestGivesTheLastPageOldestFirst() {
        // Int.MAX_VALUE lies past every id, so BEFORE takes the newest three, 8 to 10, listed
        // oldest first; ids 1 to 7 remain before them.
        val r = load(MessagesGetHistoryApiCmd.Mode.BEFORE, Int.MAX_VALUE, 3)

        assertEquals(listOf(8, 9, 10), r.history.map { it.id })
        assertEquals(2, r.dialog.id)
        assertEquals(WritePermission.ENABLED, r.dialog.writePermission)
        assertTrue(r.hasHistoryBefore)
        assertFalse(r.hasHistoryAfter)
        assertEquals("Boris Orlov", r.profiles.getName(2))
        // The API gives seconds, the engine keeps milliseconds.
        assertEquals((1765700000L + 10 * 60) * 1000, r.history.last().time)
        // Id 10 is even, so Anna wrote it.
        assertEquals(1, r.history.last().from.id)
    }

    @Test
    fun beforeAShortPageReachesTheStart() {
        // BEFORE includes the start id: from 2 only ids 1 and 2 exist, so five are asked for, two
        // come back, and nothing lies before them.
        val r = load(MessagesGetHistoryApiCmd.Mode.BEFORE, 2, 5)

        assertEquals(listOf(1, 2), r.history.map { it.id })
        assertFalse(r.hasHistoryBefore)
        assertTrue(r.hasHistoryAfter)
    }

    @Test
    fun afterGivesTheStartMessageAndNewerOnes() {
        // AFTER also begins at the start id itself.
        val r = load(MessagesGetHistoryApiCmd.Mode.AFTER, 5, 3)

        assertEquals(listOf(5, 6, 7), r.history.map { it.id })
        assertTrue(r.hasHistoryBefore)
        assertTrue(r.hasHistoryAfter)
    }

    @Test
    fun aroundCentresOnTheStartMessage() {
        // With count 4, the page holds one message before id 5, the start itself, and two after
        // it.
        val r = load(MessagesGetHistoryApiCmd.Mode.AROUND, 5, 4)

        assertEquals(listOf(4, 5, 6, 7), r.history.map { it.id })
        assertTrue(r.hasHistoryBefore)
        assertTrue(r.hasHistoryAfter)
    }

    @Test
    fun aroundAtZeroIsServedFromTheStart() {
        // Start 0 matches no message, so the page is the first three.
        val r = load(MessagesGetHistoryApiCmd.Mode.AROUND, 0, 3)

        assertEquals(listOf(1, 2, 3), r.history.map { it.id })
        assertFalse(r.hasHistoryBefore)
    }

    @Test
    fun anApiErrorOtherThanAccessDeniedReachesTheCaller() {
        // Without a token the server answers with error 5, which the command passes on to the
        // caller.
        ApiRequest.accessToken = null
        try {
            load(MessagesGetHistoryApiCmd.Mode.BEFORE, Int.MAX_VALUE, 3)
            fail("expected the API's authorization error")
        } catch (e: VKApiExecutionException) {
            assertEquals(5, e.code)
        }
    }

    @Test
    fun accessDeniedGivesAnEmptyDialogThatCannotBeWrittenTo() {
        // This manager throws error 15 for every call, so no request reaches the server.
        val denying = object : VKApiManager() {
            override fun <T> execute(call: com.vk.api.internal.ApiMethodCall, parser: com.vk.api.sdk.VKApiResponseParser<T>): T =
                throw VKApiExecutionException(15, call.method, "Access denied")
        }

        // A negative peer id is a group, and the denied answer becomes an empty dialog with
        // writing disabled.
        val r = MessagesGetHistoryApiCmd.Builder().setPeerId(-7).build().execute(denying)

        assertEquals(-7, r.dialog.id)
        assertTrue(r.dialog.isGroup)
        assertEquals(WritePermission.DISABLED_RECEIVER_ACCESS_DENIED, r.dialog.writePermission)
        assertTrue(r.history.isEmpty())
        assertFalse(r.hasHistoryBefore)
        assertFalse(r.hasHistoryAfter)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aZeroCountIsRefusedBeforeSending() {
        // A count of zero raises IllegalArgumentException.
        load(MessagesGetHistoryApiCmd.Mode.BEFORE, Int.MAX_VALUE, 0)
    }
}
