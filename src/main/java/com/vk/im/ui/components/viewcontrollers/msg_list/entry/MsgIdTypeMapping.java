/*
 * Two lookup tables indexed by ordinal for message list entries: one for MsgIdType values and one
 * for Direction values, each numbered from 1.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.entry;

import com.vk.im.engine.models.Direction;
import com.vk.dto.messages.MsgIdType;

public final class MsgIdTypeMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[MsgIdType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[MsgIdType.LOCAL_ID.ordinal()] = 1;
        $EnumSwitchMapping$0[MsgIdType.VK_ID.ordinal()] = 2;
        // This table is sized by Direction rather than MsgIdType, so it must be indexed with a
        // Direction ordinal: BEFORE gives 1, AFTER gives 2.
        $EnumSwitchMapping$1 = new int[Direction.values().length];
        $EnumSwitchMapping$1[Direction.BEFORE.ordinal()] = 1;
        $EnumSwitchMapping$1[Direction.AFTER.ordinal()] = 2;
    }
}
