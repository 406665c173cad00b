/*
 * Reports the kind of app start to registered listeners once the resuming thread's message queue
 * goes idle. A static initializer subscribes to AppStateTracker. Every activity resume queues a
 * one-shot idle handler, and going to the background marks a warm start as pending. When the queue
 * goes idle, dispatchIdle sends COLD if no dispatch has happened yet, then WARM if a background
 * came first, and then empties the listener list.
 */
package com.vk.metrics.performance.appstart;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

import xsna.AppStateTracker;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IdleStateHandler
{
    public static final IdleStateHandler INSTANCE = new IdleStateHandler();
    public static final CopyOnWriteArrayList<AppStartListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts true, so the first idle after any resume reports COLD; it is cleared after that and
     * never set back to true in this code.
     */
    public static boolean coldStartPending = true;
    /**
     * Set by onAppBackground and cleared by dispatchIdle, so the first idle after a
     * background-then-resume reports WARM.
     */
    public static boolean warmStartPending;

    static
    {
        AppStateTracker.INSTANCE.addListener(new AppStateTracker.Listener()
        {
            @Override
            public void onActivityResumed(Activity activity)
            {
                IdleStateHandler.onActivityResumed(IdleStateHandler.INSTANCE);
            }

            @Override
            public void onAppBackground()
            {
                IdleStateHandler.setWarmStartPending(true);
            }
        });
    }

    public static final void onActivityResumed(IdleStateHandler idleStateHandler)
    {
        idleStateHandler.scheduleIdleHandler();
    }

    public static final void setWarmStartPending(boolean z)
    {
        warmStartPending = z;
    }

    // Returning false removes the idle handler after a single run.
    public static final boolean dispatchIdle()
    {
        if (coldStartPending)
        {
            for (AppStartListener listener : listeners)
            {
                listener.onStart(AppStartListener.StartType.COLD);
            }
            coldStartPending = false;
        }
        if (warmStartPending)
        {
            for (AppStartListener listener : listeners)
            {
                listener.onStart(AppStartListener.StartType.WARM);
            }
            warmStartPending = false;
        }
        // Listeners are dropped after one dispatch, so a later warm start reaches only listeners
        // added since then; e.g. one registered before launch gets COLD at the first idle and
        // nothing afterwards.
        listeners.clear();
        return false;
    }

    public final void addListener(AppStartListener listener)
    {
        listeners.add(listener);
    }

    public final void addCallback(Function1<? super AppStartListener.StartType, Unit> callback)
    {
        listeners.add(new CallbackListener(callback));
    }

    public final void scheduleIdleHandler()
    {
        // Queued on the calling thread's message queue. Each resume adds another handler, and any
        // extra run finds both flags false and only clears the list.
        Looper.myQueue().addIdleHandler(() ->
                dispatchIdle()
        );
    }

    public static final class CallbackListener implements AppStartListener
    {
        public final Function1<AppStartListener.StartType, Unit> callback;

        public CallbackListener(Function1<? super AppStartListener.StartType, Unit> callback)
        {
            // The cast narrows the wildcard type; it holds because a function that accepts any
            // supertype of StartType also accepts StartType.
            this.callback = ((Function1<AppStartListener.StartType, Unit>) callback);
        }

        @Override
        public void onStart(StartType startType)
        {
            callback.invoke(
                    startType
            );
        }
    }

    public interface AppStartListener
    {
        enum StartType
        {
            COLD, WARM;

            private StartType()
            {
            }
        }

        void onStart(StartType startType);
    }
}
