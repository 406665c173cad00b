/*
 * Enum of two gesture kinds: a tap or a swipe.
 */
package com.vk.story.viewer.api.models;

public enum Gesture {
    TAP,
    SWIPE
}
