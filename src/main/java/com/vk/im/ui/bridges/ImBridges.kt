/*
 * Serves one process-wide instance whose camera bridge reads the result of a capture from the
 * extras of the Intent the camera returns. The bridge is fixed when the instance is built, so
 * every call to get().camera() gives back the same object.
 */
package com.vk.im.ui.bridges

import android.content.Intent
import com.vk.cameraui.entities.CameraPhotoParameters
import com.vk.cameraui.entities.CameraVideoParameters
import com.vk.im.engine.models.camera.StoryParams
import com.vk.media.entities.StoryMultiData
import java.io.File

/**
 * The bridges of the messenger's screens to the app's other parts.
 */
class ImBridges private constructor(private val camera: CameraBridge) {

    fun camera(): CameraBridge = camera

    /** The camera's captures as the story send screen receives them: "story", "camera_photo", "camera_video". */
    private object IntentCameraBridge : CameraBridge {
        /**
         * Stories without a file are dropped. A missing "story" extra gives null, not an empty
         * list.
         */
        override fun getStoryParams(intent: Intent): List<StoryParams>? =
            intent.getParcelableExtra<StoryMultiData>("story")?.stories?.filter { it.hasFile() }?.map { StoryParams(it.file) }

        /**
         * The "camera_photo" extra must be present, or the !! throws NullPointerException.
         */
        override fun getPhoto(intent: Intent): File =
            intent.getParcelableExtra<CameraPhotoParameters>("camera_photo")!!.photo

        override fun getVideo(intent: Intent): File {
            val encoder = intent.getParcelableExtra<CameraVideoParameters>("camera_video")!!.encoderParams
            // The encoder's output file is preferred, and its input file is used when no output
            // file is set.
            return encoder.outputFile ?: encoder.inputFile
        }
    }

    companion object {
        private val INSTANCE = ImBridges(IntentCameraBridge)

        @JvmStatic
        fun get(): ImBridges = INSTANCE
    }
}
