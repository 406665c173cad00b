package com.vk.im.engine.internal.longpoll.tasks

import com.vk.im.engine.reporters.performance.LongPollExpiredReporter
import xsna.HistoryChanges
import xsna.HistoryTask
import xsna.ImEnvironment
import xsna.LongPollInfo

/**
 * Marks the kept history as having a gap, so dialogs load again from the server.
 */
class MsgsSpaceMarkerTaskImpl(
    private val env: ImEnvironment,
    private val reason: LongPollExpiredReporter.Reason
) : HistoryTask {

    override fun applyToStorage(info: LongPollInfo) {
        env.storage().putValue(KEY, reason.name)
    }

    override fun fillChanges(delta: HistoryChanges) {
        delta.hasSpace = true
    }

    companion object {
        const val KEY = "history_space"
    }
}
