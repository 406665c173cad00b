/*
 * Declares the two directions AFTER and BEFORE as an enum.
 */
package com.vk.dto.common;

public enum Direction {
    AFTER,
    BEFORE
}
