/*
 * Keeps feature toggles and A/B values as JSON strings in the "toggles" preferences, one entry per
 * feature key plus a version entry. Reads check hasStored and then load a new Toggle from
 * preferences, so callers see what is stored, not an in-memory copy. A server sync goes through
 * applyToggles, which rewrites storage only when the version differs and then posts
 * ToggleChangedEvent. reset returns syncState and the version to their empty values and wipes the
 * store.
 */
package com.vk.toggle

import android.content.SharedPreferences
import android.text.TextUtils
import com.vk.core.preference.Preference
import xsna.EventBus
import com.vk.log.L
import org.json.JSONObject

/**
 * Described and support remote toggles for hide some EXPERIMENTAL features
 *
 * We have 2 different kind of features:
 * - enabled, disabled by simple boolean switch, accessibly by [isEnabled] method
 * - A/B tests represented by a value, stored in sharedPreferences
 * and which can be gotten by [getToggle]
 *
 * All toggles are stored in the "toggles" preferences by this manager.
 */
object FeatureManager {

    enum class Sync {
        Empty, InProgress, Done
    }

    class ToggleChangedEvent

    private var toggleVersion: Int = 0
    /**
     * Volatile because setSyncState writes it without the object lock that the other methods take.
     */
    @Volatile
    private var syncState = Sync.Empty

    fun setSyncState(state: Sync) {
        syncState = state
    }

    @JvmStatic
    @Synchronized
    fun isEmpty(): Boolean {
        return syncState == Sync.Empty
    }

    @JvmStatic
    @Synchronized
    fun isEnabled(type: Features.Type): Boolean {
        // A key with no stored entry counts as disabled, so after reset every feature reads as
        // off.
        if (!hasStored(type)) {
            return false
        }

        return type.let { getToggle(it)?.isEnabled ?: false }

    }

    @JvmStatic
    @Synchronized
    fun getFeature(type: Features.Type): Toggle? = getToggle(type)

    fun getToggle(type: Features.Type): Toggle? {
        if (!hasStored(type)) {
            return null
        }

        // Starts from a Toggle with defaults (disabled, no value) and overwrites them from the
        // stored JSON; an entry stored as an empty string keeps those defaults.
        return type
                .let { it.key }
                .let { Toggle(it).load() }

    }

    @JvmStatic
    @Synchronized
    fun applyToggles(version: Int, toggles: HashMap<String, JSONObject>, abTests: HashMap<String, JSONObject>) {
        // Set to Done even when the version matches, so a repeated sync still marks the manager as
        // synced.
        syncState = Sync.Done
        if (toggleVersion != version) {
            toggleVersion = version
            Preference.putInt("toggles", "___feature_toggles_version___", version)
            val serverToggles = HashMap<String, Toggle>()
            Features.parseToggles(toggles, serverToggles)
            Features.parseToggles(abTests, serverToggles)
            syncToggles(serverToggles)
            // Listeners hear only about syncs that rewrote storage.
            EventBus.getInstance().post(ToggleChangedEvent())
        } else {
            L.d("toggle version is same!")
        }
    }

    /**
     * @return stored in preferences version
     */
    @JvmStatic
    @Synchronized
    fun loadVersion(): Int {
        toggleVersion = Preference.getLong("toggles", "___feature_toggles_version___").toInt()
        return toggleVersion
    }

    @JvmStatic
    @Synchronized
    fun getFeatureNames(): ArrayList<String> {
        return Features.getNames()
    }

    @JvmStatic
    @Synchronized
    fun reset() {
        syncState = Sync.Empty
        toggleVersion = 0
        Preference.clear("toggles")
    }

    /**
     * A feature's state under its preference key: an on/off flag plus an optional string value,
     * written by toJson and read back by fromJson.
     */
    open class Toggle(
            private val key: String,
            var isEnabled: Boolean = false,
            var value: String? = null
    ) {

        fun save() {
            val json = toJson(this).toString()
            Preference.putString("toggles", key, json)
            L.d("toggle ~ $key : $isEnabled ~ [$value]")
        }

        fun load(): Toggle {
            val json = Preference.getString("toggles", key)
            if (!TextUtils.isEmpty(json)) {
                fromJson(key, JSONObject(json))
                        .let {
                            this.isEnabled = it.isEnabled
                            this.value = it.value
                        }
            }

            return this
        }

        /**
         * The value read as a JSON object, or null when it is absent or not one.
         */
        fun asJson(): JSONObject? = value?.let { runCatching { JSONObject(it) }.getOrNull() }

        fun asInt(): Int? = value?.toIntOrNull()

        /** The variant of an experiment the value names, null when it names none. */
        fun variantIndex(): Int? = asInt()


        companion object {
            fun fromJson(key: String, json: JSONObject): Toggle {

                return Toggle(key).also {
                    it.value = json.optString("value", null)
                    // A stored object with no "enabled" field counts as enabled, unlike a Toggle
                    // built in code; for example {"value":"2"} loads as enabled, value "2", asInt
                    // 2.
                    it.isEnabled = json.optBoolean("enabled", true)
                }
            }

            fun toJson(toggle: Toggle): JSONObject {
                return JSONObject()
                        .also {
                            it.put("enabled", toggle.isEnabled)
                            // A null value is left out, and fromJson reads the missing field back
                            // as null.
                            if (toggle.value != null) {
                                it.put("value", toggle.value)
                            }
                        }
            }
        }
    }

    private fun hasStored(type: Features.Type): Boolean {
        return contains(getPreferences(), type.key)
    }

    private fun getPreferences() = Preference.getPreferences("toggles")

    private fun contains(preferences: SharedPreferences, key: String) = preferences.contains(key)

    /**
     * Available toggles the server did not send are saved from the available map, then stored
     * entries outside that map are deleted, then every server toggle is saved. Because deletion
     * comes before the last pass, a server toggle missing from the available map is still written.
     */
    private fun syncToggles(serverToggles: HashMap<String, Toggle>) {
        val available = Features.getAvailableToggles()
        val preferences = getPreferences()
        available.entries.forEach {
            if (!serverToggles.containsKey(it.key)) {
                it.value.save()
            }
        }

        preferences
                .all
                .entries
                .forEach { entry ->
                    if (!available.containsKey(entry.key) && !TextUtils.equals(entry.key, "___feature_toggles_version___")) {
                        Preference.remove("toggles", entry.key)
                    }
                }

        serverToggles.entries.forEach {
            it.value.save()
        }
    }

}
