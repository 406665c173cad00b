/*
 * Enumerates three important-message tooltip actions; getAll returns a new array of them in
 * declaration order.
 */
package com.vk.im.ui.components.common;

public enum ImportantMsgTooltipActions {
    REPLY,
    MARK_READ,
    HIDE_NOTIFICATIONS;

    public static ImportantMsgTooltipActions[] getAll() {
        return new ImportantMsgTooltipActions[] {
            ImportantMsgTooltipActions.REPLY,
            ImportantMsgTooltipActions.MARK_READ,
            ImportantMsgTooltipActions.HIDE_NOTIFICATIONS
        };
    }
}
