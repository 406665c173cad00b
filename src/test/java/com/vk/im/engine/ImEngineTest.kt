/*
 * Tests the ImEngine singleton after init with current user 7. It covers commands submitted
 * blocking or as a Single, events published to observers, and the lifecycle of start, stop and
 * restart with their causes. MigrateCmd stores a contact migration and emits
 * OnContactMigratedEvent; MigratedDialogIdsGetCmd reads the migrated old peer ids back, which lets
 * tests see whether storage survived a stop. The same engine instance is reused across tests, with
 * init run before each one.
 */
package com.vk.im.engine

import org.robolectric.RuntimeEnvironment
import com.vk.im.engine.commands.requests.MigratedDialogIdsGetCmd
import com.vk.im.engine.events.Event
import com.vk.im.engine.events.OnCacheInvalidateEvent
import com.vk.im.engine.events.OnContactMigratedEvent
import com.vk.im.engine.events.OnContactsPermissionGrantedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import xsna.ImEngineCmd
import xsna.ImEnvironment

@RunWith(RobolectricTestRunner::class)
class ImEngineTest {

    private val engine = ImEngine.getInstance()

    @Before
    fun setUp() {
        engine.init(ImConfig(RuntimeEnvironment.getApplication(), currentUserId = 7, dbName = null))
    }

    /** Records a contact migration the way the long poll does, and tells the observers. */
    private class MigrateCmd(val oldPeerId: Int, val newPeerId: Int) : ImEngineCmd() {
        /**
         * The storage write comes first, so the migration is already stored by the time the event
         * goes out.
         */
        override fun onExecute(env: ImEnvironment) {
            env.storage().transaction { putContactMigration(oldPeerId, newPeerId) }
            env.sendEvent(this, OnContactMigratedEvent(this, oldPeerId, newPeerId))
        }
    }

    @Test
    fun migratedDialogsAreFoundThroughTheSingleAndItsEventIsSeen() {
        val seen = engine.observeEvents().test()

        // Two migrations with distinct old ids. The Single returns the set of old peer ids, and
        // the events arrive in submit order.
        engine.submitBlocking("test", MigrateCmd(1_900_000_005, 42))
        engine.submitBlocking("test", MigrateCmd(1_900_000_009, 43))
        val ids = engine.submitSingle("test", MigratedDialogIdsGetCmd()).blockingGet()

        assertEquals(setOf(1_900_000_005, 1_900_000_009), ids)
        val events = seen.values().filterIsInstance<OnContactMigratedEvent>()
        assertEquals(listOf(1_900_000_005 to 42, 1_900_000_009 to 43), events.map { it.oldPeerId to it.newPeerId })
    }

    @Test
    fun publishedEventsReachObserversInOrder() {
        val seen = engine.observeEvents().test()

        engine.publishEvent(OnContactsPermissionGrantedEvent())
        engine.publishEvent(OnCacheInvalidateEvent(null, OnCacheInvalidateEvent.Reason.SPACE))

        val values: List<Event> = seen.values()
        assertEquals(2, values.size)
        assertTrue(values[0] is OnContactsPermissionGrantedEvent)
        assertEquals(OnCacheInvalidateEvent.Reason.SPACE, (values[1] as OnCacheInvalidateEvent).reason)
    }

    @Test
    fun lifecycleFollowsStartAndStop() {
        // Before any start the engine is not ready, since setUp only calls init.
        assertFalse(engine.isReady())
        engine.start(StartCause.APP_RESUME)
        assertTrue(engine.isReady())
        assertEquals(StartCause.APP_RESUME, engine.getStartCause())

        // A second start keeps the first cause.
        engine.start(StartCause.PUSH)
        assertEquals(StartCause.APP_RESUME, engine.getStartCause())

        engine.stop(StopCause.APP_PAUSE)
        assertFalse(engine.isReady())
        assertNull(engine.getStartCause())
    }

    @Test
    fun onlyAPushStartIsStoppedWhenItsWorkIsDone() {
        // stopStartedBy with LOGIN leaves the engine running, while the same call with PUSH stops
        // it. The APP_PAUSE stop in between resets the state for the second half.
        engine.start(StartCause.LOGIN)
        engine.stopStartedBy(StartCause.LOGIN)
        assertTrue(engine.isReady())
        engine.stop(StopCause.APP_PAUSE)

        engine.start(StartCause.PUSH)
        engine.stopStartedBy(StartCause.PUSH)
        assertFalse(engine.isReady())
    }

    @Test
    fun logoutDropsTheStorageButAPauseKeepsIt() {
        // A migration written while started is still read after an APP_PAUSE stop. After a LOGOUT
        // stop, the same read returns an empty set.
        engine.start(StartCause.LOGIN)
        engine.submitBlocking(null, MigrateCmd(1_900_000_001, 5))
        engine.stop(StopCause.APP_PAUSE)
        assertEquals(setOf(1_900_000_001), engine.submitBlocking(null, MigratedDialogIdsGetCmd()))

        engine.start(StartCause.APP_RESUME)
        engine.stop(StopCause.LOGOUT)
        assertEquals(emptySet<Int>(), engine.submitBlocking(null, MigratedDialogIdsGetCmd()))
    }

    @Test
    fun restartForAClearedCacheStartsAgainWithAnEmptyStorage() {
        engine.start(StartCause.APP_RESUME)
        engine.submitBlocking(null, MigrateCmd(1_900_000_001, 5))

        // The CLEAR_CACHE restart leaves the engine ready, with CLEAR_CACHE as its start cause and
        // the stored migration gone.
        engine.restart(ImEngineRestartCause.CLEAR_CACHE)

        assertTrue(engine.isReady())
        assertEquals(StartCause.CLEAR_CACHE, engine.getStartCause())
        assertEquals(emptySet<Int>(), engine.submitBlocking(null, MigratedDialogIdsGetCmd()))
    }

    @Test
    fun theCurrentMemberIsTheSignedInUser() {
        // Both id and peerId equal the currentUserId given to init.
        assertEquals(7, engine.getCurrentMember().id)
        assertEquals(7, engine.getCurrentMember().peerId)
    }

    @Test
    fun stopCauseOfAStartIsOnlyKnownForAPush() {
        // fromStartCause gives PUSH for a PUSH start and null for an APP_RESUME start.
        assertEquals(StopCause.PUSH, StopCause.fromStartCause(StartCause.PUSH))
        assertNull(StopCause.fromStartCause(StartCause.APP_RESUME))
    }

    @Test
    fun aCommandFailureReachesTheSubscriber() {
        val failing = object : ImEngineCmd() {
            override fun onExecute(env: ImEnvironment) {
                throw IllegalStateException("broken")
            }
        }
        // blockingGet rethrows the command's IllegalStateException with its message intact.
        // Reaching fail means no error came through.
        try {
            engine.submitSingle(null, failing).blockingGet()
            fail("expected the command's error")
        } catch (e: IllegalStateException) {
            assertEquals("broken", e.message)
        }
    }
}
