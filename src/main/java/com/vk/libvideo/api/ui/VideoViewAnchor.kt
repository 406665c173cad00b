package com.vk.libvideo.api.ui

import android.view.View

/** A view of a video screen that the video's dialogs are placed against. */
class VideoViewAnchor(val view: View)
