package bus;

import com.vk.eventbus.RxBus;

import io.reactivex.rxjava3.core.Observable;

/** The app-wide event bus (RxBus), as RxJava 3 streams for the screens that use them. */
public final class Events {
    public static final Events instance = new Events();

    private final Bus bus = new Bus();

    private Events() {
    }

    public Bus getBus() {
        return bus;
    }

    public static final class Bus {
        /** Every event posted on the app's bus from now on. */
        public Observable<Object> events() {
            return Observable.create(emitter -> {
                io.reactivex.disposables.Disposable d = RxBus.instance().events().subscribe(emitter::onNext);
                emitter.setCancellable(d::dispose);
            });
        }

        public void post(Object event) {
            RxBus.instance().send(event);
        }
    }
}
