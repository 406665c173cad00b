/*
 * Names the run notification actions and lets a string be mapped back to one of them through the
 * Companion lookup, ignoring letter case.
 */
package com.vk.superapp.vkrun.notifications.helpers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public enum IntentRunHelper$VKRunNotificationAction {
    ACTION_VIEW,
    ACTION_UPDATE,
    ACTION_SHOW,
    ACTION_STOP;
    
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Case-insensitive lookup by constant name; null when nothing matches.
        public final IntentRunHelper$VKRunNotificationAction findByName(String key) {
            // Compares names without regard to case, so "action_stop" or "Action_Stop" both yield
            // ACTION_STOP, while an unknown string such as "ACTION_PAUSE" falls through to null.
            for (IntentRunHelper$VKRunNotificationAction action : IntentRunHelper$VKRunNotificationAction.values()) {
                if (StringsKt.equals(action.name(), key, true)) {
                    return action;
                }
            }
            return null;
        }
    }

    /**
     * Returns a new array on each call, listing the actions in declaration order.
     */
    public static final IntentRunHelper$VKRunNotificationAction[] allValues() {
        return new IntentRunHelper$VKRunNotificationAction[]{ACTION_VIEW, ACTION_UPDATE, ACTION_SHOW, ACTION_STOP};
    }
}
