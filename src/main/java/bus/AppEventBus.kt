package bus

import com.vk.eventbus.RxBus

/**
 * Posts the app's events; they reach every subscriber of the app-wide bus ([RxBus]).
 */
object AppEventBus {
    @JvmStatic
    fun get(): AppEventBus = this

    fun post(event: Any) {
        RxBus.instance().send(event)
    }
}
