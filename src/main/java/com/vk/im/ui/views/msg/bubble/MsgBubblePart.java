/*
 * Bubble shape variants: full, top, middle or bottom, where only full and top also have a tail
 * variant.
 */
package com.vk.im.ui.views.msg.bubble;

public enum MsgBubblePart {
    FULL,
    FULL_TAIL,

    TOP,
    TOP_TAIL,

    MIDDLE,

    BOTTOM
}
