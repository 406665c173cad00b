package com.vk.im.engine

import android.content.Context

/**
 * What the engine is started with: the app's context, the storage file and how long loaded
 * content stays fresh.
 */
class ImConfig(
    val appContext: Context,
    /** The signed-in user's id, 0 before sign-in. */
    val currentUserId: Int = 0,
    /** Name of the engine's SQLite file; null keeps the storage in memory. */
    val dbName: String? = "im_engine.db",
    /** How long a fully loaded video attach stays fresh, in ms. */
    val videoContentTtl: Long = 3_600_000L,
    /** How long a video without files, empty or incomplete stays fresh, in ms. */
    val incompleteVideoContentTtl: Long = 60_000L,
    /** How long a poll attach stays fresh, in ms. */
    val pollContentTtl: Long = 300_000L,
    private val forceSpaces: Boolean = false,
    /** The experiment switches the sync reads. */
    val experiments: xsna.EngineExperiments = xsna.EngineExperiments(),
    /** The clock the engine reads, in ms. */
    val timeProvider: () -> Long = { System.currentTimeMillis() }
) {
    /**
     * When set, each long poll sync treats its history as having gaps.
     */
    fun isForceSpaces(): Boolean = forceSpaces

    /**
     * Whether the engine is set up for a signed-in user.
     */
    fun isEnabled(): Boolean = currentUserId != 0
}
