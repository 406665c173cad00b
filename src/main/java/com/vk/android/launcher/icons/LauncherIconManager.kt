package com.vk.android.launcher.icons

import com.vk.core.preference.Preference

/** The app's launcher icons: which one the user chose, and the one before it. */
object LauncherIconManager {

    class Storage internal constructor() {
        /** The previous and the current icon's names; null where none was chosen. */
        fun getIconChange(): Pair<String?, String?> =
            Preference.getString(GROUP, KEY_PREVIOUS) to Preference.getString(GROUP, KEY_CURRENT)

    }

    private const val GROUP = "launcher_icons"
    private const val KEY_PREVIOUS = "previous"
    private const val KEY_CURRENT = "current"
    private val storage = Storage()

    @JvmStatic
    fun getStorage(): Storage = storage
}
