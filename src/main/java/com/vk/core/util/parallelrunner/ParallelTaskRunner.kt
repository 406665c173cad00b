/*
 * Runs tasks in three phases: before tasks, then parallel tasks (either one by one or spread over
 * a scheduler), then after tasks. The tracker wraps every run, and the executor holder is finished
 * at the end. Each task is a FutureTask whose callable first blocks on its dependencies' get, so a
 * task can only finish after the tasks it depends on have run. Separately, a cold-start callback
 * runs coldStartTasks in parallel.
 */
package com.vk.core.util.parallelrunner

import com.vk.core.apps.BuildInfo
import com.vk.core.concurrent.ConcurrencyProvider
import com.vk.core.util.parallelrunner.stat.tacker.RunStep
import com.vk.metrics.eventtracking.EventTracker
import com.vk.metrics.performance.appstart.IdleStateHandler
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.FutureTask
import java.util.concurrent.RunnableFuture
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import xsna.DebugLog
import xsna.ExecutorHolder
import xsna.ParallelRunTracker
import xsna.TaskRunTracker

class ParallelTaskRunner(
    private val failFast: Boolean,
    private val schedulerFactory: () -> Scheduler = { ConcurrencyProvider.scheduler() },
    private val executorFactory: () -> ExecutorService = { ConcurrencyProvider.scheduledExecutor() },
    private val useTracker: Boolean = BuildInfo.isTrackingEnabled()
) {
    private val beforeTasks = mutableListOf<Task>()
    private val parallelTasks = CopyOnWriteArrayList<Task>()
    private val afterTasks = mutableListOf<Task>()
    private val coldStartTasks = CopyOnWriteArrayList<Task>()

    private val executor = ExecutorHolder(executorFactory)
    private val tracker = TaskRunTracker(executor, useTracker)

    enum class ErrorStrategy { LogOnly, LogAndFail }

    interface Task : RunnableFuture<Unit> {
        val name: String
    }

    class TaskSpec(
        val name: String,
        val dependencies: List<Task>,
        val action: () -> Unit
    ) {
        constructor(name: String, action: () -> Unit) : this(name, emptyList(), action)
    }

    init {
        IdleStateHandler.INSTANCE.addCallback { onColdStart ->
            run {
                when (onColdStart) {
                    // Only a cold start triggers the cold-start list; other start types do
                    // nothing.
                    IdleStateHandler.AppStartListener.StartType.COLD -> runParallel(coldStartTasks)
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Adds a task that runs before the parallel tasks. Its failure is always rethrown.
     *
     * @param spec The description of the task.
     */
    fun addBeforeTask(spec: TaskSpec) {
        beforeTasks.add(createTask(spec, ErrorStrategy.LogAndFail))
    }

    /**
     * Adds a task that runs after the parallel tasks.
     *
     * @param spec The description of the task.
     */
    fun addAfterTask(spec: TaskSpec) {
        // After and parallel tasks rethrow failures only when failFast is set; otherwise failures
        // are only logged.
        afterTasks.add(createTask(spec, if (failFast) ErrorStrategy.LogAndFail else ErrorStrategy.LogOnly))
    }

    /**
     * Adds a task to the parallel step and returns it, so that other tasks can depend on it.
     *
     * @param spec The description of the task.
     */
    fun addParallelTask(spec: TaskSpec): Task {
        val task = createTask(spec, if (failFast) ErrorStrategy.LogAndFail else ErrorStrategy.LogOnly)
        parallelTasks.add(task)

        return task
    }

    private fun runParallel(tasks: List<Task>) {
        if (tasks.isEmpty()) {
            return
        }

        val tracker = ParallelRunTracker(5000L, tasks.size, executorHolder = executor, trackingEnabled = useTracker)
        // Indexes 0 until size are spread across rails on the supplied scheduler, and each index
        // runs its task through the tracker. blockingSubscribe holds the caller until every rail
        // finishes, so runAll reaches the after tasks only when all parallel tasks are done. For
        // example, with 4 tasks, indexes 0 to 3 may run on different threads.
        Flowable.range(0, tasks.size)
            .parallel()
            .runOn(schedulerFactory())
            .doOnNext { tracker.track(tasks[it], RunStep.Parallel) }
            .sequential()
            .blockingSubscribe()
    }

    /**
     * Runs the before, parallel and after tasks. If batch is true, the parallel tasks are run concurrently.
     *
     * @param batch Whether the parallel tasks are run concurrently.
     */
    fun runAll(batch: Boolean) {
        // Before tasks are tracked in insertion order and use LogAndFail, so a failure here
        // rethrows before any parallel task starts.
        beforeTasks.forEach { tracker.track(it, RunStep.Before) }
        if (!batch) {
            // With batch false, the parallel tasks are tracked in insertion order; dependencies
            // are still waited on through get inside each task.
            parallelTasks.forEach { tracker.track(it, RunStep.Parallel) }
        } else {
            runParallel(parallelTasks)
        }
        afterTasks.forEach { tracker.track(it, RunStep.After) }

        // Called after all three phases, once per runAll.
        executor.finish()
    }

    private class TaskFuture(
        override val name: String,
        private val errorStrategy: ErrorStrategy,
        dependencies: List<Task>,
        action: () -> Unit
    ) : FutureTask<Unit>(TaskCallable(name, errorStrategy, dependencies, action)), Task {

        /**
         * Instead of storing the exception for get, it is rethrown from run, so a LogAndFail
         * failure reaches whoever runs the task; a null throwable is ignored.
         */
        override fun setException(t: Throwable?) {
            t?.let { throw it }
        }
    }

    private class TaskCallable(
        val name: String,
        val errorStrategy: ErrorStrategy,
        val dependencies: List<Task>,
        private val action: () -> Unit
    ) : Callable<Unit> {
        override fun call() {
            try {
                if (dependencies.isNotEmpty()) {
                    // The action starts only after every dependency's get returns. An error thrown
                    // by a dependency lands in the catch below and is reported under this task's
                    // name.
                    dependencies.forEach { it.get() }
                }
                action()
            } catch (e: Throwable) {
                // With LogOnly, the error is swallowed and the future completes normally, so tasks
                // depending on this one still proceed.
                reportFailure(name, e, errorStrategy)
            }
        }
    }

    private fun createTask(spec: TaskSpec, strategy: ErrorStrategy): Task {
        return TaskFuture(spec.name, strategy, spec.dependencies, spec.action)
    }

    companion object {
        fun reportFailure(name: String, e: Throwable, strategy: ErrorStrategy) {
            e.printStackTrace()

            // Walks the cause chain from e outward; for example, an IOException caused by a
            // SocketException yields both, joined by ||.
            val exceptionChains = buildList {
                var throwable: Throwable? = e
                while (throwable != null) {
                    add(throwable)
                    throwable = throwable.cause
                }
            }.joinToString(separator = "||")



            DebugLog.log("Task $name failed: $exceptionChains ")

            // The wrapper keeps e as its cause and is the same object that is logged to the event
            // tracker and, for LogAndFail, thrown.
            val exception = ParallelTaskException("Task failed: $name", e)
            EventTracker.logException(exception)
            if (strategy == ErrorStrategy.LogAndFail) {
                throw exception
            }
        }
    }
}
