package com.vk.toggle

/**
 * The remote toggles that a feature set names by key, as the server sends them; each is stored
 * by [FeatureManager] under its key.
 */
object Toggles {

    /** A toggle's key, as the server sends it. */
    interface Key {
        val key: String
    }

    /** A toggle read from the stored ones: enabled or not, with its value. */
    class Toggle(key: String) : FeatureManager.Toggle(key)
}
