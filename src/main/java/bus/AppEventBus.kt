package bus

import com.vk.eventbus.RxBus
import events.EventListener
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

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

    private val listeners = HashMap<EventListener<*>, CompositeDisposable>()

    /** [listener] hears the events of [code] posted from now on, until it is unsubscribed. */
    fun <T> subscribe(code: Int, listener: EventListener<T>) {
        val subscription = events().filter { it is Event && it.code == code }.subscribe {
            @Suppress("UNCHECKED_CAST")
            listener.onEvent(code, 0, (it as Event).payload as T)
        }
        synchronized(listeners) { listeners.getOrPut(listener) { CompositeDisposable() }.add(subscription) }
    }

    /** [listener] hears no more events of any code. */
    fun unsubscribe(listener: EventListener<*>?) {
        synchronized(listeners) { listeners.remove(listener) }?.dispose()
    }

    class Event(val code: Int, val payload: Any)
}
