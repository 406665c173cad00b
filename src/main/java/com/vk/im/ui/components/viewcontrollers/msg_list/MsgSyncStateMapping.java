/*
 * Only MsgSyncState.DONE gets case number 1 by its ordinal; every other sync state reads 0.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list;

import com.vk.dto.messages.MsgSyncState;

public final class MsgSyncStateMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[MsgSyncState.values().length];

    static {
        $EnumSwitchMapping$0[MsgSyncState.DONE.ordinal()] = 1;
    }
}
