package com.vk.reefton.literx.sbjects;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.reefton.literx.Disposable;
import com.vk.reefton.literx.Observer;
import com.vk.reefton.literx.RxPlugins;
import com.vk.reefton.literx.Subject;

/**
 * Subject который:
 * 1) запоминает в множество подписчиков, которые подписались на него
 * 2) эмитит событие всем подписчикам из множества
 * 3) если subject имеет какое-либо финальное состояние, то все новые подписчики сразу же получать событие
 * из этого финального состояния - onError или onComplete
 */
public final class PublishSubject<T> extends Subject<T>
{
    /**
     *  Здесь мы храним ошибку, в которую завершилась работа subject-а
     * (будем использовать, если новые подписчики подпишутся после того, как получили событие
     *  onError).
     */
    public Throwable error;

    /**
     * Здесь мы запоминаем, получил ли subject одно из финальных событий onError или onComplete,
     * чтобы направлять новых подписчиков сразу в нужное состояние
     * по аналогии с Rx.
     */
    public final AtomicBoolean done = new AtomicBoolean();

    /**
     * Храним актуальное множество подписчиков.
     * При каждом изменении набор заменяется новым сетом с обновленным значением.
     */
    public final AtomicReference<HashSet<Subscriber<T>>> subscribers = new AtomicReference<>();

    /**
     * The set starts empty, never null, so the emit loops and copy-on-write updates can read it
     * without a null check.
     */
    public PublishSubject()
    {
        subscribers.set(new HashSet<>());
    }

    public PublishSubject(DefaultConstructorMarker marker) {
        this();
    }

    public static final PublishSubjectFactory factory = new PublishSubjectFactory(null);

    public static <T> PublishSubject<T> create() {
        return factory.create();
    }

    /// Subject interface:

    public static final class PublishSubjectFactory {
        public PublishSubjectFactory() {}

        public PublishSubjectFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final <T> PublishSubject<T> create() {
            return new PublishSubject<T>(null);
        }
    }

    @Override
    public void onSubscribe(Disposable subscription) {
        if(done.get()) {
            subscription.dispose();
        }
    }

    @Override
    public void subscribeActual(Observer<T> observer) {
        var subscriber = new Subscriber<>(this, observer);
        observer.onSubscribe(subscriber);
        // The observer gets its Disposable before being added, so it can dispose during
        // onSubscribe; disposing then skips removal only once done is set.
        var subscribed = addSubscriber(subscriber);
        // False means a terminal event already happened: the new observer gets the stored error,
        // or onComplete when error is null.
        if(!subscribed) {
            var err = error;
            if(err != null) {
                observer.onError(err);
            } else {
                observer.onComplete();
            }
        }
    }


    @Override
    public void onComplete() {
        if(done.get()) {
            return;
        }
        // У publish subject-а нет состояния, если кто-то из подписчиков подписывается на
        // нас в момент эмита события всем подписчикам,
        // То мы не сообщим подписавшемуся о последнем эмите (так как событие в колбеке будет еще
        // не отправлено, а пушится оно новому подписчику только после его добавления в
        // список подписчиков.
        for(Subscriber<T> subscriber : subscribers.get()) {
            // Iterates the snapshot set taken at loop start; observers added during this loop miss
            // the completion.
            subscriber.emitComplete();
        }
        // Set after the loop, so a subscriber added while emitting can still be accepted and then
        // never receive onComplete.
        done.set(true);
    }

    @Override
    public void onError(Throwable t) {
        if(done.get()) {
            // A second terminal event goes to the global handler rather than being dropped
            // silently.
            RxPlugins.INSTANCE.onError(t);
            return;
        }
        // Stored before done is set so late subscribers in subscribeActual see the error, not
        // onComplete.
        error = t;
        // Логика аналогична onComplete
        for(Subscriber<T> subscriber : subscribers.get()) {
            subscriber.emitError(t);
        }
        done.set(true);
    }

    @Override
    public void onNext(T value) {
        // Логика аналогична onComplete
        for(Subscriber<T> subscriber : subscribers.get()) {
            // onNext does not check done, so values after termination still reach any subscribers
            // left in the set.
            subscriber.emitNext(value);
        }
    }


    /// Internal methods &classes:

    /**
     * Добавляет в хэш-сет подписчика
     * @return false если в subject-е уже есть событие onError или onComplete и подписчик будет
     * сразу переадресован в это состояние.
     */
    public final boolean addSubscriber(Subscriber<T> subscriber) {
        if(done.get()) {
            return false;
        }

        // Replacing the subscribers set with an updated copy:
        var newSubscribers = new HashSet<Subscriber<T>>();
        // Copy-on-write: a new set is built each time so emit loops iterating the old set never
        // see concurrent modification; concurrent add and remove may lose an update because get
        // and set are not one atomic step.
        newSubscribers.addAll(subscribers.get());
        newSubscribers.add(subscriber);
        subscribers.set(newSubscribers);
        return true;
    }

    public final void removeSubscriber(Subscriber<T> subscriber) {
        // After termination the set is frozen; removal is skipped since no further events will be
        // emitted.
        if(done.get()) {
            return;
        }
        var newSubscribers = new HashSet<Subscriber<T>>();
        newSubscribers.addAll(subscribers.get());
        newSubscribers.remove(subscriber);
        subscribers.set(newSubscribers);
    }

    /**
     * The AtomicBoolean value is the disposed flag: false while active, true after dispose.
     */
    public static final class Subscriber<T> extends AtomicBoolean implements Disposable
    {
        private final PublishSubject<T> parent;
        private final Observer<T> downstream;

        public Subscriber(PublishSubject<T> parent, Observer<T> downstream) {
            this.parent = parent;
            this.downstream = downstream;
        }

        public final void emitComplete() {
            if(!isDisposed()) {
                downstream.onComplete();
            }
        }

        public final void emitError(Throwable t) {
            if(isDisposed()) {
                // An error for a disposed subscriber is routed to the global handler so it is not
                // lost.
                RxPlugins.INSTANCE.onError(t);
                return;
            }
            downstream.onError(t);
        }

        public final void emitNext(T value) {
            if(!isDisposed()) {
                downstream.onNext(value);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }

        @Override
        public void dispose() {
            // Only the first dispose removes the subscriber; later calls do nothing.
            if(!isDisposed()) {
                set(true);
                parent.removeSubscriber(this);
            }
        }
    }
}
