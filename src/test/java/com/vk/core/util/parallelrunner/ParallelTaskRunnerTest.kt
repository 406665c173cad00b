/*
 * Robolectric tests for ParallelTaskRunner. Before tasks run first, then parallel tasks, where a
 * task that depends on another waits for it, and after tasks run last. Without failFast, a failing
 * parallel task is dropped and the rest still run. With failFast, the run throws
 * ParallelTaskException and the after task does not run. A failing before task throws even without
 * failFast.
 */
package com.vk.core.util.parallelrunner

import com.vk.core.util.AppContextHolder
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Collections
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ParallelTaskRunnerTest {

    /**
     * Synchronized because tasks append from worker threads.
     */
    private val log = Collections.synchronizedList(mutableListOf<String>())

    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
    }

    /**
     * Builds a runner on the RxJava io scheduler with a single-thread executor and tracking turned
     * on; only failFast varies between tests.
     */
    private fun runner(failFast: Boolean) = ParallelTaskRunner(
        failFast,
        schedulerFactory = { Schedulers.io() },
        executorFactory = { Executors.newSingleThreadExecutor() },
        useTracker = true
    )

    @Test
    fun stepsRunInOrderAndDependenciesFirst() {
        val r = runner(failFast = false)
        r.addAfterTask(ParallelTaskRunner.TaskSpec("after") { log += "after" })
        // addParallelTask returns a handle used as a dependency; the 50 ms sleep makes dependent
        // log first unless it waits for base.
        val base = r.addParallelTask(ParallelTaskRunner.TaskSpec("base") { Thread.sleep(50); log += "base" })
        r.addParallelTask(ParallelTaskRunner.TaskSpec("dependent", listOf(base)) { log += "dependent" })
        // Added last yet expected first, so the run follows the task kind, not the order the tasks
        // were added.
        r.addBeforeTask(ParallelTaskRunner.TaskSpec("before") { log += "before" })

        r.runAll(batch = true)

        assertEquals("before", log.first())
        assertEquals("after", log.last())
        assertTrue(log.indexOf("base") < log.indexOf("dependent"))
        // Exactly 4 entries: every task ran once.
        assertEquals(4, log.size)
    }

    @Test
    fun withoutFailFastAFailedTaskIsOnlyLogged() {
        val r = runner(failFast = false)
        r.addParallelTask(ParallelTaskRunner.TaskSpec("broken") { throw IllegalStateException("boom") })
        r.addParallelTask(ParallelTaskRunner.TaskSpec("fine") { log += "fine" })
        r.addAfterTask(ParallelTaskRunner.TaskSpec("after") { log += "after" })
        r.runAll(batch = false)
        // The broken task logs nothing while the others run; fine is logged before after.
        assertEquals(listOf("fine", "after"), log)
    }

    @Test
    fun failFastStopsTheRun() {
        val r = runner(failFast = true)
        r.addParallelTask(ParallelTaskRunner.TaskSpec("broken") { throw IllegalStateException("boom") })
        r.addAfterTask(ParallelTaskRunner.TaskSpec("after") { log += "after" })
        try {
            r.runAll(batch = false)
            fail("expected the failure")
        } catch (e: ParallelTaskException) {
            // The message is "Task failed: " plus the task's name, and the cause is the exception
            // the task threw.
            assertEquals("Task failed: broken", e.message)
            assertTrue(e.cause is IllegalStateException)
        }
        // Nothing was logged, so the after task never ran.
        assertTrue(log.isEmpty())
    }

    @Test
    fun beforeTaskFailureAlwaysThrows() {
        val r = runner(failFast = false)
        // failFast is false here, yet the before task's failure still throws.
        r.addBeforeTask(ParallelTaskRunner.TaskSpec("setup") { throw IllegalArgumentException("bad") })
        try {
            r.runAll(batch = false)
            fail("expected the failure")
        } catch (e: ParallelTaskException) {
            assertEquals("Task failed: setup", e.message)
        }
    }
}
