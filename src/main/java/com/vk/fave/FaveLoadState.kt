/*
 * Lists the four load states: PROGRESS, EMPTY, NORMAL and ERROR.
 */
package com.vk.fave

enum class FaveLoadState {
    PROGRESS, EMPTY, NORMAL, ERROR
}
