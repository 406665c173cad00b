package com.vk.im.ui.components.chat_profile;

import android.content.Context;
import android.graphics.drawable.Drawable;

import kotlin.NoWhenBranchMatchedException;

import xsna.ChatProfileActionItem;
import xsna.ContextResources;
import xsna.ImDrawables;
import xsna.ImStrings;
import xsna.ImTints;

/**
 * Row whose icon follows the notification State. The title and tint stay the same for every state.
 */
public final class ChatProfileActionItem$Notifications extends ChatProfileActionItem {

    public enum State {
        ENABLED, NO_SOUND, DISABLED;

        public static final State[] all() {
            return new State[]{ENABLED, NO_SOUND, DISABLED};
        }
    }

    public ChatProfileActionItem$Notifications(Context context, State state) {
        super(iconFor(context, state), context.getText(ImStrings.notificationsTitle), false, Integer.valueOf(ImTints.actionIcon), 4, null);
    }

    /**
     * A null state throws NullPointerException at the switch. The default branch is reached only
     * if a State constant is added without a matching case.
     */
    private static Drawable iconFor(Context context, State state) {
        switch (state) {
            case ENABLED:
                return ContextResources.getDrawable(context, ImDrawables.notificationsEnabled);
            case DISABLED:
                return ContextResources.getDrawable(context, ImDrawables.notificationsDisabled);
            case NO_SOUND:
                return ContextResources.getDrawable(context, ImDrawables.notificationsNoSound);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
