package xsna

import android.os.Binder
import com.vk.wearable.api.BoundingCallback
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/** The service that keeps the app's music player joined to a smartwatch. */
interface WearableService {
    /** Gives the service the watch client and the music session; must come before [bind]. */
    fun attach(deps: WearableDependencies)

    /** Connects to the watch; [callback] gets one status. */
    fun bind(callback: BoundingCallback)
}

/** What the wearable service works with. */
interface WearableDependencies {
    fun client(): WearableClient

    fun session(): WearableSession
}

/** The link to the watch (the watch engine's side). */
interface WearableClient {
    /** Completes once a watch is connected; fails with a WearableException when none can be. */
    fun connect(): Completable

    /** Whether the app's companion is installed on the watch. */
    fun checkVkClientInstalled(): Single<Boolean>

    /** What the user does on the watch. */
    fun observeWearableEvents(): Observable<WearableEvent>

    /** Sends the player's news to the watch. */
    fun sendEvent(event: ClientEvent): Completable

    fun disconnect()
}

/** The app's music player, as the watch controls it. */
interface WearableSession {
    /** The player's news to send to the watch. */
    fun observeMusicEvents(): Observable<ClientEvent>

    fun next()

    fun previous()

    fun seekTo(positionMs: Long)

    fun setVolume(volume: Int)

    fun stop()

    fun pause()

    fun play()
}

/** News of the music player that the watch shows. */
interface ClientEvent

/** A command the user gives on the watch. */
sealed class WearableEvent {
    object Next : WearableEvent()
    object Previous : WearableEvent()
    /** The watch asks for the player's state: from now on the player's news go to the watch. */
    object Sync : WearableEvent()
    object Stop : WearableEvent()
    object Pause : WearableEvent()
    object Play : WearableEvent()

    class SeekTo(private val positionMs: Long) : WearableEvent() {
        fun value(): Long = positionMs
    }

    class SetVolume(private val volume: Int) : WearableEvent() {
        fun value(): Int = volume
    }
}

/** What binding to the wearable service gives its client, in the same process. */
class WearableBinder(private val service: WearableService) : Binder() {
    fun service(): WearableService = service
}
