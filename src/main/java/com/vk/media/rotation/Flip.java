/*
 * Lists the flip options: none, vertical, horizontal, or both.
 */
package com.vk.media.rotation;

public enum Flip {
    NO_FLIP,
    VERTICAL,
    HORIZONTAL,
    VERTICAL_HORIZONTAL
}
