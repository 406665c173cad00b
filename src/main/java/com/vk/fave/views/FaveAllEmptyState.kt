/*
 * Three empty-state values, NONE, EMPTY and EMPTY_TAG, with no extra data.
 */
package com.vk.fave.views

public enum class FaveAllEmptyState {
    NONE,
    EMPTY,
    EMPTY_TAG
}
