package com.vk.toggle.internal

import com.vk.toggle.Toggles

/**
 * Reads the stored toggles by their keys.
 */
class ToggleManager {

    /** The stored toggle of the key; one the server never sent reads as disabled, with no value. */
    fun getToggle(key: Toggles.Key): Toggles.Toggle = Toggles.Toggle(key.key).also { it.load() }
}
