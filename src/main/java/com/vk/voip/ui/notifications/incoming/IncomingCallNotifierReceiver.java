/*
 * Delivers accept and decline actions from incoming-call intents to listeners, each keyed by an
 * identity string. IntentFactory registers listeners in a static map shared with the receiver. It
 * also builds explicit intents that carry the action and the identity extra. onReceive reads both
 * from the intent, looks up the listener and calls the callback for that action. A listener must
 * be registered under the same identity before the broadcast arrives, or the broadcast is ignored.
 * This factory has no way to remove entries, so they stay in the map until removed through
 * getListeners.
 */
package com.vk.voip.ui.notifications.incoming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IncomingCallNotifierReceiver extends BroadcastReceiver {

    public static final IntentFactory factory = new IntentFactory(null);
    /**
     * ConcurrentHashMap accepts no null keys or values, so register needs a non-null identity and
     * listener.
     */
    public static final ConcurrentHashMap<String, ActionListener> listeners = new ConcurrentHashMap<>();

    public static final ConcurrentHashMap getListeners() {
        return listeners;
    }

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        // Intents without an action or an identity extra are dropped silently.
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
        // Any other action is ignored, and so is an identity with no registered listener.
        if (Intrinsics.areEqual(action, IntentFactory.ACTION_ACCEPT)) {
            ActionListener l = listeners.get(identity);
            if (l != null) {
                l.onAccept();
            }
        } else if (Intrinsics.areEqual(action, IntentFactory.ACTION_DECLINE)) {
            ActionListener l = listeners.get(identity);
            if (l != null) {
                l.onDecline();
            }
        }
    }

    public static final class IntentFactory {

        /**
         * onReceive compares against these same constants, so the intents it handles must be built
         * by this factory or use identical strings.
         */
        private static final String ACTION_ACCEPT =
                "com.vk.voip.ui.notifications.IncomingCallNotifierReceiver.ACTION_ACCEPT";
        private static final String ACTION_DECLINE =
                "com.vk.voip.ui.notifications.IncomingCallNotifierReceiver.ACTION_DECLINE";
        private static final String EXTRA_IDENTITY =
                "com.vk.voip.ui.notifications.IncomingCallNotifierReceiver.EXTRA_IDENTITY";

        public IntentFactory() {
            // Do nothing
        }

        /**
         * The marker is ignored; this overload only exists for the static factory field.
         */
        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        public void register(@NonNull String identity, @NonNull ActionListener l) {
            // A second registration for the same identity replaces the earlier listener.
            listeners.put(identity, l);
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
        public Intent createIntent(@NonNull Context context,
                                   @NonNull String identity,
                                   @NonNull String action) {
            // The intent names this receiver class, so only it receives the broadcast.
            Intent intent = new Intent(context, IncomingCallNotifierReceiver.class);
            intent.setAction(action);
            intent.putExtra(EXTRA_IDENTITY, identity);
            return intent;
        }
    }

    public interface ActionListener {

        void onAccept();

        void onDecline();

    }

}
