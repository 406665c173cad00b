package shared

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The call engine's own background thread: work that talks to the engine runs here, one job after
 * another, apart from the app's other background work.
 */
object BackgroundExecutor {

    private val executor: ExecutorService =
        Executors.newSingleThreadExecutor { r -> Thread(r, "voip-background").apply { isDaemon = true } }

    fun execute(block: () -> Unit) {
        executor.execute(block)
    }
}
