package com.vk.navigation

/** Told when a named dialog of a screen is shown and when it is dismissed. */
interface DialogTracker {
    fun onDialogShown(name: String)

    fun onDialogDismissed(name: String)
}
