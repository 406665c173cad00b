package com.vk.attachpicker.events;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bus of numbered events: a post reaches every listener on the main thread, with the event's
 * number and its object (null for a plain post).
 */
public class EventBus {

    public interface Listener {
        void onEvent(int event, Object obj);
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void post(int event) {
        post(event, null);
    }

    public void post(final int event, final Object obj) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, obj);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, obj);
                }
            });
        }
    }

    private void deliver(int event, Object obj) {
        for (Listener listener : listeners) {
            listener.onEvent(event, obj);
        }
    }
}
