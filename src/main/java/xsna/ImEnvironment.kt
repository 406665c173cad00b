package xsna

import com.vk.api.sdk.VKApiManager
import com.vk.im.engine.ImConfig
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.events.Event
import com.vk.im.engine.internal.storage.StorageManager
import com.vk.im.engine.models.account.AccountInfo
import com.vk.im.engine.models.Member

/**
 * What a command runs against: the engine's config, API client, storage and event bus.
 */
interface ImEnvironment {

    val config: ImConfig

    /** The engine clock, in ms. */
    val currentTime: Long

    fun apiManager(): VKApiManager

    fun storage(): StorageManager

    /** The signed-in user. */
    fun currentMember(): Member

    /**
     * Runs [cmd] on the calling thread, as part of the command [from], and returns its result.
     */
    fun <V> submitCommand(from: Any?, cmd: BaseImEngineCmd<V>): V

    /**
     * Hands [event] to the engine's observers.
     */
    fun sendEvent(from: Any?, event: Event)

    fun emit(from: Any?, event: Event) = sendEvent(from, event)

    /** While off, events sent are dropped (a sync tells its observers once it is done). */
    fun setEventsEnabled(enabled: Boolean)

    fun experiments(): EngineExperiments

    fun internals(): ImEngineInternals

    fun accountInfo(): AccountInfo = AccountInfo(id = currentMember().id.toLong())

    fun requestConfig(): RequestConfig = RequestConfig()

    fun deviceInfo(): DeviceInfo = DeviceInfo()

    fun emitAll(from: Any?, events: Collection<Event>) {
        for (event in events) {
            sendEvent(from, event)
        }
    }
}
