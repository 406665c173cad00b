/*
 * Drives user actions on one video and keeps a VideoFile and a set of listeners in step with
 * server and feed state. Each action either opens another screen or sends an API request whose
 * callback updates fields on video and then calls onVideoChanged on every listener. Feed
 * notifications and a local broadcast about moved videos update the same video object. The
 * constructor registers with the feed notifier and registerMoveReceiver adds the broadcast
 * receiver; release undoes both, and until it runs the notifier keeps holding entryListener.
 */
package com.vk.video

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.SystemClock
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.widget.Toast

import com.vk.api.base.ApiCaller
import com.vk.api.friends.FriendsDelete
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.attachpicker.events.NotificationListener
import com.vk.app.AppContainer
import com.vk.bridges.ProfileBridgeProvider
import com.vk.bridges.SharingBridge
import com.vk.bridges.VideoBridge
import com.vk.common.friends.FriendRequests
import xsna.ToastUtils
import com.vk.core.util.toActivity
import com.vk.dto.common.VideoFile
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Videos
import com.vk.fave.FaveController
import com.vk.fave.entities.FaveMetaInfo
import com.vk.im.R
import com.vk.navigation.NavigationDelegateProvider
import com.vk.newsfeed.controllers.LikesController
import com.vk.newsfeed.impl.controllers.NewsfeedController
import com.vk.libvideo.ad.AdsDataProvider
import com.syvitix.android.ReportContentActivity
import com.syvitix.android.api.execute.ReportContent
import com.syvitix.android.api.groups.GroupsLeave
import com.vk.api.video.VideoAddRequest as VideoAdd
import com.vk.api.video.VideoAddedStateRequest as VideoIsAdded
import com.vk.api.video.VideoDeleteRequest as VideoRemoveFromAlbums
import com.syvitix.android.attachments.VideoAttachment
import com.syvitix.android.cache.LevelCache
import com.syvitix.android.data.Friends
import com.syvitix.android.data.Groups

import java.lang.ref.WeakReference

/**
 * ref is forwarded unchanged to the video screen, profile, report and favourite calls.
 */
class VideoFileController(video: VideoFile, private val ref: String?) {

    /**
     * Option ids chosen once in the constructor: -2 when adding is allowed, then levels from 8
     * down to 2 in descending order; never changed afterwards.
     */
    val menuItems = ArrayList<Int>()
    var video: VideoFile = video
        private set

    /**
     * A HashSet, so adding the same listener twice has no effect and addListener returns false the
     * second time.
     */
    val listeners = HashSet<Listener>()
    /**
     * Created eagerly but receives nothing until registerMoveReceiver runs.
     */
    private val moveReceiver = Receiver(WeakReference(this))
    /**
     * True while an add or remove request is pending, so repeated calls are ignored; every success
     * and error callback of those requests clears it.
     */
    var addInProgress = false
    private val entryListener = object : NotificationListener<NewsEntry> {
        override fun onNotification(index: Int, position: Int, data: NewsEntry?) {
            // Any index other than 102 is ignored.
            if (index != 102) {
                return
            }
            applyNewsEntry(data)
        }
    }
    /**
     * Stays null until updateVideo sees fresh enough data, then stays fixed for the life of the
     * controller.
     */
    var adsEnabled: Boolean? = null
        private set

    init {
        // Registered first, so feed updates arrive from construction until release.
        NewsfeedController.notifier().register(102, entryListener)

        if (video.isAddAllowed() && !video.isRestricted()) {
            menuItems.add(-2)
        }
        if (!video.isRestricted()) {
            // Levels 8 to 3 need an unrestricted video, a non-empty URL for that level and a
            // cached permission level at least as high. Example: permission 5 with URLs for 8, 5
            // and 3 adds only 5 and 3.
            if (!TextUtils.isEmpty(video.urlLevel8) && permissionLevel >= 8) {
                menuItems.add(8)
            }
            if (!TextUtils.isEmpty(video.urlLevel7) && permissionLevel >= 7) {
                menuItems.add(7)
            }
            if (!TextUtils.isEmpty(video.urlLevel6) && permissionLevel >= 6) {
                menuItems.add(6)
            }
            if (!TextUtils.isEmpty(video.urlLevel5) && permissionLevel >= 5) {
                menuItems.add(5)
            }
            if (!TextUtils.isEmpty(video.urlLevel4) && permissionLevel >= 4) {
                menuItems.add(4)
            }
            if (!TextUtils.isEmpty(video.urlLevel3) && permissionLevel >= 3) {
                menuItems.add(3)
            }
        }
        // Level 2 sits outside the restriction check, so a restricted video can still list it.
        // Continuing the example, a level-2 URL makes the list end with 2.
        if (!TextUtils.isEmpty(video.urlLevel2) && permissionLevel >= 2) {
            menuItems.add(2)
        }
    }

    /**
     * Merges feed changes into the held video. Entries that are not Videos, lack an attachment or
     * file, or do not compare equal to the held video are ignored. A like change moves the count
     * by one, e.g. liked false to true takes likesCount from 10 to 11. A repost change copies the
     * count. Views are copied only when non-negative and different. Listeners are notified
     * whenever the entry matched, even if no field changed.
     */
    private fun applyNewsEntry(entry: NewsEntry?) {
        if (entry !is Videos) return
        val video = (entry.videoAttachment() ?: return).getVideoFile() ?: return
        if (video != this.video) return
        if (video.liked != this.video.liked) {
            this.video.liked = video.liked
            this.video.likesCount += if (video.liked) 1 else -1
        }
        if (video.reposted != this.video.reposted) {
            this.video.reposted = video.reposted
            this.video.repostsCount = video.repostsCount
        }
        if (video.viewsCount >= 0 && video.viewsCount != this.video.viewsCount) {
            this.video.viewsCount = video.viewsCount
        }
        for (listener in listeners) {
            listener.onVideoChanged(this.video)
        }
    }

    /**
     * Each call registers the same receiver again; release unregisters it.
     */
    fun registerMoveReceiver(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(moveReceiver, IntentFilter("com.syvitix.android.VIDEO_MOVED"))
    }

    /**
     * Replaces the held object entirely, so feed updates merged into the previous one do not carry
     * over.
     */
    fun updateVideo(video: VideoFile) {
        this.video = video
        val currentTime = SystemClock.elapsedRealtime()
        // Sets the ads flag at most once: only while it is still null and the update time is less
        // than 30,000 ms behind elapsedRealtime. Example: 12,000 ms old and not subscribed gives
        // true, and later calls leave it unchanged.
        if (currentTime - this.video.getUpdateTime() < 30 * 1000 && adsEnabled == null) {
            adsEnabled = !this.video.subscribed
        }
    }

    /**
     * Exceptions while clearing listeners or unregistering the receiver are swallowed, so the
     * notifier unregistration below always runs.
     */
    fun release(context: Context) {
        try {
            listeners.clear()
            LocalBroadcastManager.getInstance(context).unregisterReceiver(moveReceiver)
        } catch (ignore: Exception) {
        }

        NewsfeedController.notifier().unregister(entryListener)
    }

    fun addListener(listener: Listener): Boolean {
        return listeners.add(listener)
    }

    fun removeListener(listener: Listener): Boolean {
        return listeners.remove(listener)
    }

    /**
     * Returns early if the video is already added, is unavailable, or a request is pending.
     * Listeners are notified once before the request starts and again when it answers.
     */
    fun addToLibrary(context: Context) {
        if (video.added || VideoAttachment.isUnavailable(video) || addInProgress) {
            return
        }
        for (listener in listeners) {
            listener.onVideoChanged(video)
        }
        addInProgress = true

        ApiCaller.call(VideoAdd(video.ownerId, video.videoId).withTrackCode(video.trackCode)).subscribe(object : ApiObserver<Number>(context) {
            override fun onNext(data: Number) {
                showVideoAdded(data.toInt())
            }

            private fun showVideoAdded(result: Int) {
                // Any non-zero result counts as added; 0 leaves video.added false.
                video.added = result != 0
                addInProgress = false
                for (listener in listeners) {
                    listener.onVideoChanged(video)
                }
                ToastUtils.showText(context.getString(R.string.video_added, video.title))
            }

            override fun onError(t: Throwable) {
                super.onError(t)

                // After a failure the real added state is fetched again, and its answer notifies
                // listeners once more.
                loadVideoState(context)

                addInProgress = false
                for (listener in listeners) {
                    listener.onVideoChanged(video)
                }
            }
        })
    }

    /**
     * Acts only when the video is added, available and no request is pending.
     */
    fun removeFromAlbums(context: Context) {
        if (VideoAttachment.isUnavailable(video) || addInProgress) {
            return
        }
        if (!video.added || VideoAttachment.isUnavailable(video) || addInProgress) {
            return
        }
        for (listener in listeners) {
            listener.onVideoChanged(video)
        }
        addInProgress = true

        ApiCaller.call(VideoRemoveFromAlbums(video.ownerId, video.videoId, AppContainer.instance().currentUserId()).withTrackCode(video.trackCode))
                .subscribe(object : ApiObserver<Boolean>(context) {
                    override fun onNext(data: Boolean) {
                        // Reloads added from the server; that request's own callback notifies
                        // listeners again with the fetched value.
                        loadVideoState(context)

                        for (listener in listeners) {
                            listener.onVideoChanged(video)
                        }
                        addInProgress = false

                        ToastUtils.showText(context.getString(R.string.video_removed_from_albums, video.title))
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        addInProgress = false

                        for (listener in listeners) {
                            listener.onVideoChanged(video)
                        }
                    }
                })
    }

    /**
     * Asks the server whether the current user has this video and writes the answer to
     * video.added. Errors are ignored, leaving added as it was. It is called after a failed add,
     * after a removal and when a move broadcast arrives.
     */
    private fun loadVideoState(context: Context) {
        ApiCaller.call(VideoIsAdded(AppContainer.instance().currentUserId(), video.ownerId, video.videoId)).subscribe(object : ApiObserver<Boolean>(context) {
            override fun onNext(data: Boolean) {
                setVideoAdded(data)
            }

            override fun onError(t: Throwable) {
            }

            private fun setVideoAdded(added: Boolean) {
                video.added = added
                for (listener in listeners) {
                    listener.onVideoChanged(video)
                }
            }
        })
    }

    /**
     * Toggles the like through LikesController, passing the opposite of the current liked flag,
     * and then notifies listeners. This method does not set video.liked itself.
     */
    fun openFeedEntry(context: Context) {
        val entry = Videos.from(video)
        LikesController.toggleLike(entry, !video.liked, context, video.trackCode)
        for (listener in listeners) {
            listener.onVideoChanged(video)
        }
    }

    /**
     * Returns false without navigating when the current fragment's entry argument equals a Videos
     * entry built from this video. Otherwise it opens the video screen with ref and returns true.
     * If the context does not resolve to a NavigationDelegateProvider, the check is skipped.
     */
    fun showMenu(context: Context): Boolean {
        val activity = context.toActivity()
        if (activity is NavigationDelegateProvider) {
            val lastFragment = activity.getNavigationDelegate().currentFragment()
            val actualEntry = Videos.from(video)
            val entry = lastFragment?.arguments?.get("entry")
            if (actualEntry == entry) {
                // The current post screen already shows this entry
                return false
            }
        }

        VideoBridge.create().video(video).ref(ref).build().open(context)
        return true
    }

    fun openVideoDetails(context: Context) {
        // Falls back to ownerId when authorId is 0.
        ProfileBridgeProvider.instance().openProfile(context, if (video.authorId.value != 0L) video.authorId else video.ownerId, ref = ref)
    }

    /**
     * Only starts the given provider; adsEnabled and the rest of the controller state are not
     * consulted.
     */
    fun showAds(context: Context, adsDataProvider: AdsDataProvider) {
        adsDataProvider.start(context)
    }

    fun shareVideo(context: Context) {
        SharingBridge.instance().share(context, VideoAttachment(video))
    }

    fun copyLink(context: Context) {
        // The link joins ownerId and videoId with an underscore, and the same text serves as both
        // the clip label and its content.
        val link = "https://vk.com/video" + video.ownerId + "_" + video.videoId
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(link, link))
        Toast.makeText(context, R.string.link_copied, Toast.LENGTH_SHORT).show()
    }

    fun openInBrowser(activity: Activity) {
        val link = "https://vk.com/video" + video.ownerId + "_" + video.videoId
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(browserIntent)
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun report(context: Context, reasonIndex: Int) {
        // reasonIndex must be a valid index into reasons, or this throws before any request is
        // sent.
        val reason = ReportContentActivity.reasons[reasonIndex]
        ApiCaller.call(ReportContent(video.ownerId, video.videoId, "video", ref, reason, null)).subscribe(ReportCallback(context, context))
        // The listeners are copied first, so one that removes itself in dismiss() does not change
        // the set being iterated. Dismissal does not wait for the report request to answer.
        val listeners = HashSet(listeners)
        for (listener in listeners) {
            listener.dismiss()
        }
    }

    fun subscribeToOwner(context: Context) {
        // Positive owner ids are handled as friend requests. Any other id is treated as a
        // community joined by its absolute value, e.g. -42 joins 42.
        if (video.ownerId.value > 0) {
            ApiCaller.call(FriendRequests.addFriend(video.ownerId, null).withTrackCode(video.trackCode))
                    .subscribe(object : ApiObserver<Number>(context) {
                        override fun onNext(data: Number) {
                            subscribed(data.toInt())
                        }

                        private fun subscribed(result: Int) {
                            // Friend status is derived from the numeric result before the video is
                            // marked subscribed.
                            Friends.setStatus(video.ownerId, FriendRequests.statusFromResult(result))
                            video.subscribed = true
                            for (listener in listeners) {
                                listener.onVideoChanged(video)
                            }
                            ToastUtils.showText(context.getString(R.string.video_owner_subscribed, video.ownerName))
                        }

                        override fun onError(t: Throwable) {
                            ToastUtils.showResource(R.string.err_access)
                        }
                    })
        } else {
            Groups.join(Math.abs(video.ownerId.value), false)
                    .trackCode(video.trackCode)
                    .toUiObservable()
                    .subscribe(object : ApiObserver<Boolean>(context) {
                        override fun onNext(data: Boolean) {
                            video.subscribed = true
                            for (listener in listeners) {
                                listener.onVideoChanged(video)
                            }
                            ToastUtils.showText(context.getString(R.string.video_owner_subscribed, video.ownerName))
                        }

                        override fun onError(t: Throwable) {
                            // API execution errors show the access message; any other failure
                            // shows the general error.
                            ToastUtils.showResource(if (t is VKApiExecutionException) R.string.err_access else R.string.err_text)
                        }
                    })
        }
    }

    fun unsubscribeFromOwner(context: Context) {
        // Same split as subscribeToOwner: a positive id removes a friend, and any other id leaves
        // the community with the absolute value.
        if (video.ownerId.value > 0) {
            ApiCaller.call(FriendsDelete(video.ownerId).setTrackCode(video.trackCode))
                    .subscribe(object : ApiObserver<Number>(context) {
                        override fun onNext(data: Number) {
                            unsubscribed(data.toInt())
                        }

                        private fun unsubscribed(result: Int) {
                            Friends.remove(video.ownerId)
                            video.subscribed = false
                            for (listener in listeners) {
                                listener.onVideoChanged(video)
                            }
                            ToastUtils.showText(context.getString(R.string.video_owner_unsubscribed, video.ownerName))
                        }

                        override fun onError(t: Throwable) {
                            ToastUtils.showResource(R.string.err_text)
                        }
                    })
        } else {
            GroupsLeave(Math.abs(video.ownerId.value)).withTrackCode(video.trackCode).toUiObservable().subscribe(object : ApiObserver<Boolean>(context) {
                override fun onNext(data: Boolean) {
                    video.subscribed = false
                    for (listener in listeners) {
                        listener.onVideoChanged(video)
                    }
                    ToastUtils.showText(context.getString(R.string.video_owner_unsubscribed, video.ownerName))
                }

                override fun onError(t: Throwable) {
                    ToastUtils.showResource(R.string.err_text)
                }
            })
        }
    }

    /**
     * Toggles, so two calls in a row add and then remove the favourite.
     */
    fun addToFavourites(activity: Activity) {
        FaveController.toggleFave(activity, VideoAttachment(video), FaveMetaInfo(video.faveSource, ref))
    }

    /**
     * The toast goes through the first context, while the second context is passed to ApiObserver.
     * The toast appears for either answer, true or false, and errors show nothing.
     */
    private class ReportCallback(private val context: Context, context2: Context) : ApiObserver<Boolean>(context2) {

        override fun onNext(data: Boolean) {
            showReportSent(data)
        }

        override fun onError(t: Throwable) {}

        fun showReportSent(reportSent: Boolean) {
            Toast.makeText(context, R.string.report_sent, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * onVideoChanged follows changes to the held video; dismiss is called only from report.
     */
    interface Listener {
        fun onVideoChanged(video: VideoFile)
        fun dismiss()
    }

    /**
     * Holds the controller weakly so the registration does not keep it alive; once the controller
     * is collected, broadcasts are ignored.
     */
    class Receiver(private val controller: WeakReference<VideoFileController>) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.syvitix.android.VIDEO_MOVED" == intent.action) {
                val controller = controller.get()
                controller?.loadVideoState(context)
            }
        }
    }

    companion object {
        /**
         * Read once when the companion is initialised and shared by every controller, so a later
         * change in LevelCache does not reach menus built afterwards.
         */
        private val permissionLevel = LevelCache.getLevel()
    }
}
