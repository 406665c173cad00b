package com.vk.metrics.eventtracking

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService

/**
 * Remembers, per user, which limited events were already logged, so that an event of type ONCE
 * is logged once ever, ONCE_PER_VERSION once per app version, ONCE_PER_DAY once per calendar day
 * and ONCE_PER_SESSION once per process. The checks run on [executor]; the given action runs there
 * too when the event may be logged.
 */
class EventsStorage(
    context: Context,
    userId: Int,
    private val executor: ExecutorService,
) {
    private val prefs = context.getSharedPreferences("vk_event_tracking", Context.MODE_PRIVATE)
    private val version: String = runCatching {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
    }.getOrDefault("0")
    private val sessionEvents = HashSet<String>()

    @Volatile
    private var userId: Long = userId.toLong()

    fun setUserId(userId: Long) {
        this.userId = userId
    }

    fun storeUserId(userId: Long) = setUserId(userId)

    fun storeUserId(userId: Int) = setUserId(userId.toLong())

    fun once(event: Event, log: () -> Unit) = markIfNew(key("once", event), "1", log)

    fun oncePerVersion(event: Event, log: () -> Unit) = markIfNew(key("version", event), version, log)

    fun oncePerDay(event: Event, log: () -> Unit) {
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        markIfNew(key("day", event), today, log)
    }

    fun oncePerSession(event: Event, log: () -> Unit) {
        val key = key("session", event)
        executor.execute {
            if (sessionEvents.add(key)) {
                log()
            }
        }
    }

    private fun key(kind: String, event: Event) = "${kind}_${userId}_${event.name}"

    private fun markIfNew(key: String, value: String, log: () -> Unit) {
        executor.execute {
            if (prefs.getString(key, null) != value) {
                prefs.edit().putString(key, value).apply()
                log()
            }
        }
    }
}
