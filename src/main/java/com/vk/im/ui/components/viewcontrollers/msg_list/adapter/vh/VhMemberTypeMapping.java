/*
 * Maps MemberType ordinals for message view holders: USER gives 1, GROUP gives 2, and others such
 * as CONTACT or EMAIL give 0.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh;

import com.vk.im.engine.models.MemberType;

public final class VhMemberTypeMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[MemberType.values().length];

    static {
        $EnumSwitchMapping$0[MemberType.USER.ordinal()] = 1;
        $EnumSwitchMapping$0[MemberType.GROUP.ordinal()] = 2;
    }
}
