/*
 * Forwards analytics lifecycle calls to trackers chosen at start-up by short string keys. init
 * stores the app version, turns each key into a tracker and starts them all. resumeTracking and
 * pauseTracking forward to the same list, so they do nothing until init has run. versionHash
 * builds an MD5 hex id from the version and the device build fingerprint.
 */
package com.vk.analytics

import android.app.Activity
import android.os.Build
import com.vk.analytics.trackers.CountlyTracker
import com.vk.analytics.trackers.HockeyAppTracker
import com.vk.analytics.trackers.SentryTracker
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AnalyticsHelper : AnalyticsTracker {
    enum class Type(private val key: String) {
        HOCKEY_APP("ha"),
        SENTRY("sentry"),
        COUNT_LY("countly");

        fun getKey() = key
    }

    @JvmStatic
    var initialized = false
        private set

    private val trackers = ArrayList<AnalyticsTracker>()
    private var version: String? = null

    /**
     * Before init, version is null and the concatenation yields "null_…", so the hash differs from
     * the one after init.
     */
    val versionHash: String?
        get() = md5Hex(version + "_" + Build.FINGERPRINT)

    @JvmStatic
    fun init(activity: Activity, version: String, isDebug: Boolean, userId: String,
             trackers: List<String>?) {
        initialized = true
        this.version = version

        // Unknown keys are skipped. Repeated keys, or a second init call, append more entries, and
        // those trackers then receive each lifecycle call more than once.
        trackers?.forEach { tracker ->
            when (tracker) {
                Type.HOCKEY_APP.getKey() -> AnalyticsHelper.trackers.add(HockeyAppTracker)
                Type.COUNT_LY.getKey() -> AnalyticsHelper.trackers.add(CountlyTracker())
                Type.SENTRY.getKey() -> AnalyticsHelper.trackers.add(SentryTracker())
            }
        }

        // With isDebug set, HockeyApp is always tracked
        if (isDebug && !AnalyticsHelper.trackers.contains(HockeyAppTracker)) {
            AnalyticsHelper.trackers.add(HockeyAppTracker)
        }
        startTracking(activity, isDebug, userId)
    }

    override fun startTracking(activity: Activity, isDebug: Boolean, userId: String) {
        trackers.forEach { it.startTracking(activity, isDebug, userId) }
    }

    override fun resumeTracking(activity: Activity) {
        trackers.forEach { it.resumeTracking(activity) }
    }

    override fun pauseTracking(activity: Activity) {
        trackers.forEach { it.pauseTracking(activity) }
    }

    private fun md5Hex(string: String): String? {
        var hex: String? = null

        try {
            val md = MessageDigest.getInstance("MD5")
            val hash = BigInteger(1, md.digest(string.toByteArray(charset("UTF-8"))))
            // BigInteger drops leading zero digits, so a digest whose first byte is below 0x10
            // prints fewer than 32 characters. The loop below left-pads the result back to 32.
            hex = hash.toString(16)

            while (hex!!.length < 32)
                hex = "0" + hex

        } catch (e: NoSuchAlgorithmException) {
        }
        // Stays null when the platform has no MD5 implementation.
        return hex
    }
}
