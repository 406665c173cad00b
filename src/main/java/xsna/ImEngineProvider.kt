package xsna

import com.vk.im.engine.ImEngine

/**
 * Hands the messenger's screens the engine they work with.
 */
class ImEngineProvider private constructor(private val engine: ImEngine) {
    fun getEngine(): ImEngine = engine

    companion object {
        private val INSTANCE = ImEngineProvider(ImEngine.getInstance())

        @JvmStatic
        fun get(): ImEngineProvider = INSTANCE
    }
}
