package com.vk.folders.impl

import com.vk.im.engine.reporters.performance.OpenChatListReporter
import xsna.FoldersPerformanceCallback

/**
 * Marks the folders' loading in the measurement of the dialogs list's opening, while that
 * session is still measured.
 */
class FoldersPerformanceCallbackImpl(
    private val reporter: OpenChatListReporter,
    private val sessionId: String
) : FoldersPerformanceCallback {
    override fun onFoldersLoaded(count: Int) {
        if (reporter.isTracking(sessionId)) {
            reporter.markPoint(OpenChatListReporter.MeasuringPoint.FOLDERS_LOADED, sessionId, count.toString())
        }
    }
}
