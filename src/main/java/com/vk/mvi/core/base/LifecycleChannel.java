package com.vk.mvi.core.base;

import androidx.lifecycle.Lifecycle;

import io.reactivex.rxjava3.subjects.c;

import com.vk.mvi.core.internal.executors.MviExecutors;

import common.Cancellable;
import common.Cancellables;
import common.EventChannel;

import xsna.asb;
import xsna.b020;
import xsna.eka;
import xsna.jha;
import xsna.jze;
import xsna.lzi;
import xsna.u6d;

/**
 * Delivers each sent event to the observers whose owners are still alive.
 */
public final class LifecycleChannel<T> implements EventChannel<T> {
    public static final Companion Companion = new Companion(null);

    public final c<T> subject = c.d3();

    public LifecycleChannel() {}

    public LifecycleChannel(jha marker) {
        this();
    }

    @Override
    public Cancellable observe(final lzi owner, final jze<? super T, b020> callback) {
        // Only a DESTROYED owner is below INITIALIZED; it gets a cancellable and no subscription
        // is made.
        if (!isAtLeastInitialized(owner)) {
            return Cancellables.from(asb.f());
        }

        final Cancellable disposable = Cancellables.from(subject.x1(u6d.a(MviExecutors.INSTANCE.mainExecutor())).subscribe(it -> callback.invoke(it)));

        // The subscription is cancelled when the owner is destroyed, and the observer then removes
        // itself.
        owner.getLifecycle().addObserver(new CancellationObserver(disposable));

        return disposable;
    }

    public final boolean isAtLeastInitialized(lzi owner) {
        return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED);
    }

    @Override
    public void send(T event) {
        subject.onNext(event);
    }

    public static final class CancellationObserver implements eka {
        public final Cancellable disposable;

        public CancellationObserver(Cancellable disposable) {
            this.disposable = disposable;
        }

        @Override
        public void onDestroy(lzi owner) {
            owner.getLifecycle().removeObserver(this);
            disposable.cancel();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(jha marker) {
            this();
        }

        public final <T> LifecycleChannel<T> create() {
            return new LifecycleChannel<>();
        }
    }
}
