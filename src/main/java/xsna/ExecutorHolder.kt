package xsna

import java.util.concurrent.ExecutorService

/**
 * Makes the executor on first use and shuts it down on finish().
 */
class ExecutorHolder(private val factory: () -> ExecutorService) {

    private var executor: ExecutorService? = null

    @Synchronized
    fun get(): ExecutorService = executor ?: factory().also { executor = it }

    @Synchronized
    fun finish() {
        executor?.shutdown()
        executor = null
    }
}
