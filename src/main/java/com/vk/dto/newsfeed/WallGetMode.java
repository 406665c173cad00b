/*
 * Declares four constants, in ordinal order: ALL, OWNER, ARCHIVED, DONUT.
 */
package com.vk.dto.newsfeed;

public enum WallGetMode {
    ALL,
    OWNER,
    ARCHIVED,
    DONUT
}
