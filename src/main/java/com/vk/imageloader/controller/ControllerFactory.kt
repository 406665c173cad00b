package com.vk.imageloader.controller

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.vk.core.util.AppContextHolder

/**
 * Makes Fresco controller builders for the app's image views; starts Fresco with the application
 * context the first time one is needed.
 */
object ControllerFactory {
    @JvmStatic
    fun newControllerBuilder(): PipelineDraweeControllerBuilder {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(AppContextHolder.context)
        }
        return Fresco.newDraweeControllerBuilder()
    }
}
