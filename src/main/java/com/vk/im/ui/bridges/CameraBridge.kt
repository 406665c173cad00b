package com.vk.im.ui.bridges

import android.content.Intent
import com.vk.im.engine.models.camera.StoryParams
import java.io.File

/**
 * Reads what the camera captured from the intent the capture came back with.
 */
interface CameraBridge {
    fun getStoryParams(intent: Intent): List<StoryParams>?

    fun getPhoto(intent: Intent): File

    fun getVideo(intent: Intent): File
}
