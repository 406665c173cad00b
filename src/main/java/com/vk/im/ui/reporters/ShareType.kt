/*
 * Three kinds of share: a button, a message action and a selection action.
 */
package com.vk.im.ui.reporters

enum class ShareType {
    BUTTON,
    MSG_ACTION,
    SELECTION_ACTION
}
