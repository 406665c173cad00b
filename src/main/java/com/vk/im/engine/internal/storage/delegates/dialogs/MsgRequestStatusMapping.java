/*
 * Only MsgRequestStatus.ACCEPTED gets case number 1 by its ordinal; every other status reads the
 * array default 0.
 */
package com.vk.im.engine.internal.storage.delegates.dialogs;

import com.vk.im.engine.models.MsgRequestStatus;

public final class MsgRequestStatusMapping {

    public static final int[] $EnumSwitchMapping$0 = new int[MsgRequestStatus.values().length];

    static {
        $EnumSwitchMapping$0[MsgRequestStatus.ACCEPTED.ordinal()] = 1;
    }
}
