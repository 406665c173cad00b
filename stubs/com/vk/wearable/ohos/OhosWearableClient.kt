package com.vk.wearable.ohos

import com.vk.wearable.exceptions.NoConnectedDevicesException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import xsna.ClientEvent
import xsna.WearableClient
import xsna.WearableEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the watch engine's client (the watch is a device): a watch is connected or not as
 * [connected] says, with the app's companion installed as [companionInstalled] says. While the app
 * is linked to it, [command] hands on what the user does on the watch, and the player's news the
 * app sends are kept in [received], as the watch shows them.
 */
class OhosWearableClient : WearableClient {
    @Volatile
    var connected = false

    @Volatile
    var companionInstalled = true

    @Volatile
    private var linked = false
    private val commands = PublishSubject.create<WearableEvent>()
    val received = CopyOnWriteArrayList<ClientEvent>()

    fun command(event: WearableEvent) {
        if (linked) commands.onNext(event)
    }

    override fun connect(): Completable = Completable.fromAction {
        if (!connected) throw NoConnectedDevicesException()
        linked = true
    }

    override fun checkVkClientInstalled(): Single<Boolean> = Single.fromCallable { companionInstalled }

    override fun observeWearableEvents(): Observable<WearableEvent> = commands

    override fun sendEvent(event: ClientEvent): Completable = Completable.fromAction {
        if (!linked) throw NoConnectedDevicesException()
        received.add(event)
    }

    override fun disconnect() {
        linked = false
    }

    companion object {
        /** The device's watch. */
        @JvmStatic
        val device = OhosWearableClient()
    }
}
