package com.vk.update.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import xsna.InAppUpdateUi
import xsna.Logger
import xsna.StatListener
import xsna.UpdateEngine
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Looks for an update while the activity is shown: on start, and on resume once the interval
 * since the last check has passed. The engines are asked in order on a background thread; the
 * first that has an update is offered to the user through the UI.
 */
class UpdateController @JvmOverloads constructor(
    private val versionCode: Int,
    private val activity: Activity,
    private val ui: InAppUpdateUi,
    private val engines: List<UpdateEngine>,
    private val updateTimeIntervalMs: Long,
    private val logger: Logger,
    private val statListener: StatListener,
    private val executor: Executor = Executors.newSingleThreadExecutor()
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var lastCheck = 0L
    private var started = false
    private var checking = false

    fun onStart() {
        started = true
        check()
    }

    fun onResume() {
        if (lastCheck == 0L || SystemClock.elapsedRealtime() - lastCheck >= updateTimeIntervalMs) {
            check()
        }
    }

    fun onStop() {
        started = false
        ui.hide()
    }

    private fun check() {
        if (checking) return
        checking = true
        lastCheck = SystemClock.elapsedRealtime()
        executor.execute {
            val found = engines.firstOrNull { engine ->
                try {
                    engine.checkAvailability(versionCode) == AvailabilityState.UPDATE_AVAILABLE
                } catch (e: Exception) {
                    logger.log(e)
                    statListener.onCheckFailed(e)
                    false
                }
            }
            mainHandler.post {
                checking = false
                if (found != null && started) {
                    statListener.onUpdateAvailable(found)
                    ui.showUpdateAvailable {
                        statListener.onUpdateStarted(found)
                        found.startUpdate(activity)
                    }
                }
            }
        }
    }
}
