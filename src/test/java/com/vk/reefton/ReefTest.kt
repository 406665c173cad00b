/*
 * Drives Reef's player telemetry pieces on a direct scheduler, so every event and snapshot is
 * handled on the calling thread before the next line runs. An ExoPlayer interceptor turns raw
 * player states into buffering and playback events, a content tracker keeps the session's content
 * and asks the context for snapshots, and Reef itself wires event and state sources to a snapshot
 * trigger and store. A network receiver maps connectivity broadcasts to a connected flag.
 */
package com.vk.reefton

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import com.vk.reefton.dto.ReefContentQuality
import com.vk.reefton.dto.ReefContentType
import com.vk.reefton.dto.ReefRequestReason
import com.vk.reefton.dto.ReefVideoPlayerState
import com.vk.reefton.interceptors.ReefExoPlayerInterceptor
import com.vk.reefton.literx.Completable
import com.vk.reefton.literx.Completables
import com.vk.reefton.literx.EventObserver
import com.vk.reefton.literx.EventStream
import com.vk.reefton.literx.sbjects.PublishSubject
import com.vk.reefton.literx.schedulers.ExecutorScheduler
import com.vk.reefton.observers.receivers.ReefNetworkReceiver
import com.vk.reefton.trackers.ReefContentStateTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.ReefCallback
import xsna.ReefContentState
import xsna.ReefEnvironment
import xsna.ReefErrorReporter
import xsna.ReefEventSource
import xsna.ReefSnapshot
import xsna.ReefSnapshotRequester
import xsna.ReefStateSource
import xsna.ReefTracker
import xsna.SnapshotTrigger

/** Reef's player telemetry: the ExoPlayer interceptor, the content tracker, snapshots and the network receiver. */
@RunWith(RobolectricTestRunner::class)
class ReefTest {

    /**
     * Runs each task at once on the calling thread, which is why the assertions can follow each
     * onNext without waiting.
     */
    private val direct = ExecutorScheduler { it.run() }
    private val requests = ArrayList<ReefRequestReason>()
    /**
     * The requester only records the reason, so requests shows which events made a tracker ask for
     * a snapshot.
     */
    private val context = ReefContext(direct, object : ReefSnapshotRequester {
        override fun request(tracker: ReefTracker, reason: ReefRequestReason) {
            requests.add(reason)
        }
    })
    private val callback = object : ReefCallback {}

    /**
     * Builds a raw state change with a fixed position of 10 in a duration of 100; only state and
     * playWhenReady vary.
     */
    private fun state(state: ReefVideoPlayerState, playWhenReady: Boolean) =
        ReefEvent.ExoPlayerStateChanged().apply {
            this.state = state
            this.playWhenReady = playWhenReady
            position = 10L
            duration = 100L
        }

    @Test
    fun exoPlayerStatesBecomeBufferingAndPlaybackEvents() {
        val events = PublishSubject.create<ReefEvent>()
        val out = ArrayList<ReefEvent>()
        // The raw state events are filtered out, so out holds only what the interceptor emits back
        // onto the same subject, since setup gets it as both input and output.
        events.filter { it !is ReefEvent.ExoPlayerStateChanged }.subscribe { out.add(it) }
        val interceptor = ReefExoPlayerInterceptor.Factory().create(context)
        interceptor.setup(events, events, callback)

        // Trace: buffering while playing gives BufferingStart, the repeat gives BufferingUpdate,
        // ready gives Resume then BufferingStop, and ended with playWhenReady false gives Pause,
        // five events in all.
        events.onNext(state(ReefVideoPlayerState.STATE_BUFFERING, true))
        events.onNext(state(ReefVideoPlayerState.STATE_BUFFERING, true))
        events.onNext(state(ReefVideoPlayerState.STATE_READY, true))
        events.onNext(state(ReefVideoPlayerState.STATE_ENDED, false))

        assertEquals(
            listOf(
                ReefEvent.PlayerBufferingStart::class.java, ReefEvent.PlayerBufferingUpdate::class.java,
                ReefEvent.PlayerResume::class.java, ReefEvent.PlayerBufferingStop::class.java,
                ReefEvent.PlayerPause::class.java
            ),
            out.map { it.javaClass }
        )
        // After release, a new buffering state yields nothing, so the count stays at 5.
        interceptor.release()
        events.onNext(state(ReefVideoPlayerState.STATE_BUFFERING, true))
        assertEquals(5, out.size)
    }

    @Test
    fun trackerKeepsTheContentAndAsksForSnapshotOnQualityChange() {
        val events = PublishSubject.create<ReefEvent>()
        val tracker = ReefContentStateTracker.Factory().create(context)
        tracker.start(events, callback)

        events.onNext(ReefEvent.PlayerSessionStart(ReefContentType.VIDEO, "v1", Uri.parse("https://vkvd.example/v1.mp4")))
        // An ACTUAL quality change asks for no snapshot; only the MANUAL one after it does.
        events.onNext(ReefEvent.PlayerQualityChange(ReefContentQuality.P720, ReefEvent.PlayerQualityChange.Reason.ACTUAL, null))
        assertTrue(requests.isEmpty())
        events.onNext(ReefEvent.PlayerQualityChange(ReefContentQuality.P480, ReefEvent.PlayerQualityChange.Reason.MANUAL, null))
        // The host is read from the loaded segment's URI, not from the session's.
        events.onNext(ReefEvent.PlayerLoadStart(Uri.parse("https://cdn.example/seg1")))

        val snapshot = ReefSnapshot()
        // subscribe runs the fill, and the snapshot is read right after it.
        tracker.snapshot(snapshot).subscribe()
        // single fails unless the tracker adds exactly one state.
        val content = snapshot.states().single() as ReefContentState
        assertEquals(listOf(ReefRequestReason.BITRATE_CHANGED_MANUALLY), requests)
        assertEquals("v1", content.contentId)
        assertEquals(ReefContentQuality.P480, content.quality)
        assertEquals("cdn.example", content.host)
        tracker.stop()
    }

    @Test
    fun reefTakesSnapshotsFromItsStateSourcesAndSkipsAFailingOne() {
        val trigger = PublishSubject.create<SnapshotTrigger.Request>()
        val saved = ArrayList<ReefSnapshot>()
        val logged = ArrayList<String>()
        // Stubbed dependencies: the direct scheduler, a store that collects saved snapshots, the
        // test's trigger subject, and a logger that keeps only error messages.
        val deps = object : ReefDependencies {
            override fun scheduler() = direct
            override fun snapshotStore() = object : ReefDependencies.SnapshotStore {
                override fun save(snapshot: ReefSnapshot) { saved.add(snapshot) }
                override fun snapshots(): EventStream<ReefSnapshot> = PublishSubject.create()
            }
            override fun snapshotTrigger() = object : SnapshotTrigger {
                override fun requests(): EventStream<SnapshotTrigger.Request> = trigger
            }
            override fun logger() = object : ReefDependencies.Logger {
                override fun verbose(message: String) = Unit
                override fun debug(message: String) = Unit
                override fun error(message: String, error: Throwable) { logged.add(message) }
            }
            override fun startupTask() = Runnable { }
            override fun featureFlags() = object : ReefDependencies.FeatureFlags {
                override fun isErrorReporterEnabled() = false
                override fun isPlayerSessionRequired() = true
            }
            override fun errorReporter() = object : ReefErrorReporter {
                override fun start() = Unit
                override fun report(e: Throwable) = Unit
            }
            override fun playerSession() = object : ReefDependencies.PlayerSession {
                override fun start() = Unit
                override fun isActive() = false
            }
        }
        val good = object : ReefStateSource {
            var started = false
            override fun setup(events: EventStream<ReefEvent>, env: ReefEnvironment) = Unit
            override fun start(env: ReefEnvironment) { started = true }
            override fun pause() = Unit
            override fun release() = Unit
            // Adds one state string when subscribed.
            override fun fillSnapshot(snapshot: ReefSnapshot): Completable = Completables.fromAction { snapshot.add("network=wifi") }
        }
        val broken = object : ReefStateSource {
            override fun setup(events: EventStream<ReefEvent>, env: ReefEnvironment) = Unit
            override fun start(env: ReefEnvironment) = Unit
            override fun pause() = Unit
            override fun release() = Unit
            // Throws when called rather than returning a failing Completable.
            override fun fillSnapshot(snapshot: ReefSnapshot): Completable = throw IllegalStateException("no state")
        }
        val eventSource = object : ReefEventSource {
            // Holds the observer Reef passes to setup, to show that setup reached the event
            // source.
            var observer: EventObserver<ReefEvent>? = null
            override fun setup(events: EventStream<ReefEvent>, observer: EventObserver<ReefEvent>, env: ReefEnvironment) {
                this.observer = observer
            }
            override fun release() = Unit
        }
        val reef = Reef(ReefEnvironment(RuntimeEnvironment.getApplication()), listOf(eventSource), listOf(good, broken), deps)
        reef.start()
        assertFalse(good.started) // start before setup is ignored
        reef.setup()
        // Once set up, start reaches the state sources.
        reef.start()
        assertTrue(good.started)
        assertTrue(eventSource.observer != null)

        // One request makes Reef fill and save a snapshot: the good source's state goes in, the
        // broken source's throw is logged, and saving still happens.
        trigger.onNext(SnapshotTrigger.Request(ReefRequestReason.BITRATE_CHANGED_AUTOMATICALLY, false, true))

        val snapshot = saved.single()
        assertEquals(ReefRequestReason.BITRATE_CHANGED_AUTOMATICALLY, snapshot.reason())
        assertEquals(listOf<Any>("network=wifi"), snapshot.states())
        // One error logged, for the broken source.
        assertEquals(1, logged.size)
    }

    @Test
    fun networkReceiverReportsConnectivityChanges() {
        val app = RuntimeEnvironment.getApplication()
        val receiver = ReefNetworkReceiver(app)
        val seen = ArrayList<Boolean>()
        // The listener gets true for connected and false for no connectivity.
        receiver.register { seen.add(it) }
        // EXTRA_NO_CONNECTIVITY true reports false; the same action without it reports true;
        // another action reports nothing.
        receiver.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true))
        receiver.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        receiver.onReceive(app, Intent("other"))
        receiver.unregister()
        assertEquals(listOf(false, true), seen)
    }
}
