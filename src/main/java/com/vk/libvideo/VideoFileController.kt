/*
 * Holds one VideoFile and carries out actions on it: adding it to or deleting it from the library,
 * liking, subscribing to its owner, sharing, copying its link and opening players or menus.
 * Changes come from three places: the callbacks of its own API requests, Tracker events registered
 * in the constructor, and a local broadcast of video moves. Each source changes the shared video
 * in place and then calls onVideoUpdated on every entry in listeners. The isLoading flag lets only
 * one add or delete request run at a time. Construction registers with Tracker and setContext
 * registers a broadcast receiver, so both should be paired with unbind or release.
 */
package com.vk.libvideo

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.core.util.Pair
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.vk.api.base.ApiErrorHandler
import com.vk.api.base.apiRequestExecutor
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.video.VideoAddRequest
import com.vk.api.video.VideoAddedStateRequest
import com.vk.api.video.VideoDeleteRequest
import com.vk.bridges.BridgeHub
import com.vk.bridges.LibraryBridge
import com.vk.bridges.LikeBridgeProvider
import com.vk.bridges.ShareBridge
import com.vk.bridges.UploadBridge
import com.vk.bridges.VideoActionsProvider
import com.vk.core.events.EventWallPostReposted
import com.vk.core.events.EventsListener
import com.vk.core.events.Tracker
import com.vk.core.util.ContextUtils
import com.vk.core.util.KeyboardUtils
import com.vk.libvideo.autoplay.VideoAutoPlay
import xsna.ToastUtils
import com.vk.dto.common.MusicVideoFile
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.VideoNewsEntry
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.libvideo.ad.AdsDataProvider
import com.vk.libvideo.events.VideoAddedEvent
import com.vk.libvideo.events.VideoDeletedEvent
import com.vk.libvideo.events.VideoEventBus
import com.vk.libvideo.events.VideoLikeEvent
import com.vk.libvideo.events.VideoUnlikeEvent
import com.vk.libvideo.events.VideoUpdatedEvent
import com.vk.media.player.PlayerHolder
import com.vk.navigation.NavigationHost
import com.vk.navigation.NavigationRefs
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashSet
import xsna.VideoFileChange

/**
 * The constructor fills actionIds from the video's quality URLs, capped by the qualityLevel shared
 * by every instance.
 */
class VideoFileController(
    video: VideoFile,
    val referrer: String?,
    private val source: String?
) {

    /**
     * Replaced only through setVideo, but request callbacks and events also change its fields in
     * place.
     */
    var video = video
        private set
    var isLoading = false
        private set

    /**
     * Stays null until setVideo sees fresh data, and after that it is never changed.
     */
    var notSubscribedOnOpen: Boolean? = null
        private set
    /**
     * Listed from highest to lowest, with -2 first for a live video that is not external. For
     * example, if urlLevel7, urlLevel5 and urlLevel2 are non-empty and qualityLevel is 6, the list
     * becomes [5, 2], because 7 is above the cap.
     */
    val actionIds = ArrayList<Int>()
    /**
     * Being a HashSet, a second add of the same listener is ignored and the order of notification
     * is not defined.
     */
    val listeners = HashSet<VideoFileListener>()

    /**
     * The receiver reaches this controller only through a WeakReference, so its registration does
     * not keep the controller strongly reachable.
     */
    private val movedReceiver = Receiver(WeakReference(this))

    // Event ids: 9 carries a navigation Bundle, 102 a NewsEntry, 107 a repost update
    private val notificationListener = object : EventsListener<Any?> {
        // The choice depends on type alone, and event is ignored. Types 102 and 9 use safe casts,
        // so a payload of another type becomes null and is dropped. Type 107 casts directly and
        // depends on the payload being an EventWallPostReposted.
        override fun onNotification(type: Int, event: Int, payload: Any?) {
            when (type) {
                102 -> {
                    applyNewsEntry(payload as? NewsEntry)
                }
                107 -> {
                    val info = payload as EventWallPostReposted
                    // Matches on both videoId and ownerId, then copies the four counts and flags
                    // as they are, unlike the 102 path, which adjusts the like count by one.
                    if (info.videoId == video.videoId && info.ownerId == video.ownerId) {
                        video.likesCount = info.likesCount
                        video.repostsCount = info.repostsCount
                        video.setLiked(info.isLiked)
                        video.setReposted(info.isReposted)
                        listeners.forEach {
                            it.onVideoUpdated(video)
                        }
                    }
                }
                9 -> {
                    handleNavigationBundle(payload as? Bundle)
                }
            }
        }
    }

    /**
     * These registrations last until unbind removes notificationListener.
     */
    init {
        Tracker.instance().register(102, notificationListener)
        Tracker.instance().register(9, notificationListener)
        Tracker.instance().register(107, notificationListener)

        if (video.isLive && !video.isExternal) {
            actionIds.add(-2)
        }
        // Quality levels 3 to 8 are offered only for videos that are not external, while level 2
        // below is checked for every video.
        if (!video.isExternal) {
            if (!TextUtils.isEmpty(video.urlLevel8) && qualityLevel >= 8) {
                actionIds += 8
            }
            if (!TextUtils.isEmpty(video.urlLevel7) && qualityLevel >= 7) {
                actionIds += 7
            }
            if (!TextUtils.isEmpty(video.urlLevel6) && qualityLevel >= 6) {
                actionIds += 6
            }
            if (!TextUtils.isEmpty(video.urlLevel5) && qualityLevel >= 5) {
                actionIds += 5
            }
            if (!TextUtils.isEmpty(video.urlLevel4) && qualityLevel >= 4) {
                actionIds += 4
            }
            if (!TextUtils.isEmpty(video.urlLevel3) && qualityLevel >= 3) {
                actionIds += 3
            }
        }
        if (!TextUtils.isEmpty(video.urlLevel2) && qualityLevel >= 2) {
            actionIds += 2
        }
    }

    /**
     * Setting this to true from outside also blocks addToLibrary and deleteVideo until it is
     * cleared.
     */
    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    /**
     * Acts only on entries of type 2 whose postKey is "owner_video"; for example, owner 5 and
     * video 7 give "5_7". When the liked flag differs, the count moves by one instead of being
     * copied, so going from not liked to liked with a count of 10 gives 11. The reposted flag is
     * updated only when the repost count differs, and a negative comment count is ignored.
     * Listeners are notified for every matching VideoNewsEntry, even when nothing changed.
     */
    private fun applyNewsEntry(entry: NewsEntry?) {
        if (entry == null || entry.type != 2) {
            return
        }
        val isCurrentVideoEvent = entry.postKey == video.ownerId.toString() + "_" + video.videoId.toString()
        if (isCurrentVideoEvent) {
            val videoEntry = entry as? VideoNewsEntry
            videoEntry?.let {
                if (videoEntry.isLiked != video.isLiked) {
                    video.isLiked = videoEntry.isLiked
                    video.likesCount += if (videoEntry.isLiked) 1 else -1
                }
                if (videoEntry.repostsCount != video.repostsCount) {
                    video.repostsCount = videoEntry.repostsCount
                    video.isReposted = videoEntry.isReposted
                }
                if (videoEntry.commentsCount >= 0 && videoEntry.commentsCount != video.commentsCount) {
                    video.commentsCount = videoEntry.commentsCount
                }
                listeners.forEach {
                    it.onVideoUpdated(video)
                }
            }
        }
    }

    /**
     * Makes no request right away; it only registers the receiver, and the added state is fetched
     * later, when a move broadcast arrives.
     */
    fun fetchAddedState(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(movedReceiver, IntentFilter("com.syvitix.android.VIDEO_MOVED"))
    }

    /**
     * Records notSubscribedOnOpen only once, and only if lastUpdated is less than 30000 ms before
     * the current elapsedRealtime. For example, data updated 10 s ago sets it, while data updated
     * 40 s ago leaves it null. Listeners are not notified here.
     */
    fun setVideo(video: VideoFile) {
        this.video = video
        if (SystemClock.elapsedRealtime() - video.lastUpdated < 30000 && notSubscribedOnOpen == null) {
            notSubscribedOnOpen = !video.isSubscribed
        }
    }

    /**
     * Any exception from clearing the listeners or unregistering the receiver is swallowed, so the
     * Tracker unregistration below still runs.
     */
    fun unbind(context: Context) {
        try {
            listeners.clear()
            LocalBroadcastManager.getInstance(context).unregisterReceiver(movedReceiver)
        } catch (ignored: Exception) {
        }
        Tracker.instance().unregister(notificationListener)
    }

    /**
     * Returns false when the listener is already in the set.
     */
    fun addListener(listener: VideoFileListener): Boolean {
        return listeners.add(listener)
    }

    /** A full-screen player's view of the video: told of each new state of the file. */
    interface Listener {
        fun onVideoFileUpdated(videoFile: VideoFile, nextVideos: List<VideoFileChange>)
    }

    /**
     * Stored by setContext and read only by release.
     */
    private var context: Context? = null

    fun getOwner(): com.vk.dto.newsfeed.Owner? = video.getOwner()

    val videoFile: VideoFile
        get() = video

    /**
     * Wraps the listener in a new adapter on each call, so adding the same Listener twice gives
     * two entries, and removeListener cannot reach the adapter because it is never returned.
     * nextVideos is always empty, and dismiss is ignored.
     */
    fun addListener(listener: Listener) {
        listeners.add(object : VideoFileListener {
            override fun onVideoUpdated(video: VideoFile) = listener.onVideoFileUpdated(video, emptyList())

            override fun dismiss() {}
        })
    }

    /** Registers for the moves of the video, told to the listeners until [release]. */
    fun setContext(context: Context?) {
        // Passing null clears the stored context without unregistering anything.
        this.context = context
        context?.let { fetchAddedState(it) }
    }

    private var autoPlay: VideoAutoPlay? = null

    /** The playback of a video without a known owner, stopped once the video is deleted here. */
    fun setAutoPlay(autoPlay: VideoAutoPlay) {
        this.autoPlay = autoPlay
    }

    /**
     * Does nothing without a stored context, and in that case the Tracker registration stays in
     * place.
     */
    fun release() {
        context?.let { unbind(it) }
        context = null
    }

    fun removeListener(listener: VideoFileListener): Boolean {
        return listeners.remove(listener)
    }

    /**
     * Skips the request when the video is already added, when the owner is already in the library,
     * or while another request is loading.
     */
    fun addToLibrary(context: Context) {
        if (!video.addedToLibrary &&
                !LibraryBridge.instance().isInLibrary(video.ownerId) &&
                !isLoading) {

            listeners.forEach {
                it.onVideoUpdated(video)
            }
            isLoading = true
            VideoAddRequest(video.ownerId, video.videoId, referrer, source).withAccessKey(video.accessKey)
                    .apiRequestExecutor()
                    .subscribe(object : ApiCallback<Int>(context) {
                        override fun onSuccess(result: Int) {
                            // Any nonzero result counts as added.
                            video.addedToLibrary = result != 0
                            isLoading = false
                            listeners.forEach {
                                it.onVideoUpdated(video)
                            }
                            VideoEventBus.post(VideoAddedEvent(video))
                            VideoEventBus.post(VideoUpdatedEvent(video))
                            PlayerHolder.getPlayer()?.play(Pair(video.ownerId, video.videoId), true)
                            ToastUtils.show(context.getString(R.string.video_added, video.title))
                        }

                        override fun onError(t: Throwable) {
                            super.onError(t)
                            // After a failure, the added state is asked from the server again so
                            // the flag matches it.
                            fetchAddedStateAsync(context)
                            isLoading = false
                            listeners.forEach {
                                it.onVideoUpdated(video)
                            }
                        }
                    })
        }
    }

    /**
     * Runs only for a video that is added or editable and only when nothing is loading. An id of 0
     * means the current user's id is used as the album, while any other id is passed through. The
     * callback runs only on success.
     */
    fun deleteVideo(context: Context, id: Int = 0, callback: (() -> Unit)? = null) {
        if ((video.addedToLibrary || video.isEditable) && !isLoading) {
            listeners.forEach {
                it.onVideoUpdated(video)
            }
            isLoading = true
            val albumId = if (id == 0) LibraryBridge.instance().currentUserId() else id
            VideoDeleteRequest(video.ownerId, video.videoId, albumId).withAccessKey(video.accessKey)
                    .apiRequestExecutor()
                    .subscribe(object : ApiCallback<Boolean>(context) {
                        override fun onSuccess(result: Boolean) {
                            // The flag is cleared at once and then confirmed by
                            // fetchAddedStateAsync, which may set it back.
                            video.addedToLibrary = false
                            fetchAddedStateAsync(context)
                            listeners.forEach {
                                it.onVideoUpdated(video)
                            }
                            isLoading = false
                            callback?.invoke()
                            // Stops the playback handed to setAutoPlay, if there is one.
                            autoPlay?.stop(false)
                            VideoEventBus.post(VideoDeletedEvent(video))
                            ToastUtils.show(context.getString(R.string.video_delete_success, video.title))
                            PlayerHolder.getPlayer()?.play(Pair(video.ownerId, video.videoId), true)
                        }

                        override fun onError(t: Throwable) {
                            super.onError(t)
                            isLoading = false
                            listeners.forEach {
                                it.onVideoUpdated(video)
                            }
                        }
                    })
        }
    }

    /**
     * Errors are ignored and leave the video as it was. This request does not check or set
     * isLoading, so its result can arrive during or after an add or delete.
     */
    private fun fetchAddedStateAsync(context: Context) {
        VideoAddedStateRequest(LibraryBridge.instance().currentUserId(), video.ownerId, video.videoId)
                .apiRequestExecutor()
                .subscribe(object : ApiCallback<Boolean>(context) {
                    override fun onSuccess(result: Boolean) {
                        video.addedToLibrary = result
                        listeners.forEach {
                            it.onVideoUpdated(video)
                        }
                    }

                    override fun onError(t: Throwable) {}
                })
    }

    /**
     * The event is chosen from video.isLiked after the bridge calls back, so it depends on the
     * bridge having already changed the video.
     */
    fun likeVideo(context: Context) {
        LikeBridgeProvider.instance().like(video, context, referrer, {
            VideoEventBus.post(if (video.isLiked) VideoLikeEvent(video) else VideoUnlikeEvent(video))
            listeners.forEach {
                it.onVideoUpdated(video)
            }
        }, video.accessKey)
    }

    /**
     * Looks at the last fragment of the activity. If its "entry" argument is a type 2 NewsEntry
     * for this same video, it returns false without showing the picker. Otherwise it shows the
     * picker and returns true, which includes the case where the context has no activity.
     */
    fun openAlbumPicker(context: Context): Boolean {
        ContextUtils.toActivity(context)?.let {
            if (it is NavigationHost && it is androidx.fragment.app.FragmentActivity) {
                val firstFragment = it.supportFragmentManager.fragments.lastOrNull()
                val firstBundle = firstFragment?.arguments
                val entry = if (firstFragment != null && firstBundle != null) (firstBundle["entry"]) else null
                if (entry is NewsEntry && entry.type == 2 && entry.postKey == video.ownerId.toString() + "_" + video.videoId.toString()) {
                    return false
                }
            }
        }

        LikeBridgeProvider.instance().albumPicker(video).referrer(referrer).build().show(context)
        return true
    }

    /**
     * A MusicVideoFile opens the music player. Any other video is opened for albumOwnerId when
     * that is not UserId.DEFAULT, and for ownerId otherwise.
     */
    fun playVideo(context: Context) {
        if (video is MusicVideoFile) {
            BridgeHub.music.openPlayer(context)
        } else {
            VideoActionsProvider.instance().open(context, if (video.albumOwnerId != UserId.DEFAULT) video.albumOwnerId else video.ownerId, referrer = referrer)
        }
    }

    fun showAds(context: Context, shit: AdsDataProvider) {
        shit.onStart(context)
    }

    fun openShare(context: Context) {
        ShareBridge.instance().share(context, video)
    }

    fun copyLink(context: Context) {
        // The ids are appended straight after "video", so owner 5 and video 7 give ".../video5_7".
        KeyboardUtils.copyText(context, "https://video.example/video" + video.ownerId + "_" + video.videoId)
        ToastUtils.show(R.string.link_copied)
    }

    fun openInBrowser(activity: Activity) {
        val url = "https://video.example/video" + video.ownerId + "_" + video.videoId
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // FLAG_ACTIVITY_NEW_TASK starts the browser in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Dismisses every listener when the bundle opens the same video, matched by videoId first and
     * then by ownerId.
     */
    private fun handleNavigationBundle(data: Bundle?) {
        if (data?.getString(NavigationRefs.TYPE) == "video") {
            val videoId = data.getInt(NavigationRefs.VIDEO_ID)
            if (videoId == video.videoId) {
                val ownerId = UserId(data.getLong(NavigationRefs.OWNER_ID))
                if (ownerId == video.ownerId) {
                    // Iterates over a copy, so a listener that removes itself in dismiss does not
                    // change the set being looped over.
                    HashSet(listeners).forEach {
                        it.dismiss()
                    }
                }
            }
        }
    }

    /**
     * On success it sets isSubscribed to true. VKApiExecutionException errors go to
     * ApiErrorHandler, and any other error shows a generic toast.
     */
    fun subscribeToOwner(context: Context) {
        VideoActionsProvider.instance().setSubscribed(video.ownerId, false, video.accessKey)
                .subscribe(object : ApiCallback<Boolean>(context) {
                    override fun onSuccess(result: Boolean) {
                        video.isSubscribed = true
                        listeners.forEach {
                            it.onVideoUpdated(video)
                        }
                        ToastUtils.show(context.getString(R.string.video_owner_subscribed, video.ownerName))
                    }

                    override fun onError(throwable: Throwable) {
                        if (throwable is VKApiExecutionException) {
                            ApiErrorHandler.handle(throwable, context)
                        } else {
                            ToastUtils.show(R.string.err_text)
                        }
                    }
                })
    }

    /**
     * Unlike subscribeToOwner, every error here shows only the generic toast.
     */
    fun unsubscribeFromOwner(context: Context) {
        VideoActionsProvider.instance().setSubscribed(video.ownerId, true, video.accessKey)
                .subscribe(object : ApiCallback<Boolean>(context) {
                    override fun onSuccess(result: Boolean) {
                        video.isSubscribed = false
                        listeners.forEach {
                            it.onVideoUpdated(video)
                        }
                        ToastUtils.show(context.getString(R.string.video_owner_unsubscribed, video.ownerName))
                    }

                    override fun onError(throwable: Throwable) {
                        ToastUtils.show(R.string.err_text)
                    }
                })
    }

    fun openMenu(activity: Activity) {
        UploadBridge.instance().show(activity, video, referrer)
    }

    /**
     * onVideoUpdated follows each change to the video. dismiss is called when navigation opens
     * this same video.
     */
    interface VideoFileListener {
        fun onVideoUpdated(video: VideoFile)

        fun dismiss()
    }

    /**
     * Ignores any other action, and does nothing once the controller has been garbage-collected.
     */
    class Receiver(private val controllerRef: WeakReference<VideoFileController>) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.syvitix.android.VIDEO_MOVED" == intent.action) {
                val controller = controllerRef.get()
                controller?.fetchAddedStateAsync(context)
            }
        }
    }

    companion object {

        /**
         * Read once, when the companion object is initialized, and shared by all instances.
         */
        private val qualityLevel = TimeFormatter.qualityLevel()
    }
}
