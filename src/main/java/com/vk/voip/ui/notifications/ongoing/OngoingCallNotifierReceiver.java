/*
 * Delivers accept, decline and finish actions from ongoing-call intents to listeners, each keyed
 * by an identity string. IntentFactory registers and unregisters listeners in a static concurrent
 * map that the receiver reads. It also builds intents aimed at this receiver, carrying the action
 * and the identity extra. onReceive switches on the action and calls the matching callback on the
 * listener registered for that identity. Broadcasts that arrive after unregister, or before
 * register, do nothing.
 */
package com.vk.voip.ui.notifications.ongoing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OngoingCallNotifierReceiver extends BroadcastReceiver {

    public static final IntentFactory factory = new IntentFactory(null);
    /**
     * Shared by every receiver instance and the factory. ConcurrentHashMap accepts no null keys or
     * values, so register needs a non-null identity and listener.
     */
    public static final ConcurrentHashMap<String, ActionListener> listeners = new ConcurrentHashMap<>();

    public static final ConcurrentHashMap getListeners() {
        return listeners;
    }

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        // A null intent, a missing action or a missing identity ends handling with no callback.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        final String identity = intent.getStringExtra(IntentFactory.EXTRA_IDENTITY);
        if (identity == null) {
            return;
        }
        // The switch compares strings with equals; the constants are compile-time values, so they
        // can be case labels.
        switch (action) {
            case IntentFactory.ACTION_ACCEPT: {
                ActionListener l = listeners.get(identity);
                if (l != null) {
                    l.onAccept();
                }
                break;
            }
            case IntentFactory.ACTION_DECLINE: {
                ActionListener l = listeners.get(identity);
                if (l != null) {
                    l.onDecline();
                }
                break;
            }
            // The finish action exists only here and is built with createFinishIntent.
            case IntentFactory.ACTION_FINISH: {
                ActionListener l = listeners.get(identity);
                if (l != null) {
                    l.onFinish();
                }
                break;
            }
            // Unknown actions are ignored.
            default: {
                break;
            }
        }
    }

    public static final class IntentFactory {

        /**
         * These strings tie the built intents to the switch in onReceive; change both together.
         */
        private static final String ACTION_ACCEPT = "com.vk.voip.ui.notifications.OngoingCallNotifierReceiver.ACTION_ACCEPT";
        private static final String ACTION_DECLINE = "com.vk.voip.ui.notifications.OngoingCallNotifierReceiver.ACTION_DECLINE";
        private static final String ACTION_FINISH = "com.vk.voip.ui.notifications.OngoingCallNotifierReceiver.ACTION_FINISH";
        private static final String EXTRA_IDENTITY = "com.vk.voip.ui.notifications.OngoingCallNotifierReceiver.EXTRA_IDENTITY";

        public IntentFactory() {
            // Do nothing
        }

        /**
         * The marker is ignored; this overload only serves the static factory field.
         */
        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        public void register(@NonNull String identity, @NonNull ActionListener l) {
            // Registering an identity again replaces its previous listener.
            listeners.put(identity, l);
        }

        public void unregister(@NonNull String identity) {
            // After removal, broadcasts for this identity find no listener and do nothing;
            // removing an unknown identity is harmless.
            listeners.remove(identity);
        }

        @NonNull
        public Intent createAcceptIntent(@NonNull Context context, @NonNull String identity) {
            return createIntent(context, identity, ACTION_ACCEPT);
        }

        @NonNull
        public Intent createDeclineIntent(@NonNull Context context, @NonNull String identity) {
            return createIntent(context, identity, ACTION_DECLINE);
        }

        @NonNull
        public Intent createFinishIntent(@NonNull Context context, @NonNull String identity) {
            return createIntent(context, identity, ACTION_FINISH);
        }

        @NonNull
        public Intent createIntent(@NonNull Context context,
                                   @NonNull String identity,
                                   @NonNull String action) {
            // The intent names this receiver class, so the broadcast goes only to it.
            Intent intent = new Intent(context, OngoingCallNotifierReceiver.class);
            intent.setAction(action);
            intent.putExtra(EXTRA_IDENTITY, identity);
            return intent;
        }
    }

    public interface ActionListener {

        void onAccept();

        void onDecline();

        void onFinish();

    }

}
