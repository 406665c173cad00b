/*
 * Runs TaskLongPollHistoryMessagesImpl inside engine commands, starting from a given pts, against
 * a stub server holding 205 messages to Anna. SyncCmd runs the task on the engine's environment,
 * and StorageCmd reads storage the same way, so the checks see what the sync kept. Each test first
 * calls init to choose whether spaces are forced. It then watches the engine's events and checks
 * the returned state, the stored messages and names, and the events that were sent.
 */
package com.vk.im.engine.internal.longpoll.polling_tasks.messages

import com.vk.api.base.ApiRequest
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.engine.events.OnCacheInvalidateEvent
import com.vk.im.engine.internal.longpoll.tasks.MsgsSpaceMarkerTaskImpl
import com.vk.im.engine.commands.BaseImEngineCmd
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ApiServer
import xsna.CancellationChecker
import xsna.ImEnvironment
import xsna.LongPollResult
import xsna.LongPollState
import xsna.OnLongPollHistoryEvent
import xsna.OnMsgsChangedEvent
import java.util.concurrent.CancellationException

@RunWith(RobolectricTestRunner::class)
class TaskLongPollHistoryMessagesImplTest {

    private lateinit var server: ApiServer
    private val engine = ImEngine.getInstance()

    /**
     * Lets the sync run to its end; the cancellation test builds a checker that always reports
     * cancelled.
     */
    private val notCancelled = object : CancellationChecker {
        override fun isCancelled() = false
    }

    /** Runs the sync on the engine's environment, as the long poll does. */
    private inner class SyncCmd(val checker: CancellationChecker, val pts: Long) : BaseImEngineCmd<LongPollResult>() {
        /**
         * The state starts at ts 0 with the caller's pts, so only messages after that pts count as
         * new.
         */
        override fun onExecute(env: ImEnvironment): LongPollResult =
            TaskLongPollHistoryMessagesImpl("test", checker).execute(env, LongPollState.History(ts = 0, pts = pts))
    }

    /**
     * Runs any read on the engine's environment, so the engine performs it just as it performs the
     * sync.
     */
    private inner class StorageCmd<T>(val read: (ImEnvironment) -> T) : BaseImEngineCmd<T>() {
        override fun onExecute(env: ImEnvironment): T = read(env)
    }

    @Before
    fun setUp() {
        // 205 messages from Boris to Anna, then five from Vera: the answer carries only the first
        // 200, so the last ones (and Vera, who wrote only those) must be loaded on their own.
        val messages = JSONArray()
        for (id in 1..205) {
            // Ids 201 to 205 are Vera's, and all the others are Boris's.
            val from = if (id > 200) 3 else 2
            messages.put(JSONObject().put("id", id).put("conversation_message_id", id).put("from_id", from).put("peer_id", 1)
                .put("date", 1765700000 + id).put("text", "message $id"))
        }
        val seed = JSONObject()
            .put("users", JSONArray()
                .put(JSONObject().put("id", 1).put("first_name", "Anna").put("login", "anna").put("password", "pw"))
                .put(JSONObject().put("id", 2).put("first_name", "Boris").put("last_name", "Orlov"))
                .put(JSONObject().put("id", 3).put("first_name", "Vera").put("last_name", "Sokolova")))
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

    /**
     * Kept out of setUp so each test can choose forceSpaces; it must run before any command is
     * submitted.
     */
    private fun init(forceSpaces: Boolean = false) {
        engine.init(ImConfig(RuntimeEnvironment.getApplication(), currentUserId = 1, dbName = null, forceSpaces = forceSpaces))
    }

    @Test
    fun newMessagesAreKeptWithWhatTheAnswerLackedAndObserversAreTold() {
        init()
        val events = engine.observeEvents().test()

        // From pts 100, messages 101 to 205 are new.
        val result = engine.submitBlocking(null, SyncCmd(notCancelled, 100)) as LongPollResult.Synced

        // The new state has ts and pts equal to the last id, 205.
        assertEquals(LongPollState.History(ts = 205, pts = 205), result.state)
        assertEquals("lp-key-1", result.key)
        // 205 - 100 = 105 messages are stored.
        assertEquals(105, engine.submitBlocking(null, StorageCmd { it.storage().msgStorage().msgCount() }))
        // Vera's name came from the users step of the missed loader.
        assertEquals("Vera Sokolova", engine.submitBlocking(null, StorageCmd { it.storage().getValue("user_3") }))
        assertEquals("Boris Orlov", engine.submitBlocking(null, StorageCmd { it.storage().getValue("user_2") }))
        // Boris's 100 new messages and Vera's 5 are in two dialogs.
        val changed = events.values().filterIsInstance<OnMsgsChangedEvent>().associate { it.dialogId to it.msgIds.size }
        // Ids 101 to 200 are Boris's 100 and ids 201 to 205 are Vera's 5, keyed by the dialog with
        // each author.
        assertEquals(mapOf(2 to 100, 3 to 5), changed)
        assertTrue(events.values().any { it is OnLongPollHistoryEvent })
        assertEquals(
            OnCacheInvalidateEvent.Reason.COMPLICATED_DB_CHANGE,
            events.values().filterIsInstance<OnCacheInvalidateEvent>().single().reason
        )
        // Exactly one load of what the answer lacked was counted.
        assertEquals(1, engine.submitBlocking(null, StorageCmd { it.internals().longPollStatistics().missedLoads }))
    }

    @Test
    fun aHistoryWithSpacesOnlyInvalidatesTheCache() {
        init(forceSpaces = true)
        val events = engine.observeEvents().test()

        // With spaces forced, nothing is stored; the marker names the long-poll history as the
        // cause, and the only invalidation has reason SPACE.
        engine.submitBlocking(null, SyncCmd(notCancelled, 200))

        assertEquals(0, engine.submitBlocking(null, StorageCmd { it.storage().msgStorage().msgCount() }))
        assertEquals("LONG_POLL_HISTORY", engine.submitBlocking(null, StorageCmd { it.storage().getValue(MsgsSpaceMarkerTaskImpl.KEY) }))
        assertEquals(OnCacheInvalidateEvent.Reason.SPACE, events.values().filterIsInstance<OnCacheInvalidateEvent>().single().reason)
        assertTrue(events.values().none { it is OnMsgsChangedEvent })
    }

    @Test
    fun aCancelledSyncKeepsNothing() {
        init()
        val cancelled = object : CancellationChecker {
            override fun isCancelled() = true
        }
        try {
            // The checker reports cancelled from the start, so the sync throws
            // CancellationException through submitBlocking.
            engine.submitBlocking(null, SyncCmd(cancelled, 200))
            fail("expected the sync to stop")
        } catch (e: CancellationException) {
            // expected
        }
        // After cancellation, neither messages nor names are stored.
        assertEquals(0, engine.submitBlocking(null, StorageCmd { it.storage().msgStorage().msgCount() }))
        assertNull(engine.submitBlocking(null, StorageCmd { it.storage().getValue("user_2") }))
    }
}
