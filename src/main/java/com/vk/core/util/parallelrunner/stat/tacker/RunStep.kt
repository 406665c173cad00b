package com.vk.core.util.parallelrunner.stat.tacker

/**
 * The step of ParallelTaskRunner a task runs in.
 */
enum class RunStep {
    Before,
    Parallel,
    After
}
