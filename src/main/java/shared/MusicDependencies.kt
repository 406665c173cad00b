package shared

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * What the music screens take from the app: where their background work runs.
 */
interface MusicDependencies {
    fun taskRunner(): Executor

    companion object {
        @JvmField
        val Instance: MusicDependencies = object : MusicDependencies {
            private val runner = Executors.newSingleThreadExecutor()

            override fun taskRunner(): Executor = runner
        }
    }
}
