/*
 * Each test starts a stub API server from SEED, signs in as Ann through auth.signIn and gives the
 * token to ApiRequest, then initialises and starts the shared engine as user 1. Commands go
 * through submitBlocking or ComposingSender, and results are checked both in what the engine
 * returns and in the server's store. tearDown clears the token and closes the server.
 */
package com.vk.im.engine.commands.dialogs

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.messages.MsgIdType
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.engine.StartCause
import com.vk.im.engine.commands.messages.ComposingSender
import com.vk.im.engine.commands.messages.MsgInHistoryCheckCmd
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.typing.ComposingType
import com.vk.im.engine.utils.collection.IntArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ApiServer

/**
 * What the chat screen asks of the engine as it opens a dialog: the dialog itself (cached and
 * from the server), whether a replied-to message is in the history, returning to a left chat and
 * telling the others that the user types.
 */
@RunWith(RobolectricTestRunner::class)
class ChatOpenCommandsTest {
    private lateinit var server: ApiServer
    private val engine = ImEngine.getInstance()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Sent without auth because no token exists yet; its access_token is carried by every
        // later request.
        val signIn = ApiRequest<JSONObject>("auth.signIn").param("username", "ann").param("password", "pw")
            .withoutAuth().executeSync()
        ApiRequest.accessToken = signIn.getJSONObject("response").getString("access_token")
        engine.init(ImConfig(RuntimeEnvironment.getApplication(), currentUserId = 1, dbName = null))
        // Host and token are set first because the engine reaches the server from start on.
        engine.start(StartCause.LOGIN)
    }

    @After
    fun tearDown() {
        ApiRequest.accessToken = null
        server.close()
    }

    /**
     * Returns the command's result keyed by dialog id; with await false, a dialog not yet held
     * locally comes back as null.
     */
    private fun load(source: Source, vararg ids: Int, await: Boolean = true) =
        engine.submitBlocking("test", DialogsGetByIdCmd(DialogsGetByIdArgs(IntArrayList.of(*ids), source, await, "test")))

    @Test
    fun aDialogLoadedFromTheServerIsCachedWithItsSettingsAndMute() {
        // Nothing is cached yet, and the mute below is set before the dialog was ever loaded.
        assertNull(load(Source.CACHE, CHAT, await = false).get(CHAT))
        engine.submitBlocking("test", DialogNotificationsChangeCmd.Builder().setMuted(true, -1L).setUseSound(false).setDialogId(CHAT).build())

        // CHAT is seed chat 1, "Hike"; user 2 is loaded in the same call to show that the mute
        // stays on CHAT alone.
        val chat = load(Source.NETWORK, CHAT, 2).get(CHAT)!!
        assertEquals("Hike", chat.chatSettings.title)
        assertTrue(chat.isMuted(System.currentTimeMillis()))
        assertFalse(chat.notificationsIsUseSound)
        assertFalse(load(Source.NETWORK, 2).get(2)!!.isMuted(System.currentTimeMillis()))

        val cached = load(Source.CACHE, CHAT).get(CHAT)!!
        assertEquals("Hike", cached.chatSettings.title)
        assertTrue(cached.isMuted(0))
    }

    @Test
    fun aCacheOrActualLoadAsksTheServerOnlyWhenToldToAwaitIt() {
        // ACTUAL and CACHE give null for an unloaded dialog without await and give the dialog with
        // await; user 4 is not in the seed, so even the network yields nothing.
        assertNull(load(Source.ACTUAL, 2, await = false).get(2))
        assertEquals(2, load(Source.ACTUAL, 2).get(2)!!.id)
        assertNull(load(Source.CACHE, 3, await = false).get(3))
        assertEquals(3, load(Source.CACHE, 3).get(3)!!.id)
        assertNull(load(Source.NETWORK, 4).get(4))
    }

    @Test
    fun aMessageIsInTheHistoryOnlyWhenTheServerHasItForTheUser() {
        // Message 1 went from Bob to Ann, so the server has it, but it was never stored locally;
        // message 3 went from Cy to Bob.
        assertTrue(engine.submitBlocking("test", MsgInHistoryCheckCmd(MsgIdType.VK_ID, 1, Source.ACTUAL, true)).get(1))
        assertFalse(engine.submitBlocking("test", MsgInHistoryCheckCmd(MsgIdType.VK_ID, 1, Source.CACHE, true)).get(1))
        assertFalse(engine.submitBlocking("test", MsgInHistoryCheckCmd(MsgIdType.VK_ID, 3, Source.NETWORK, true)).get(3))
    }

    @Test
    fun aUserReturnsOnlyToAChatTheyLeft() {
        // LEFT_CHAT is seed chat 2, where Ann is a left member, so re-adding her succeeds and the
        // server's member list changes.
        assertTrue(engine.submitBlocking("test", DialogMemberAddCmd(LEFT_CHAT, Member(1), true, null)))
        assertTrue(server.store().byId("chats", 2).getJSONArray("members").toString().contains("1"))
        try {
            // Ann was never in seed chat 3, and the server refuses with error 15.
            engine.submitBlocking("test", DialogMemberAddCmd(FOREIGN_CHAT, Member(1), true, null))
            throw AssertionError("joined a chat the user was never in")
        } catch (e: VKApiExecutionException) {
            assertEquals(15, e.code)
        }
    }

    @Test
    fun typingIsToldOncePerIntervalAndType() {
        ComposingSender.send(engine, 2, ComposingType.TEXT)
        ComposingSender.send(engine, 2, ComposingType.TEXT)
        ComposingSender.send(engine, 2, ComposingType.AUDIO)
        // The activity reaches the server in the background, so the store is polled every 20 ms
        // for up to five seconds; after that, exactly one activity may be stored, and it must be
        // the audio one.
        val deadline = System.currentTimeMillis() + 5000
        while (server.store().all("activities").none { it.optString("type") == "audiomessage" } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals("audiomessage", server.store().all("activities").single().optString("type"))
    }

    companion object {
        /**
         * Chat peer ids are 2_000_000_000 plus the seed chat ids 1, 2 and 3.
         */
        private const val CHAT = 2000000001
        private const val LEFT_CHAT = 2000000002
        private const val FOREIGN_CHAT = 2000000003
        private const val SEED = "{\"users\":[" +
            "{\"id\":1,\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"login\":\"ann\",\"password\":\"pw\"}," +
            "{\"id\":2,\"first_name\":\"Bob\",\"last_name\":\"Ray\"},{\"id\":3,\"first_name\":\"Cy\",\"last_name\":\"Orr\"}]," +
            "\"chats\":[{\"id\":1,\"title\":\"Hike\",\"members\":[1,2]},{\"id\":2,\"title\":\"Old\",\"members\":[2],\"left_members\":[1]}," +
            "{\"id\":3,\"title\":\"Theirs\",\"members\":[2,3]}]," +
            "\"messages\":[{\"id\":1,\"from_id\":2,\"peer_id\":1,\"text\":\"hello from Bob\",\"date\":100}," +
            "{\"id\":3,\"from_id\":3,\"peer_id\":2,\"text\":\"not Ann's\",\"date\":120}]}"
    }
}
