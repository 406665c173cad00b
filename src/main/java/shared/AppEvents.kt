package shared

import com.vk.eventbus.RxBus
import io.reactivex.rxjava3.core.Observable

/** The app's events, as the screens that reload on them reach the app-wide bus. */
object AppEvents {
    private val bus = Bus()

    @JvmStatic
    fun bus(): Bus = bus

    /** The app-wide bus (RxBus) as an RxJava 3 stream, for the screens that observe on its schedulers. */
    class Bus {
        fun events(): Observable<Any> = Observable.create { emitter ->
            val subscription = RxBus.instance().events().subscribe({ emitter.onNext(it) }, { emitter.tryOnError(it) })
            emitter.setCancellable { subscription.dispose() }
        }
    }
}
