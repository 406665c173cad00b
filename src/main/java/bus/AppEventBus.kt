package bus

import com.vk.eventbus.RxBus
import io.reactivex.Observable

/**
 * Posts the app's events; they reach every subscriber of the app-wide bus ([RxBus]).
 */
object AppEventBus {
    @JvmStatic
    fun get(): AppEventBus = this

    @JvmStatic
    fun getInstance(): AppEventBus = this

    fun events(): Observable<Any> = RxBus.instance().events()

    fun post(event: Any) {
        RxBus.instance().send(event)
    }

    /** An event of [code] with its [payload]; subscribers tell the events apart by their code. */
    fun post(code: Int, payload: Any) {
        post(Event(code, payload))
    }

    class Event(val code: Int, val payload: Any)
}
