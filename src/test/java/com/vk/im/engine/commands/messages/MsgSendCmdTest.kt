/*
 * Sends messages through MsgSendCmd to a stub server seeded with Ann and Bob, then reads them back
 * with MsgHistoryGetCmd for peer 2. The reads check order, ids, deduplication by randomId, paging
 * and failure. Setup signs in over HTTP and stores the token on ApiRequest, and only then
 * initialises and starts the shared engine as user 1.
 */
package com.vk.im.engine.commands.messages

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.engine.StartCause
import com.vk.im.engine.internal.api_commands.messages.MessagesGetHistoryApiCmd
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ApiServer

@RunWith(RobolectricTestRunner::class)
class MsgSendCmdTest {
    private lateinit var server: ApiServer
    private val engine = ImEngine.getInstance()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        val signIn = ApiRequest<JSONObject>("auth.signIn").param("username", "ann").param("password", "pw")
            .withoutAuth().executeSync()
        ApiRequest.accessToken = signIn.getJSONObject("response").getString("access_token")
        engine.init(ImConfig(RuntimeEnvironment.getApplication(), currentUserId = 1, dbName = null))
        engine.start(StartCause.LOGIN)
    }

    @After
    fun tearDown() {
        ApiRequest.accessToken = null
        server.close()
    }

    /**
     * Reads the dialog with user 2, whose history already holds Bob's seeded message to Ann.
     */
    private fun history(peer: Int) = engine.submitBlocking("test", MsgHistoryGetCmd(peer))

    @Test
    fun aSentMessageIsHeldByTheServerAndComesBackLastInTheHistory() {
        // submitSingle returns a Single, and blockingGet waits for the new message's id.
        val id = engine.submitSingle("test", MsgSendCmd(2L, "see you at eight")).blockingGet()

        val h = history(2)
        // Bob's seeded message comes first and the sent one last.
        assertEquals(listOf("hello from Bob", "see you at eight"), h.history.map { it.text })
        assertEquals(id, h.history.last().id)
        assertTrue(h.history.last().isOutgoing)
        assertEquals(2, h.dialog.id)
    }

    @Test
    fun resendingWithTheSameRandomIdKeepsOneMessage() {
        // Both sends carry randomId 77, so the second must return the same id, and the history
        // must hold one copy.
        val first = engine.submitBlocking("test", MsgSendCmd(2L, "once", randomId = 77))
        val second = engine.submitBlocking("test", MsgSendCmd(2L, "once", randomId = 77))

        assertEquals(first, second)
        assertEquals(1, history(2).history.count { it.text == "once" })
    }

    @Test
    fun historyPagesBeforeAMessageHoldOnlyOlderOnes() {
        engine.submitBlocking("test", MsgSendCmd(2L, "second"))
        val third = engine.submitBlocking("test", MsgSendCmd(2L, "third"))

        // BEFORE starts one below the third message's id, so the page stops short of the third
        // message.
        val page = engine.submitBlocking("test", MsgHistoryGetCmd(2, 10, MessagesGetHistoryApiCmd.Mode.BEFORE, third - 1))
        assertEquals(listOf("hello from Bob", "second"), page.history.map { it.text })
    }

    @Test
    fun sendingToAnUnknownPeerFailsWithTheApiError() {
        try {
            // User 99 is not in the seed, so the send ends in an API error and nothing reaches
            // dialog 2.
            engine.submitBlocking("test", MsgSendCmd(99L, "anyone?"))
            fail("expected an API error")
        } catch (e: VKApiExecutionException) {
            assertTrue(history(2).history.none { it.text == "anyone?" })
        }
    }

    @Test(expected = IllegalArgumentException::class)
    fun anEmptyMessageIsRefusedBeforeItIsSent() {
        // The constructor refuses whitespace-only text, so no command is ever submitted.
        MsgSendCmd(2L, "  ")
    }

    companion object {
        private const val SEED = "{\"users\":[" +
            "{\"id\":1,\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"login\":\"ann\",\"password\":\"pw\"}," +
            "{\"id\":2,\"first_name\":\"Bob\",\"last_name\":\"Ray\"}]," +
            "\"messages\":[{\"id\":1,\"from_id\":2,\"peer_id\":1,\"text\":\"hello from Bob\",\"date\":100}]}"
    }
}
