package com.vk.httpexecutor.core

import android.content.Context

/**
 * A preferences file with a version number, for one-time migrations of stored data.
 */
class VersionedPrefs(context: Context, name: String) {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    var version: Int
        get() = prefs.getInt(KEY_VERSION, 0)
        set(value) {
            prefs.edit().putInt(KEY_VERSION, value).apply()
        }

    private companion object {
        const val KEY_VERSION = "version"
    }
}
