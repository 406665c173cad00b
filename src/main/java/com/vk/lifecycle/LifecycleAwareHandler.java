/*
 * Runs messages on the main thread only while its lifecycle owner is at least started. The
 * constructor reads the owner's current state and registers itself as an observer, and the onStart
 * and onStop callbacks then keep the started flag current. Stopping also empties the queue.
 */
package com.vk.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.vk.log.L;

public final class LifecycleAwareHandler extends Handler implements DefaultLifecycleObserver {

    public final LifecycleOwner owner;
    public boolean started;

    public LifecycleAwareHandler(LifecycleOwner owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
        // Seeds the flag from the owner's state at construction so it is correct before any
        // lifecycle callback arrives.
        this.started = owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        owner.getLifecycle().addObserver(this);
    }

    // Messages that arrive while the owner is not started are dropped.
    @Override
    public void dispatchMessage(Message msg) {
        if (started) {
            super.dispatchMessage(msg);
        } else {
            L.d("message was skipped");
        }
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        // Detaches from the owner's lifecycle so no further callbacks reach this handler.
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    public void onStart(LifecycleOwner lifecycleOwner) {
        started = true;
    }

    @Override
    public void onStop(LifecycleOwner lifecycleOwner) {
        started = false;
        // A null token matches everything, so every pending message and callback is removed and
        // nothing queued before the stop can run after a later restart.
        removeCallbacksAndMessages(null);
    }
}
