package com.vk.clips.viewer.impl.feed.data.source

import com.vk.api.clips.ClipsPageRequest
import com.vk.api.clips.PaginationKey
import io.reactivex.Observable
import shared.ClipsPage

/** The clips made with a music template, page by page. */
class MusicTemplateClipsSource(private val templateId: String, private val key: PaginationKey) {
    fun load(): Observable<ClipsPage> =
        ClipsPageRequest("shortVideo.getMusicTemplateVideos", key).apply { param("template_id", templateId) }.toObservable()
}
