package com.vk.core.util

/** Something on screen (a dialog, a sheet) that its opener can close. */
interface Dismissable {
    fun dismiss()
}
