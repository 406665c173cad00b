package com.vk.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.Lifecycle;

import com.vk.log.L;

import common.LifecycleObserver;
import common.LifecycleOwner;

/**
 * Handler on the main looper whose delivery is gated by the started flag, which only the
 * constructor, onStart and onStop write.
 */
public final class LifecycleAwareHandler extends Handler implements LifecycleObserver {

    public final LifecycleOwner owner;
    public boolean started;

    public LifecycleAwareHandler(LifecycleOwner owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
        this.started = owner.getLifecycle().b().b(Lifecycle.State.STARTED);
        owner.getLifecycle().a(this);
    }

    // Messages that arrive while the owner is not started are dropped.
    @Override
    public void dispatchMessage(Message msg) {
        if (started) {
            super.dispatchMessage(msg);
        } else {
            L.V("message was skipped");
        }
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        owner.getLifecycle().d(this);
    }

    @Override
    public void onStart(LifecycleOwner lifecycleOwner) {
        started = true;
    }

    @Override
    public void onStop(LifecycleOwner lifecycleOwner) {
        started = false;
        // A null token removes every pending callback and message, so nothing queued before a stop
        // runs after a later start.
        removeCallbacksAndMessages(null);
    }
}
