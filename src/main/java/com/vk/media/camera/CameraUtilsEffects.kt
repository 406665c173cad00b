package com.vk.media.camera

import com.vk.core.util.AppContextHolder
import java.io.File

/**
 * The camera's effects, each a folder named after it under the app's files/effects.
 */
object CameraUtilsEffects {
    class Effect(val name: String, val path: String)

    @JvmStatic
    fun effect(name: String): Effect = Effect(name, File(File(AppContextHolder.context.filesDir, "effects"), name).path)
}
