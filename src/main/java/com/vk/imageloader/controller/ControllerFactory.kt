package com.vk.imageloader.controller

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.vk.core.util.AppContextHolder

/**
 * Makes Fresco controller builders for the app's image views; starts Fresco with the application
 * context the first time one is needed, with its buffers on the Java heap and the platform's
 * decoders, as its own native image library is not built here.
 */
object ControllerFactory {
    @JvmStatic
    fun newControllerBuilder(): PipelineDraweeControllerBuilder {
        if (!Fresco.hasBeenInitialized()) {
            val context = AppContextHolder.context
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .also { it.experiment().setNativeCodeDisabled(true) }.build())
        }
        return Fresco.newDraweeControllerBuilder()
    }
}
