/*
 * Broadcasts events through a hot subject to observers tied to a lifecycle owner, delivering each
 * event on the main executor. Each observe call makes its own subscription and registers an
 * observer that cancels it when the owner is destroyed. Events sent before a subscription exists
 * are not replayed to it.
 */
package com.vk.mvi.core.base;

import androidx.lifecycle.Lifecycle;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import com.vk.mvi.core.internal.executors.MviExecutors;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import common.Cancellables;
import common.EventChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import xsna.Cancellable;

public final class LifecycleChannel<T> implements EventChannel<T> {
    public static final Companion Companion = new Companion(null);

    public final PublishSubject<T> subject = PublishSubject.create();

    public LifecycleChannel() {}

    public LifecycleChannel(DefaultConstructorMarker marker) {
        this();
    }

    @Override
    public Cancellable observe(final LifecycleOwner owner, final Function1<? super T, Unit> callback) {
        // Lifecycle states are ordered with DESTROYED before INITIALIZED, so this check fails only
        // for a destroyed owner, which gets an empty handle.
        if (!isAtLeastInitialized(owner)) {
            return Cancellables.from(Disposable.empty());
        }

        // observeOn moves delivery to the main executor, whatever thread calls send.
        final Cancellable disposable = Cancellables.from(subject.observeOn(Schedulers.from(MviExecutors.INSTANCE.mainExecutor())).subscribe(it -> callback.invoke(it)));

        owner.getLifecycle().addObserver(new CancellationObserver(disposable));

        // The caller gets the same handle and may cancel it before the owner is destroyed.
        return disposable;
    }

    public final boolean isAtLeastInitialized(LifecycleOwner owner) {
        return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED);
    }

    @Override
    public void send(T event) {
        subject.onNext(event);
    }

    public static final class CancellationObserver implements DefaultLifecycleObserver {
        public final Cancellable disposable;

        public CancellationObserver(Cancellable disposable) {
            this.disposable = disposable;
        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
            // Removing itself first keeps the lifecycle from holding on to the cancelled
            // subscription.
            owner.getLifecycle().removeObserver(this);
            disposable.cancel();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final <T> LifecycleChannel<T> create() {
            return new LifecycleChannel<>();
        }
    }
}
