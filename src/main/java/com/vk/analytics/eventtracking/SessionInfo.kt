package com.vk.analytics.eventtracking

import android.app.Application
import java.util.UUID

/**
 * The current app session: an id made when the tracker starts, the start time and the app
 * version; every event carries them as its default params.
 */
object SessionInfo {
    @Volatile
    private var sessionId: String? = null
    private var startedAt: Long = 0L
    private var appVersion: String = ""

    fun attach(app: Application) {
        sessionId = UUID.randomUUID().toString()
        startedAt = System.currentTimeMillis()
        appVersion = runCatching {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName
        }.getOrNull() ?: ""
    }

    fun defaultParams(): Map<String, Any?> = mapOf(
        "session_id" to sessionId,
        "session_start" to startedAt,
        "app_version" to appVersion,
    )
}
