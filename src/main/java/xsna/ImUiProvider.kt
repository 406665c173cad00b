package xsna

/**
 * The messenger UI's own stored state, set once the app has a context.
 */
class ImUiProvider(private val channelsPreferences: ChannelsPreferences) {
    fun getChannelsPreferences(): ChannelsPreferences = channelsPreferences

    companion object {
        @Volatile
        private var instance: ImUiProvider? = null

        @JvmStatic
        fun get(): ImUiProvider = instance ?: throw IllegalStateException("ImUiProvider is not set")

        @JvmStatic
        fun set(provider: ImUiProvider) {
            instance = provider
        }
    }
}
