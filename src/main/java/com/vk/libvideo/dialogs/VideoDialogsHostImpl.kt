package com.vk.libvideo.dialogs

import android.view.View
import com.vk.libvideo.api.ui.VideoViewAnchor
import xsna.VideoDialogsHost

/** The dialogs host of a video screen: its [root] view and the [anchors] the dialogs are placed against. */
class VideoDialogsHostImpl(
    val root: View,
    private val anchors: List<VideoViewAnchor>,
    val overlays: List<View>,
    val fullscreenAnchor: VideoViewAnchor?,
) : VideoDialogsHost {
    override fun getAnchors(): List<VideoViewAnchor> = anchors
}
