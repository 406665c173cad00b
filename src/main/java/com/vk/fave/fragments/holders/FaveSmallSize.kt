/*
 * Declares three size options, SMALL, BIG and SQUARE, with no extra data.
 */
package com.vk.fave.fragments.holders

public enum class FaveSmallSize {
    SMALL,
    BIG,
    SQUARE
}
