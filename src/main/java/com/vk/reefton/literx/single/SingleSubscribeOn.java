/*
 * Subscribes to a source Single on a given Scheduler, while its results pass straight through to
 * the downstream. subscribeActual gives the downstream a SubscribeOnObserver first, then schedules
 * a SubscribeTask that subscribes that observer to the source on the scheduler. The observer
 * forwards onSuccess and onError unchanged and delegates dispose and isDisposed to whichever
 * Disposable its inherited AtomicReference holds.
 */
package com.vk.reefton.literx.single;

import java.util.concurrent.atomic.AtomicReference;

import com.vk.reefton.literx.Disposable;
import com.vk.reefton.literx.Scheduler;
import com.vk.reefton.literx.SingleObserver;
import com.vk.reefton.literx.Single;

public final class SingleSubscribeOn<T> extends Single<T> {

    public final Single<T> source;
    public final Scheduler scheduler;

    public SingleSubscribeOn(Single<T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(SingleObserver<T> downstream) {
        SubscribeOnObserver<T> observer = new SubscribeOnObserver<>(downstream);
        downstream.onSubscribe(observer);
        // Подписка на источник выполняется на планировщике
        (observer).set(scheduler.schedule(new SubscribeTask(observer)));
    }

    public static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {

        private final SingleObserver<T> downstream;

        public SubscribeOnObserver(SingleObserver<T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            set(d);
        }

        @Override
        public boolean isDisposed() {
            return get().isDisposed();
        }

        @Override
        public void dispose() {
            get().dispose();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSuccess(T v) {
            downstream.onSuccess(v);
        }
    }

    /**
     * Declared as an inner class rather than a static one, so run reads the source field of the
     * enclosing operator.
     */
    public final class SubscribeTask implements Runnable {

        public final SingleObserver<T> observer;

        public SubscribeTask(SingleObserver<T> observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            source.subscribe(observer);
        }
    }
}
