package com.vk.navigation

/** Argument keys of screens that keep their state in their arguments. */
object NavigationRefs {
    /** The key under which a screen's arguments name the entry that holds its state. */
    const val STATE_KEY = "state_key"
}
