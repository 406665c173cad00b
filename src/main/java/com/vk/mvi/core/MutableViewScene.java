/*
 * Connects a state producer to a lazily created view and a lazily created scene model, and
 * forwards the model to one lifecycle-bound subscriber. dispatchState runs on the state thread: it
 * renders the state into the view at once, then posts to the main executor to hand the model to
 * the current subscriber and record the state. subscribe and dispose run on the main thread, as do
 * the posted tasks and the lifecycle observer, so the subscription and the stored state are
 * touched only there. The owner's destruction or dispose drops the subscription and stops further
 * callbacks.
 */
package com.vk.mvi.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.vk.mvi.core.internal.executors.MviExecutors;
import com.vk.mvi.core.internal.executors.ThreadType;
import com.vk.mvi.core.view.StateView;

import common.SceneModel;
import common.ViewScene;
import common.ViewState;

import androidx.lifecycle.LifecycleOwner;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MutableViewScene<S extends ViewState, R extends SceneModel<? extends S>> implements ViewScene<R> {
    /**
     * One observer instance is shared across subscribe calls, so dispose and the destroy event can
     * both remove it.
     */
    public final RenderingLifecycleObserver lifecycleObserver = new RenderingLifecycleObserver();

    public final SceneHolder<S, R> holder;

    public Subscription<S, R> subscription;

    /**
     * The last state recorded on the main thread; it stays null until the first posted dispatch
     * has run, which gates the immediate render in subscribe.
     */
    public S state;

    public MutableViewScene(SceneHolder<S, R> holder) {
        this.holder = holder;
    }

    public final void dispatchState(final S state) {
        ThreadType.Companion.assertThread(ThreadType.STATE);

        holder.dispatch(state);

        // Notify the subscriber on the executor, then remember the state.
        MviExecutors.INSTANCE.mainExecutor().execute(() -> {
            // The subscription is read when the task runs, not when it was posted, so a subscriber
            // that left in between gets nothing.
            final Subscription<S, R> subscription = this.subscription;
            if (subscription != null) {
                final Function1<R, Unit> callback = subscription.getCallback();
                if (callback != null) {
                    callback.invoke(holder.getModel());
                }
            }

            // Recorded even with no subscriber, so a later subscribe can render at once.
            this.state = state;
        });
    }

    @Override
    public void subscribe(LifecycleOwner owner, Function1<? super R, Unit> callback) {
        ThreadType.Companion.assertThread(ThreadType.MAIN);

        // A destroyed owner gets no subscription and no callback.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        owner.getLifecycle().addObserver(lifecycleObserver);

        // Replaces any earlier subscription, so only one subscriber receives models at a time.
        subscription = new Subscription<>(callback, owner);

        // Render right away only if a state was already dispatched and the model exists.
        if (state != null && holder.isModelReady()) {
            callback.invoke(holder.getModel());
        }
    }

    public final void dispose() {
        ThreadType.Companion.assertThread(ThreadType.MAIN);

        holder.clearView();

        if (subscription != null) {
            LifecycleOwner owner = subscription.getOwner();
            if (owner != null) {
                Lifecycle lifecycle = owner.getLifecycle();
                if (lifecycle != null) {
                    lifecycle.removeObserver(lifecycleObserver);
                }
            }
        }
        // Cleared even when no owner lifecycle was found, so pending posted tasks find no
        // callback.
        subscription = null;
    }

    public static final class SceneHolder<S extends ViewState, R extends SceneModel<? extends S>> {
        public final Lazy<StateView<S>> viewLazy;

        public final Lazy<R> modelLazy;

        public SceneHolder(Lazy<StateView<S>> viewLazy, Lazy<? extends R> modelLazy) {
            this.viewLazy = viewLazy;
            this.modelLazy = (Lazy<R>) modelLazy;
        }

        public final void clearView() {
            // If view is not obtained - there is no need to release it.
            if (viewLazy.isInitialized()) {
                final StateView<S> view = viewLazy.getValue();

                view.release();
            }
        }

        public final boolean isModelReady() {
            return modelLazy.isInitialized();
        }

        public final R getModel() {
            return modelLazy.getValue();
        }

        public final void dispatch(S state) {
            // Creating the model first makes isModelReady true from the first dispatch onward.
            if (!modelLazy.isInitialized()) {
                modelLazy.getValue();
            }
            viewLazy.getValue().render(state);
        }
    }

    public static final class Subscription<S extends ViewState, R extends SceneModel<? extends S>> {
        public final Function1<R, Unit> callback;

        public final LifecycleOwner owner;

        public Subscription(Function1<? super R, Unit> callback, LifecycleOwner owner) {
            this.callback = (Function1<R, Unit>) callback;
            this.owner = owner;
        }

        public final Function1<R, Unit> getCallback() {
            return callback;
        }

        public final LifecycleOwner getOwner() {
            return owner;
        }
    }

    public final class RenderingLifecycleObserver implements LifecycleEventObserver {
        @Override
        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                owner.getLifecycle().removeObserver(this);
                // Dropping the subscription stops callbacks and releases the reference to the
                // destroyed owner.
                subscription = null;
            }
        }
    }
}
