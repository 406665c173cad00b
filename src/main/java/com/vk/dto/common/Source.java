/*
 * Declares three plain constants with no fields or behaviour of their own.
 */
package com.vk.dto.common;

public enum Source {
    CACHE,
    ACTUAL,
    NETWORK
}
