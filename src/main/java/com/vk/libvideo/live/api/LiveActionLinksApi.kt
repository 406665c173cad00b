package com.vk.libvideo.live.api

import com.vk.api.base.ApiRequest
import com.vk.dto.actionlinks.ActionLinks
import com.vk.dto.common.id.UserId
import io.reactivex.Observable
import org.json.JSONObject

/**
 * The API calls of a live broadcast's action link: the links an owner may attach, setting and
 * removing the link of a video, and counting a viewer's click on it. Answers come on the main
 * thread; the boolean calls give true when the API answers 1.
 */
class LiveActionLinksApi private constructor() {

    fun getActionLinks(ownerId: UserId): Observable<ActionLinks> =
        object : ApiRequest<ActionLinks>("video.getActionLinks") {
            override fun parseResponse(r: JSONObject): ActionLinks = ActionLinks.fromJson(r.getJSONObject("response"))
        }.param("owner_id", ownerId.value).toUiObservable()

    fun setActionLink(ownerId: UserId, videoId: Int, link: String): Observable<Boolean> =
        videoRequest("video.setActionLink", ownerId, videoId).param("link", link).toUiObservable()

    fun deleteActionLink(ownerId: UserId, videoId: Int): Observable<Boolean> =
        videoRequest("video.deleteActionLink", ownerId, videoId).toUiObservable()

    fun sendActionLinkClick(ownerId: UserId, videoId: Int): Observable<Boolean> =
        videoRequest("video.sendActionLinkClick", ownerId, videoId).toUiObservable()

    private fun videoRequest(method: String, ownerId: UserId, videoId: Int): ApiRequest<Boolean> =
        object : ApiRequest<Boolean>(method) {
            override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
        }.param("owner_id", ownerId.value).param("video_id", videoId)

    companion object {
        private val shared by lazy { LiveActionLinksApi() }

        @JvmStatic
        fun getInstance(): LiveActionLinksApi = shared
    }
}
