package com.vk.navigation

/** Argument keys of screens that keep their state in their arguments. */
object NavigationRefs {
    /** The key under which a screen's arguments name the entry that holds its state. */
    const val STATE_KEY = "state_key"

    /** The kind of the object a navigation event is about, e.g. "video". */
    const val TYPE = "type"

    /** The id of the video a navigation event is about. */
    const val VIDEO_ID = "video_id"

    /** The owner of the object a navigation event is about. */
    const val OWNER_ID = "owner_id"

    /** What an upload screen is opened for: a new video from the camera, or one from the gallery. */
    const val UPLOAD_RECORD = NavigatorKeys.ACTION_RECORD
    const val UPLOAD_SELECT = NavigatorKeys.ACTION_SELECT
}
