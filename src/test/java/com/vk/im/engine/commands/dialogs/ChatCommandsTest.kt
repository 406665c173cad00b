/*
 * Runs dialog commands of ImEngine against a local ApiServer. The server is seeded with Ann (id 1,
 * who signs in), Bob (id 2) and one message from Bob in the dialog with peer 2. setUp signs in
 * through the auth.signIn API call and stores the returned access token before init and start. The
 * tests check three things. Deleting succeeds for Ann's own message and not for Bob's.
 * DialogNotificationsChangeCmd writes and then rewrites a single silence-mode row. An unknown
 * dialog is refused by the server, and a zero mute time is refused by the builder.
 */
package com.vk.im.engine.commands.dialogs

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.engine.StartCause
import com.vk.im.engine.commands.messages.MsgHistoryGetCmd
import com.vk.im.engine.commands.messages.MsgSendCmd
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

/**
 * The chat's work on the server: delete a message, mute and unmute the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class ChatCommandsTest {
    private lateinit var server: ApiServer
    private val engine = ImEngine.getInstance()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // The sign-in call is made without a token. The token read from response.access_token is
        // then used for every later request.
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
     * The texts of the dialog-2 history, as returned by MsgHistoryGetCmd.
     */
    private fun texts() = engine.submitBlocking("test", MsgHistoryGetCmd(2)).history.map { it.text }

    @Test
    fun deletingOwnMessageRemovesItFromTheHistoryButAnotherUsersStays() {
        // MsgSendCmd returns the new message's id, which is then passed to MsgDeleteCmd.
        val mine = engine.submitBlocking("test", MsgSendCmd(2L, "typo"))

        // Message 1 is Bob's seeded message, so deleting it returns false and it stays; the sent
        // "typo" is gone from the history.
        assertTrue(engine.submitBlocking("test", MsgDeleteCmd(mine, true)))
        assertFalse(engine.submitBlocking("test", MsgDeleteCmd(1, true)))

        assertEquals(listOf("hello from Bob"), texts())
    }

    /**
     * Silence-mode rows of user 1 for the given peer, read straight from the server's store.
     */
    private fun silenceOf(peer: Long) = server.store().all("silence_modes").filter { it.optLong("user_id") == 1L && it.optLong("peer_id") == peer }

    @Test
    fun mutingForEverThenUnmutingLeavesOneModeThatIsNotMuted() {
        // Muting with time -1 and sound off is expected to store time -1 and sound 0.
        val mute = DialogNotificationsChangeCmd.Builder().setMuted(true, -1L).setUseSound(false).setDialogId(2).build()
        assertTrue(engine.submitSingle("test", mute).blockingGet())
        assertEquals(-1, silenceOf(2).single().optInt("time"))
        assertEquals(0, silenceOf(2).single().optInt("sound"))

        // Unmuting rewrites the same row rather than adding one, since single() would throw on
        // two. The row then holds time 0 and sound 1.
        val unmute = DialogNotificationsChangeCmd.Builder().setMuted(false, -1L).setUseSound(true).setDialogId(2).build()
        engine.submitBlocking("test", unmute)
        assertEquals(0, silenceOf(2).single().optInt("time"))
        assertEquals(1, silenceOf(2).single().optInt("sound"))
    }

    @Test(expected = VKApiExecutionException::class)
    fun mutingAnUnknownDialogFails() {
        // Dialog 99 does not exist on the server, so the API error comes out of submitBlocking as
        // VKApiExecutionException.
        engine.submitBlocking("test", DialogNotificationsChangeCmd.Builder().setMuted(true, 3600L).setDialogId(99).build())
    }

    @Test(expected = IllegalArgumentException::class)
    fun aMuteOfNoTimeIsRefused() {
        // build() refuses a mute with time 0 by throwing, before anything is sent.
        DialogNotificationsChangeCmd.Builder().setMuted(true, 0L).setDialogId(2).build()
    }

    companion object {
        /**
         * Ann has a login and password so auth.signIn can succeed. Bob's message 1 is sent to peer
         * 1, which is Ann, so it lands in her dialog with Bob.
         */
        private const val SEED = "{\"users\":[" +
            "{\"id\":1,\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"login\":\"ann\",\"password\":\"pw\"}," +
            "{\"id\":2,\"first_name\":\"Bob\",\"last_name\":\"Ray\"}]," +
            "\"messages\":[{\"id\":1,\"from_id\":2,\"peer_id\":1,\"text\":\"hello from Bob\",\"date\":100}]}"
    }
}
