/*
 * Tests channel message content refreshing in ImEngine against a local ApiServer seeded with three
 * messages from group 5 (peer -5). One wall post holds a video, one has no attachments, and one is
 * a donut post holding a poll. The engine gets a settable clock and short ttls, so moving the
 * clock decides which attachments count as outdated. Messages are first loaded from the network;
 * then UpdateChannelMessagesContentCmd or UpdateChannelDonutMessagesCmd runs, and the cache and
 * ChannelMsgsUpdateEvent are inspected. MsgGetByIdCmd is also checked with the ACTUAL source and
 * with messages asked for under another dialog.
 */
package com.vk.im.engine.commands.channels

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Peer
import com.vk.dto.messages.MsgIdType
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.attaches.AttachPoll
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgFromChannel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ApiServer
import xsna.ChannelMsgsUpdateEvent
import xsna.MsgGetByIdCmd

@RunWith(RobolectricTestRunner::class)
class UpdateChannelMessagesContentCmdTest {

    private lateinit var server: ApiServer
    private val engine = ImEngine.getInstance()
    /**
     * The engine reads this clock through timeProvider. It starts at 1000, so content loaded in a
     * test gets sync time 1000 until the test moves the clock.
     */
    private var clock = 1_000L

    private fun wall(id: Int, attachments: JSONArray, donut: Boolean = false) = JSONObject()
        .put("type", "wall")
        .put("wall", JSONObject().put("id", id).put("owner_id", -5).put("attachments", attachments)
            .put("donut", JSONObject().put("is_donut", donut)))

    /**
     * The text is "post <id>" and the date is a fixed base plus the id, so a server-side edit
     * shows up as a changed text.
     */
    private fun message(id: Int, cnvId: Int, wall: JSONObject) = JSONObject()
        .put("id", id).put("conversation_message_id", cnvId).put("from_id", -5).put("peer_id", 1)
        .put("date", 1765700000 + id).put("text", "post $id").put("attachments", JSONArray().put(wall))

    @Before
    fun setUp() {
        val video = JSONObject().put("type", "video")
            .put("video", JSONObject().put("id", 7).put("owner_id", -5).put("files", JSONObject().put("mp4_240", "https://v/240")))
        val poll = JSONObject().put("type", "poll").put("poll", JSONObject().put("id", 9).put("owner_id", -5).put("votes", 3))
        val seed = JSONObject()
            .put("users", JSONArray().put(JSONObject().put("id", 1).put("first_name", "Anna").put("login", "anna").put("password", "pw")))
            .put("groups", JSONArray().put(JSONObject().put("id", 5).put("name", "News")))
            .put("messages", JSONArray()
                .put(message(21, 1, wall(100, JSONArray().put(video))))
                .put(message(22, 2, wall(101, JSONArray())))
                .put(message(23, 3, wall(102, JSONArray().put(poll), donut = true))))
        server = ApiServer.start(seed.toString())
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().signIn("anna", "pw")
        // Ttls in clock units: video 3000, incomplete video 500, poll 10000. Content loaded at
        // 1000 is outdated from 4001 for a video and from 11001 for a poll.
        engine.init(
            ImConfig(
                RuntimeEnvironment.getApplication(), currentUserId = 1, dbName = null,
                videoContentTtl = 3_000, incompleteVideoContentTtl = 500, pollContentTtl = 10_000,
                timeProvider = { clock }
            )
        )
    }

    @After
    fun tearDown() {
        ApiRequest.accessToken = null
        server.close()
    }

    /**
     * Fetches messages 21 to 23 by VK id from the network; this also puts them in the cache, where
     * cached() later reads them by local id.
     */
    private fun loadFromNetwork(): List<Msg> =
        engine.submitBlocking(null, MsgGetByIdCmd(-5, listOf(21, 22, 23), MsgIdType.VK_ID, Source.NETWORK, true)).msgs.values.toList()

    /**
     * Reads messages by local id from the cache only, without asking the server.
     */
    private fun cached(localIds: Collection<Int>): Map<Int, Msg> =
        engine.submitBlocking(null, MsgGetByIdCmd(-5, localIds, MsgIdType.LOCAL_ID, Source.CACHE, false)).msgs

    @Test
    fun anOutdatedVideoIsLoadedAgainAndTheChannelIsTold() {
        val messages = loadFromNetwork()
        assertEquals(3, messages.size)
        assertTrue(messages.all { it is MsgFromChannel })
        val withVideo = messages.first { it.id == 21 }
        val events = engine.observeEvents().test()

        // The video was loaded at 1000; with a ttl of 3000 it is outdated from 4001 on.
        clock = 4_001
        // At 4001 only the video is past its ttl; the poll is still fresh, and message 22 has no
        // attachments to refresh.
        engine.submitBlocking(null, UpdateChannelMessagesContentCmd(-5, messages))

        val updates = events.values().filterIsInstance<ChannelMsgsUpdateEvent>()
        // Exactly one event, for channel -5, naming only the video message's local id.
        assertEquals(1, updates.size)
        assertEquals(-5L, updates[0].channelId)
        assertEquals(setOf(withVideo.localId), updates[0].msgIds)
        val reloaded = cached(listOf(withVideo.localId))[withVideo.localId] as MsgFromChannel
        assertEquals(4_001L, (reloaded.attachWall.attaches[0] as AttachVideo).syncTime)
        // The fresh poll and the post without attaches were left as they were.
        val poll = cached(messages.map { it.localId }).values.first { it.id == 23 } as MsgFromChannel
        assertEquals(1_000L, (poll.attachWall.attaches[0] as AttachPoll).syncTime)
    }

    @Test
    fun contentExactlyAtItsTtlIsStillFresh() {
        val messages = loadFromNetwork()
        val events = engine.observeEvents().test()

        // 4000 minus 1000 equals the video ttl exactly, so content counts as outdated only when
        // its age exceeds the ttl, not when it equals it.
        clock = 4_000
        engine.submitBlocking(null, UpdateChannelMessagesContentCmd(-5, messages))

        assertTrue(events.values().none { it is ChannelMsgsUpdateEvent })
    }

    @Test
    fun onlyDonutPostsAreLoadedAgainByTheirConversationIds() {
        val messages = loadFromNetwork()
        // Both messages are edited on the server, but only 23 is a donut post, so only its new
        // text should reach the cache.
        server.store().byId("messages", 23).put("text", "edited for subscribers")
        server.store().byId("messages", 21).put("text", "edited for everyone")

        engine.submitBlocking(null, UpdateChannelDonutMessagesCmd(Peer.fromId(-5), messages))

        val byId = cached(messages.map { it.localId }).values.associateBy { it.id }
        assertEquals("edited for subscribers", byId.getValue(23).text)
        assertEquals("post 21", byId.getValue(21).text)
    }

    @Test
    fun anActualLoadReadsTheCacheAndFetchesOnlyWhatItLacks() {
        // Message 21 is cached first and its server copy is changed afterwards, so the text shows
        // which source each result came from.
        engine.submitBlocking(null, MsgGetByIdCmd(-5, listOf(21), MsgIdType.VK_ID, Source.NETWORK, true))
        server.store().byId("messages", 21).put("text", "changed on the server")

        val got = engine.submitBlocking(null, MsgGetByIdCmd(-5, listOf(21, 22, 99), MsgIdType.VK_ID, Source.ACTUAL, true)).msgs

        // 21 came from the cache (the server's change is not seen), 22 from the network, 99 exists nowhere.
        assertEquals("post 21", got.getValue(21).text)
        assertEquals("post 22", got.getValue(22).text)
        assertEquals(setOf(21, 22), got.keys)
    }

    @Test
    fun messagesOfAnotherDialogAreNotTakenForThisOne() {
        // Message 21 belongs to -5, so asking for it under -6 returns nothing, and a cache lookup
        // by local id 1 finds nothing either.
        val got = engine.submitBlocking(null, MsgGetByIdCmd(-6, listOf(21), MsgIdType.VK_ID, Source.NETWORK, true)).msgs

        assertTrue(got.isEmpty())
        assertTrue(cached(listOf(1)).isEmpty())
    }
}
