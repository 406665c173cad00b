/*
 * Supplies four ImageMask values naming a full region or its top, middle or bottom part.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.decoration;

import common.ImageMask;

public enum MsgRegionImageMask implements ImageMask {
    FULL,
    TOP,
    MIDDLE,
    BOTTOM
}
