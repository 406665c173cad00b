package com.vk.voip.ui

import com.vk.core.util.AppContextHolder
import shared.NoiseModelStore
import java.io.File

/**
 * What the call screens share: the store of noise suppression models (in the app's files, under
 * "ns_models").
 */
object VoipUiManager {

    private val modelStore by lazy {
        NoiseModelStore(File(AppContextHolder.context.filesDir, "ns_models"))
    }

    fun getNoiseModelStore(): NoiseModelStore = modelStore
}
