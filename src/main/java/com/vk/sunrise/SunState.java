/*
 * Three-valued sun state (UP, DOWN or UNKNOWN) with no fields or methods.
 */
package com.vk.sunrise;

public enum SunState {
    UP,
    DOWN,
    UNKNOWN
}
