package com.vk.reefton

import com.vk.reefton.literx.EventStream
import com.vk.reefton.literx.Scheduler
import xsna.ReefErrorReporter
import xsna.ReefSnapshot
import xsna.SnapshotTrigger

/** What the host gives Reef to run on. */
interface ReefDependencies {
    fun scheduler(): Scheduler
    fun snapshotStore(): SnapshotStore
    fun snapshotTrigger(): SnapshotTrigger
    fun logger(): Logger
    fun startupTask(): Runnable
    fun featureFlags(): FeatureFlags
    fun errorReporter(): ReefErrorReporter
    fun playerSession(): PlayerSession

    /** Keeps the snapshots taken and hands them on. */
    interface SnapshotStore {
        fun save(snapshot: ReefSnapshot)
        fun snapshots(): EventStream<ReefSnapshot>
    }

    interface Logger {
        fun verbose(message: String)
        fun debug(message: String)
        fun error(message: String, error: Throwable)
    }

    interface FeatureFlags {
        fun isErrorReporterEnabled(): Boolean
        fun isPlayerSessionRequired(): Boolean
    }

    /** Whether a player session is on: events outside one are dropped when the flags say so. */
    interface PlayerSession {
        fun start()
        fun isActive(): Boolean
    }
}
