/*
 * Moves delivery of a Single's result onto a given Scheduler. subscribeActual wraps the downstream
 * in ObserveOnObserver, subscribes it to the source, and only then passes it to the downstream's
 * onSubscribe. The observer stores the incoming error or value in a field and schedules itself;
 * run then reads that field on the scheduler and forwards it. dispose and isDisposed delegate to
 * the upstream Disposable held in the inherited AtomicReference.
 */
package com.vk.reefton.literx.single;

import java.util.concurrent.atomic.AtomicReference;

import com.vk.reefton.literx.Disposable;
import com.vk.reefton.literx.Scheduler;
import com.vk.reefton.literx.SingleObserver;
import com.vk.reefton.literx.Single;

public final class SingleObserveOn<T> extends Single<T> {

    public final Single<T> source;
    public final Scheduler scheduler;

    public SingleObserveOn(Single<T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(SingleObserver<T> downstream) {
        ObserveOnObserver<T> observer = new ObserveOnObserver<>(downstream, scheduler);
        source.subscribe(observer);
        downstream.onSubscribe(observer);
    }

    public static final class ObserveOnObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable, Runnable {

        private final SingleObserver<T> downstream;
        private final Scheduler scheduler;
        /**
         * Written by onError or onSuccess and read later by run on the scheduler; each signal sets
         * only its own field.
         */
        private Throwable e;
        private T v;

        public ObserveOnObserver(SingleObserver<T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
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
            this.e = e;
            scheduler.schedule(this);
        }

        @Override
        public void onSuccess(T v) {
            this.v = v;
            scheduler.schedule(this);
        }

        @Override
        public void run() {
            // An error takes priority over a value; with neither set, for example after a null
            // success value, run forwards nothing.
            if (e != null) {
                downstream.onError(e);
            } else if (v != null) {
                downstream.onSuccess(v);
            }
        }
    }
}
