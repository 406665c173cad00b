package xsna

import android.os.SystemClock
import com.vk.core.util.parallelrunner.ParallelTaskRunner
import com.vk.core.util.parallelrunner.stat.tacker.RunStep

/**
 * Runs a task on the calling thread; with tracking on, logs how long it took.
 */
open class TaskRunTracker(
    protected val executor: ExecutorHolder,
    protected val trackingEnabled: Boolean
) {
    open fun track(task: ParallelTaskRunner.Task, step: RunStep) {
        val start = SystemClock.elapsedRealtime()
        task.run()
        if (trackingEnabled) {
            DebugLog.log("$step task ${task.name} took ${SystemClock.elapsedRealtime() - start} ms")
        }
    }
}
