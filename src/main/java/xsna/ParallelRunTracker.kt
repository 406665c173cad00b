package xsna

import android.os.SystemClock
import com.vk.core.util.parallelrunner.ParallelTaskRunner
import com.vk.core.util.parallelrunner.stat.tacker.RunStep
import java.util.concurrent.atomic.AtomicInteger

/**
 * Tracks one parallel run of count tasks: with tracking on, a task slower than timeoutMs is
 * reported, and the whole run's time is logged when its last task ends.
 */
class ParallelRunTracker(
    private val timeoutMs: Long,
    private val count: Int,
    executorHolder: ExecutorHolder,
    trackingEnabled: Boolean
) : TaskRunTracker(executorHolder, trackingEnabled) {

    private val started = SystemClock.elapsedRealtime()
    private val finished = AtomicInteger()

    override fun track(task: ParallelTaskRunner.Task, step: RunStep) {
        val start = SystemClock.elapsedRealtime()
        try {
            task.run()
        } finally {
            val took = SystemClock.elapsedRealtime() - start
            if (trackingEnabled && took > timeoutMs) {
                DebugLog.log("$step task ${task.name} is slow: $took ms")
            }
            if (finished.incrementAndGet() == count && trackingEnabled) {
                DebugLog.log("$step run of $count tasks took ${SystemClock.elapsedRealtime() - started} ms")
            }
        }
    }
}
