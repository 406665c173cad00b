/*
 * Tests how the wearable service binds a watch client, passes watch commands to a player session
 * and sends player news back. boundService creates the service under Robolectric and reaches the
 * inner service through its binder. It attaches dependencies that return the given FakeWatch and
 * FakePlayer and records each BoundingStatus the bind callback reports. Both fakes expose
 * PublishSubjects, so a test pushes events by hand and reads results right after each push. The
 * second test goes instead through the application's wearableManager, using
 * OhosWearableClient.device and the app's music player model.
 */
package com.vk.wearable.core

import android.content.ComponentName
import com.syvitix.android.MessengerApplication
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.common.MusicServiceLocator
import com.vk.music.player.PlayState
import com.vk.wearable.api.WearableManager.BoundingStatus
import com.vk.wearable.api.WearableManager.SupportedWearable
import com.vk.wearable.ohos.OhosWearableClient
import com.vk.wearable.exceptions.NoConnectedDevicesException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import xsna.ClientEvent
import xsna.WearableBinder
import xsna.WearableClient
import xsna.WearableDependencies
import xsna.WearableEvent
import xsna.WearableSession
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WearableServiceImplTest {

    /**
     * A minimal ClientEvent that differs only by its title, used to check which player news
     * reaches the watch.
     */
    private class Track(val title: String) : ClientEvent

    private class FakeWatch(var connectError: Throwable? = null, var installed: Boolean = true) : WearableClient {
        val events = PublishSubject.create<WearableEvent>()
        val sent = mutableListOf<ClientEvent>()
        var connects = 0
        var disconnected = false
        /**
         * defer runs its block on each subscription, so connects counts every attempt and
         * connectError is read at that moment. A test can change it between attempts.
         */
        override fun connect(): Completable = Completable.defer {
            connects++
            connectError?.let { Completable.error(it) } ?: Completable.complete()
        }
        /**
         * fromCallable reads installed when subscribed, so a watch built with installed = false
         * yields NO_INSTALLED_APP.
         */
        override fun checkVkClientInstalled(): Single<Boolean> = Single.fromCallable { installed }
        override fun observeWearableEvents(): Observable<WearableEvent> = events
        override fun sendEvent(event: ClientEvent): Completable = Completable.fromAction { sent += event }
        override fun disconnect() { disconnected = true }
    }

    /**
     * Records each control call as a string such as "seek 42000", so the order of commands can be
     * compared as one list.
     */
    private class FakePlayer : WearableSession {
        val music = PublishSubject.create<ClientEvent>()
        val calls = mutableListOf<String>()
        override fun observeMusicEvents(): Observable<ClientEvent> = music
        override fun next() { calls += "next" }
        override fun previous() { calls += "previous" }
        override fun seekTo(positionMs: Long) { calls += "seek $positionMs" }
        override fun setVolume(volume: Int) { calls += "volume $volume" }
        override fun stop() { calls += "stop" }
        override fun pause() { calls += "pause" }
        override fun play() { calls += "play" }
    }

    private fun boundService(watch: FakeWatch, player: FakePlayer): Pair<xsna.WearableService, MutableList<BoundingStatus>> {
        val controller = Robolectric.buildService(WearableServiceImpl::class.java).create()
        val binder = controller.get().onBind(WearableServiceImpl.createIntent(RuntimeEnvironment.getApplication())) as WearableBinder
        val service = binder.service()
        service.attach(object : WearableDependencies {
            override fun client() = watch
            override fun session() = player
        })
        val statuses = mutableListOf<BoundingStatus>()
        // Bind outcomes arrive through this callback. Each test expects exactly one status per
        // bind.
        service.bind { statuses += it }
        return service to statuses
    }

    @Test
    fun watchControlsThePlayerAndGetsItsNewsAfterSync() {
        val watch = FakeWatch()
        val player = FakePlayer()
        val (_, statuses) = boundService(watch, player)
        assertEquals(listOf(BoundingStatus.SUCCESS), statuses)

        watch.events.onNext(WearableEvent.Play)
        watch.events.onNext(WearableEvent.SeekTo(42_000))
        watch.events.onNext(WearableEvent.SetVolume(7))
        watch.events.onNext(WearableEvent.Next)
        assertEquals(listOf("play", "seek 42000", "volume 7", "next"), player.calls)

        // Sync marks the point from which player news is forwarded: the track pushed before it is
        // not sent, and the one after it is, so sent holds only after.
        val before = Track("before sync")
        player.music.onNext(before)
        watch.events.onNext(WearableEvent.Sync)
        val after = Track("after sync")
        player.music.onNext(after)
        assertEquals(listOf<ClientEvent>(after), watch.sent)
    }

    /** The app's manager binds the manifest's service to the watch stand-in and the app's music player. */
    @Test
    fun theWatchControlsTheAppsPlayerOnceConnected() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(WearableServiceImpl::class.java).create().get()
        // Makes bindService for this component return the binder of the service already created,
        // so the manager binds to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, WearableServiceImpl::class.java), service.onBind(null))
        val manager = (app as MessengerApplication).wearableManager
        // Each call subscribes anew, drains the main looper so the check can finish, then reads
        // what the test observer collected.
        fun status() = manager.checkBoundingStatus(SupportedWearable.OHOS).test().also { shadowOf(Looper.getMainLooper()).idle() }.values()
        val watch = OhosWearableClient.device
        watch.connected = false
        assertEquals(listOf(BoundingStatus.NO_CONNECTED_DEVICE), status())

        val tracks = listOf(MusicTrack(1, title = "Morning"), MusicTrack(2, title = "Rain"))
        val player = MusicServiceLocator.exoPlayerModel()
        // The player is already playing the first track before the watch connects.
        player.play(tracks[0], tracks, MusicPlaybackLaunchContext.NONE)
        watch.connected = true
        assertEquals(listOf(BoundingStatus.SUCCESS), status())
        // Sync comes first so that the pause and next that follow produce news the watch receives:
        // paused on the first track, then playing the second.
        watch.command(WearableEvent.Sync)
        watch.command(WearableEvent.Pause)
        assertEquals(PlayState.PAUSED, player.playState)
        watch.command(WearableEvent.Next)
        assertEquals(tracks[1], player.currentTrack)
        assertEquals(listOf(PlayState.PAUSED to tracks[0], PlayState.PLAYING to tracks[1]), watch.received.map { (it as PlayerNews).let { n -> n.playState to n.track } })
    }

    @Test
    fun failuresGiveTheirStatusAndTransientOnesRetry() {
        val missing = FakeWatch(installed = false)
        assertEquals(listOf(BoundingStatus.NO_INSTALLED_APP), boundService(missing, FakePlayer()).second)

        val noDevice = FakeWatch(connectError = NoConnectedDevicesException())
        assertEquals(listOf(BoundingStatus.NO_CONNECTED_DEVICE), boundService(noDevice, FakePlayer()).second)

        // A lost event stream binds again; while the watch stays unreachable it retries each second.
        val flaky = FakeWatch()
        // The first bind connects once. Once connectError is set, losing the event stream makes a
        // second, failing connect, and one more second of clock time gives the third attempt.
        boundService(flaky, FakePlayer())
        flaky.connectError = RuntimeException("down")
        flaky.events.onError(RuntimeException("lost"))
        assertEquals(2, flaky.connects)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(3, flaky.connects)
    }
}
