package com.vk.newsfeed.controllers

import android.content.Context
import com.vk.bridges.LikeBridgeProvider
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Videos
import com.vk.newsfeed.impl.controllers.NewsfeedController

/** Likes of feed entries: the entry's item is liked or unliked, then the screens that show it are told. */
object LikesController {

    @JvmStatic
    fun toggleLike(entry: NewsEntry, like: Boolean, context: Context, trackCode: String?) {
        val video = (entry as? Videos)?.videoAttachment()?.videoFile ?: return
        if (video.isLiked == like) return
        LikeBridgeProvider.instance().like(video, context, trackCode, {
            NewsfeedController.notifier().notifyListeners(NewsfeedController.EVENT_ENTRY_UPDATED, 0, entry)
        }, video.accessKey)
    }
}
