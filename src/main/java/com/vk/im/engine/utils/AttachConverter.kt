package com.vk.im.engine.utils

import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachLocalFile
import com.vk.im.engine.models.camera.StoryParams
import java.io.File

/**
 * Turns what the camera captured into message attaches, still to be uploaded.
 */
object AttachConverter {
    fun fromStory(story: StoryParams): Attach = AttachLocalFile(story.file)

    fun fromPhoto(photo: File): Attach = AttachLocalFile(photo)

    fun fromVideo(video: File): Attach = AttachLocalFile(video)
}
