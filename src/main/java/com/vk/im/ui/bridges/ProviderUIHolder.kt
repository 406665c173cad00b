package com.vk.im.ui.bridges

import com.vk.core.util.AppContextHolder

/**
 * Holds the [ProviderUI] of the app; without one set, the messenger's own default is made on the
 * first use.
 */
object ProviderUIHolder {

    @Volatile
    private var provider: ProviderUI? = null

    @JvmStatic
    fun set(provider: ProviderUI) {
        this.provider = provider
    }

    @JvmStatic
    fun get(): ProviderUI = provider ?: synchronized(this) {
        provider ?: DefaultProviderUI(AppContextHolder.context.applicationContext).also { provider = it }
    }
}
