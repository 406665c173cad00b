package com.vk.core.util

/** A popup on screen. */
interface Popup {
    fun dismiss()
}
