/*
 * Only AvatarAction.REMOVE gets case number 1 by its ordinal; any other avatar action reads 0.
 */
package com.vk.im.ui.components.viewcontrollers.popup;

import com.vk.im.ui.components.common.AvatarAction;

public final class AvatarActionMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[AvatarAction.values().length];

    static {
        $EnumSwitchMapping$0[AvatarAction.REMOVE.ordinal()] = 1;
    }
}
