/*
 * Builds the notifications action for a chat profile, with a fixed title and tint attribute and an
 * icon that depends on the notification state.
 */
package com.vk.im.ui.components.chat_profile;

import android.content.Context;
import android.graphics.drawable.Drawable;

import kotlin.NoWhenBranchMatchedException;

import androidx.core.content.ContextCompat;

import com.vk.im.R;

import xsna.ChatProfileActionItem;

public final class ChatProfileActionItem$Notifications extends ChatProfileActionItem {

    public enum State {
        ENABLED, NO_SOUND, DISABLED;

        public static final State[] all() {
            return new State[]{ENABLED, NO_SOUND, DISABLED};
        }
    }

    public ChatProfileActionItem$Notifications(Context context, State state) {
        // The icon is resolved from the state before the superclass runs, because the static
        // helper is evaluated as a constructor argument.
        super(iconFor(context, state), context.getText(R.string.vkim_chat_profile_notifications), false, Integer.valueOf(R.attr.action_icon_tint), 4, null);
    }

    private static Drawable iconFor(Context context, State state) {
        // Each of the three states maps to its own drawable. The default branch is reached by no
        // declared constant, and a null state throws when the switch reads it.
        switch (state) {
            case ENABLED:
                return ContextCompat.getDrawable(context, R.drawable.vkim_chat_profile_notifications_enabled);
            case DISABLED:
                return ContextCompat.getDrawable(context, R.drawable.vkim_chat_profile_notifications_disabled);
            case NO_SOUND:
                return ContextCompat.getDrawable(context, R.drawable.vkim_chat_profile_notifications_no_sound);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
