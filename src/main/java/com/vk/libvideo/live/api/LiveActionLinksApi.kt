/*
 * Wraps the live-video API methods as RxJava observables. The action-link and spectating calls all
 * build on videoRequest, which sends owner_id and video_id and parses the answer to a boolean.
 * getOwner chains video.get with either users.get or groups.getById inside one blocking callable
 * on the io scheduler. getSpectators re-runs getOwner on a timer and maps each result to a
 * LiveSpectators. One lazily built instance is shared through getInstance.
 */
package com.vk.libvideo.live.api

import com.vk.api.base.ApiRequest
import com.vk.dto.actionlinks.ActionLinks
import com.vk.dto.common.id.UserId
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.common.VideoFile
import com.vk.dto.group.Group
import com.vk.dto.live.LiveSpectators
import com.vk.dto.user.UserProfile
import com.vk.dto.video.VideoOwner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * The API calls of a live broadcast's action link: the links an owner may attach, setting and
 * removing the link of a video, and counting a viewer's click on it. Answers come on the main
 * thread; the boolean calls give true when the API answers 1.
 */
class LiveActionLinksApi private constructor() {

    fun getActionLinks(ownerId: UserId): Observable<ActionLinks> =
        object : ApiRequest<ActionLinks>("video.getActionLinks") {
            // getJSONObject throws a JSONException when "response" is missing or is not an object,
            // so this parser accepts only an object-shaped answer.
            override fun parseResponse(r: JSONObject): ActionLinks = ActionLinks.fromJson(r.getJSONObject("response"))
        }.param("owner_id", ownerId.value).toUiObservable()

    fun setActionLink(ownerId: UserId, videoId: Int, link: String): Observable<Boolean> =
        videoRequest("video.setActionLink", ownerId, videoId).param("link", link).toUiObservable()

    fun deleteActionLink(ownerId: UserId, videoId: Int): Observable<Boolean> =
        videoRequest("video.deleteActionLink", ownerId, videoId).toUiObservable()

    fun sendActionLinkClick(ownerId: UserId, videoId: Int): Observable<Boolean> =
        videoRequest("video.sendActionLinkClick", ownerId, videoId).toUiObservable()

    /**
     * The live video [videoId] of [ownerId] (video.get) with the user (users.get) or community
     * (groups.getById) that streams it.
     */
    fun getOwner(videoId: Int, ownerId: UserId, forceRefresh: Boolean): Observable<VideoOwner> =
        Observable.fromCallable {
            // The request names one video as "owner_video", for example owner -5 and video 12 give
            // "-5_12". The parser still scans every item for a matching id rather than taking the
            // first one. It throws with code -2 when no item matches.
            val video = object : ApiRequest<VideoFile>("video.get") {
                override fun parseResponse(r: JSONObject): VideoFile {
                    val items = r.getJSONObject("response").getJSONArray("items")
                    for (i in 0 until items.length()) {
                        if (items.getJSONObject(i).optInt("id") == videoId) {
                            return VideoFile(items.getJSONObject(i))
                        }
                    }
                    throw VKApiExecutionException(-2, "video.get", "Video not found")
                }
            }.param("owner_id", ownerId.value).param("videos", "${ownerId.value}_$videoId").param("extended", forceRefresh).executeSync()
            // The owner is built from the video before the lookup, and the lookup below then fills
            // either its group or its userProfile.
            val owner = VideoOwner(video, videoId, ownerId)
            // The sign of the owner id picks the lookup. A negative id such as -5 asks
            // groups.getById with group_ids 5, and zero or a positive id asks users.get with the
            // id unchanged.
            if (ownerId.value < 0) {
                owner.group = object : ApiRequest<Group>("groups.getById") {
                    override fun parseResponse(r: JSONObject): Group = Group(r.getJSONArray("response").getJSONObject(0))
                }.param("group_ids", -ownerId.value).param("fields", "member_status").executeSync()
            } else {
                owner.userProfile = object : ApiRequest<UserProfile>("users.get") {
                    override fun parseResponse(r: JSONObject): UserProfile = UserProfile(r.getJSONArray("response").getJSONObject(0))
                }.param("user_ids", ownerId.value).param("fields", "photo_100,friend_status").executeSync()
            }
            // The returned owner has exactly one of group or userProfile set by this callable,
            // depending on the sign of ownerId.
            owner
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** The spectators of the live video, read from it (video.get) now and every [SPECTATORS_POLL_MS] after. */
    fun getSpectators(videoId: Int, ownerId: UserId, count: Int, extended: Boolean): Observable<LiveSpectators> =
        Observable.interval(0L, SPECTATORS_POLL_MS, TimeUnit.MILLISECONDS)
            .concatMap { getOwner(videoId, ownerId, extended).observeOn(Schedulers.io()) }
            .map { owner ->
                LiveSpectators().apply {
                    this.count = owner.videoFile.viewersCount
                    viewersCount = owner.videoFile.views
                    // Each poll maps isLive to status 6 or 8, so a stream that stops being live
                    // shows as finished from the next poll on.
                    liveStatus = if (owner.videoFile.isLive) LIVE_STATUS_STARTED else LIVE_STATUS_FINISHED
                }
            }
            .observeOn(AndroidSchedulers.mainThread())

    fun stopSpectating(ownerId: UserId, videoId: Int): Observable<Boolean> =
        videoRequest("video.stopSpectating", ownerId, videoId).toUiObservable()

    /**
     * The three action-link calls and stopSpectating all share this request. It carries only
     * owner_id and video_id, and callers add their own extra params such as "link".
     */
    private fun videoRequest(method: String, ownerId: UserId, videoId: Int): ApiRequest<Boolean> =
        object : ApiRequest<Boolean>(method) {
            // The result is true only when "response" is the number 1. A missing response reads as
            // 0 through optInt, so it gives false.
            override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
        }.param("owner_id", ownerId.value).param("video_id", videoId)

    companion object {
        // The interval fires first at 0 ms and then every 10 s. concatMap runs one getOwner at a
        // time, so a slow read delays the later ones instead of overlapping them. An error from
        // any read ends the polling stream.
        const val SPECTATORS_POLL_MS = 10_000L
        const val LIVE_STATUS_STARTED = 6
        const val LIVE_STATUS_FINISHED = 8

        // Kotlin's lazy is synchronized by default, so the first getInstance builds the one
        // instance even when called from several threads.
        private val shared by lazy { LiveActionLinksApi() }

        // @JvmStatic lets Java callers write LiveActionLinksApi.getInstance() without going
        // through Companion.
        @JvmStatic
        fun getInstance(): LiveActionLinksApi = shared
    }
}
