/*
 * Gives the old video screens one router, reached through either companion getter. Its Player
 * opens a video, its Analytics reports screens shown, and the router itself deletes albums.
 * Player.open starts VideoPipActivity with openInPiP while VideoPipStateHolder reports PiP
 * starting; otherwise it goes to the video bridge's launcher, passing on only the referrer and the
 * menu and picker flags. deleteAlbum sends the request and, on the main thread, calls back or
 * shows an error toast.
 */
package xsna

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.vk.api.base.ApiRequest
import com.vk.bridges.videoBridge
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.im.R
import android.content.Intent
import com.vk.core.ui.tracking.UiTracker
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.libvideo.pip.VideoPipStateHolder
import com.vk.video.VideoPipActivity
import io.reactivex.android.schedulers.AndroidSchedulers

/** Where the old video screens open a video and act on albums. */
class VideoRouter private constructor() {

    private val player = Player()

    fun getPlayer(): Player = player

    private val analytics = Analytics()

    fun analytics(): Analytics = analytics

    /** Reports the video screens the user comes to. */
    class Analytics {
        fun track(context: Context, screen: UiTrackingScreen) = UiTracker.onScreenShown(screen)
    }

    /** Deletes the album through video.deleteAlbum; [onDeleted] runs once the server did. */
    fun deleteAlbum(activity: Activity, albumId: Int, ownerId: UserId, onDeleted: () -> Unit) {
        val request = ApiRequest<Any>("video.deleteAlbum").param("album_id", albumId)
        // A negative owner id is sent negated as group_id, so -42 sends 42; other owners send only
        // album_id.
        if (ownerId.value < 0) {
            request.param("group_id", -ownerId.value)
        }
        // The error toast uses the application context rather than the activity.
        val context = activity.applicationContext
        request.toSingle()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onDeleted() }, { Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show() })
    }

    /** Opens a video to watch through the video bridge's launcher, or in VideoPipActivity while PiP is starting. */
    class Player {
        fun open(
            context: Context,
            video: VideoFile,
            ref: String,
            adData: Any?,
            trackCode: String?,
            listener: Any?,
            fromPicker: Boolean,
            playlistId: String?,
            context2: Any?,
            searchQuery: String?,
            withAutoplay: Boolean,
            openMenu: Boolean,
            fromFeed: Boolean,
            fullscreen: Boolean,
            startPositionMs: Long,
            statistic: Any?,
        ) {
            if (VideoPipStateHolder.isStarting()) {
                val intent = Intent(context, VideoPipActivity::class.java).putExtra("file", video).putExtra("referrer", ref)
                    .putExtra("track_code", trackCode).putExtra("openInPiP", true)
                // Starting an activity from a context that is not an activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            }
            videoBridge().launcher().openVideo(context, video, ref, openMenu, fromPicker)
        }
    }

    companion object {
        private val router = VideoRouter()

        /**
         * Both getters return the same router.
         */
        @JvmStatic
        fun getInstance(): VideoRouter = router

        @JvmStatic
        fun instance(): VideoRouter = router
    }
}
