/*
 * Three-valued origin tag for engine data, with ordinals 0 to 2 in declaration order.
 */
package com.vk.im.engine.models;

public enum Source {

    CACHE,
    ACTUAL,
    NETWORK
}
