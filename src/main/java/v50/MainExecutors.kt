package v50

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's shared executors.
 */
object MainExecutors {
    private val io: ExecutorService by lazy { Executors.newCachedThreadPool() }

    /** For blocking work such as network and disk. */
    @JvmStatic
    fun getIoExecutor(): ExecutorService = io
}
