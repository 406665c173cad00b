package com.vk.im.engine.models.camera

import java.io.File

/**
 * One captured story's media file, as it is sent to chats.
 */
class StoryParams(val file: File)
