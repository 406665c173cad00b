package com.vk.instantjobs

/**
 * A job the app runs in the background and can persist (through its InstantJobSerializer) to run
 * again after a restart.
 */
abstract class InstantJob {
    /**
     * Does the job's work and returns its result; throws when the job fails.
     */
    @Throws(Exception::class)
    abstract fun onExecute(): Any?
}
