package com.vk.idling

/**
 * The registered idle providers: the app's content is idle while all of them are.
 */
object VkBackgroundContentUtils {
    private val providers = LinkedHashSet<IdleProvider>()

    @JvmStatic
    fun register(provider: IdleProvider) {
        providers.add(provider)
    }

    @JvmStatic
    fun unregister(provider: IdleProvider) {
        providers.remove(provider)
    }

    /**
     * The providers that are busy now.
     */
    @JvmStatic
    fun busyProviders(): List<IdleProvider> = providers.filter { !it.isIdle() }
}
