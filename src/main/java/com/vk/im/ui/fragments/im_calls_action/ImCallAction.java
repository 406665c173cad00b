/*
 * Lists three call actions; all() returns them in declaration order.
 */
package com.vk.im.ui.fragments.im_calls_action;

public enum ImCallAction {
    CREATE_WITH_LINK,
    CREATE_SCHEDULED,
    GO_TO_CALLS;

    public static ImCallAction[] all() {
        return values();
    }
}
