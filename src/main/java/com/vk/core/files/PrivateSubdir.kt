package com.vk.core.files

/** The folders of the app's private storage, by what they hold. */
enum class PrivateSubdir(val dirName: String) {
    VIDEO("video"),
    VIDEO_LIVE_COVERS("video_live_covers"),
    SMALL_FILE("small_files"),
    STORIES("stories"),
    CLIPS_VIDEO("clips_video"),
    MEDIA("media"),
    TEMP_UPLOADS("temp_uploads"),
}
