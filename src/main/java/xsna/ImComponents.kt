package xsna

import com.vk.im.engine.ImEngine

/**
 * The messenger's shared parts as the folders screens reach them: the engine, the router and the
 * feature flags.
 */
class ImComponents private constructor() {
    fun getEngine(): ImEngine = ImEngineProvider.get().getEngine()

    fun getNavigator(): ImRouter = ImUiDependencies.get().getRouter()

    fun getExperiments(): ImFeatureFlags = ImFeatureFlagsProvider.get()

    companion object {
        private val INSTANCE = ImComponents()

        @JvmStatic
        fun get(): ImComponents = INSTANCE
    }
}
