/*
 * Static wrappers over private SharedPreferences files named by group, reached through the app
 * context. Every write goes through apply, so it is visible at once to reads in this process while
 * the disk write happens later. Several methods are plain aliases of one another.
 */
package com.vk.core.preference

import android.content.Context
import android.content.SharedPreferences
import com.vk.core.util.AppContextHolder

/**
 * Named groups of preferences of the app, each a SharedPreferences file.
 */
object Preference {

    /**
     * getSharedPreferences hands back the same cached instance for a name, so looking it up on
     * each access does not reread the file.
     */
    @JvmStatic
    fun getPrefs(group: String): SharedPreferences =
        AppContextHolder.context.getSharedPreferences(group, Context.MODE_PRIVATE)

    @JvmStatic
    fun getPreferences(group: String): SharedPreferences = getPrefs(group)

    @JvmStatic
    fun setLong(group: String, key: String, value: Long) {
        getPrefs(group).edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun putLong(group: String, key: String, value: Long) = setLong(group, key, value)

    @JvmStatic
    fun putInt(group: String, key: String, value: Int) {
        getPrefs(group).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun putString(group: String, key: String, value: String?) {
        // Passing null removes the key, as SharedPreferences.Editor.putString does.
        getPrefs(group).edit().putString(key, value).apply()
    }

    /**
     * Any stored number reads as a long; a missing key gives the default.
     */
    @JvmStatic
    @JvmOverloads
    fun getLong(group: String, key: String, default: Long = 0L): Long =
        (getPrefs(group).all[key] as? Number)?.toLong() ?: default

    /**
     * A value stored under the key with another type throws ClassCastException here, unlike
     * getLong, which falls back to the default.
     */
    @JvmStatic
    @JvmOverloads
    fun getString(group: String, key: String, default: String? = null): String? = getPrefs(group).getString(key, default)

    @JvmStatic
    fun remove(group: String, key: String) {
        getPrefs(group).edit().remove(key).apply()
    }

    @JvmStatic
    fun contains(group: String, key: String): Boolean = getPrefs(group).contains(key)

    /**
     * As with getString, a non-boolean value under the key throws rather than giving the default.
     */
    @JvmStatic
    fun getBoolean(group: String, key: String, default: Boolean): Boolean = getPrefs(group).getBoolean(key, default)

    @JvmStatic
    fun putBoolean(group: String, key: String, value: Boolean) {
        getPrefs(group).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun clear(group: String) {
        getPrefs(group).edit().clear().apply()
    }

    /** The app's default preferences (the file the framework's default preferences use). */
    @JvmStatic
    fun getDefault(): SharedPreferences =
        getPrefs(AppContextHolder.context.packageName + "_preferences")

    @JvmStatic
    fun getDefaultPrefs(): SharedPreferences = getDefault()

    @JvmStatic
    fun defaultPrefs(): SharedPreferences = getDefault()

    /** The preferences that stay the same whoever is signed in. */
    @JvmStatic
    fun globalPrefs(): SharedPreferences = getPrefs("global")
}
