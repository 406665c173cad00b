package wj0

import com.vk.im.engine.ImEngine
import com.vk.im.engine.StopCause
import com.vk.im.engine.commands.BaseImEngineCmd
import io.reactivex.Single

/**
 * The messenger's engine as the settings screens reach it.
 */
class ImEngineHolder private constructor(private val engine: ImEngine) {

    /**
     * Stops the engine's services, so that nothing writes to the caches the user is clearing; an
     * engine never set up has nothing to stop.
     */
    fun reset() {
        if (engine.isInitialized()) {
            engine.stop(StopCause.SERVICE_DESTROY)
        }
    }

    fun <V : Any> submitSingle(tag: Any?, cmd: BaseImEngineCmd<V>): Single<V> = engine.submitSingle(tag, cmd)

    companion object {
        private val INSTANCE by lazy { ImEngineHolder(ImEngine.getInstance()) }

        @JvmStatic
        fun getInstance(): ImEngineHolder = INSTANCE
    }
}
