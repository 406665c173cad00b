package com.vk.newsfeed.impl.controllers

import android.content.Context
import com.vk.bridges.LikeBridgeProvider
import com.vk.libvideo.events.VideoEventBus
import com.vk.libvideo.events.VideoLikeEvent
import com.vk.libvideo.events.VideoUnlikeEvent
import xsna.VideoActionParams

/** A video's like action from a screen: likes or unlikes it as asked, then tells the other screens. */
object VideoActionController {
    @JvmStatic
    fun perform(context: Context, params: VideoActionParams) {
        val video = params.video
        if (video.isLiked == params.like) {
            return
        }
        LikeBridgeProvider.instance().like(video, context, params.referrer, {
            VideoEventBus.post(if (video.isLiked) VideoLikeEvent(video) else VideoUnlikeEvent(video))
        }, video.accessKey)
    }
}
