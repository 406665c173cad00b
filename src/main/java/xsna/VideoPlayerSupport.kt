package xsna

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.vk.api.base.ApiRequest
import com.vk.api.video.VideoDeleteRequest
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.im.R
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/** Runs actions on the main thread, now or later; a posted action can be cancelled. */
object MainThread {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(action: Runnable) {
        handler.post(action)
    }

    @JvmStatic
    fun postDelayed(action: Runnable, delayMs: Int) {
        handler.postDelayed(action, delayMs.toLong())
    }

    @JvmStatic
    fun cancel(action: Runnable?) {
        if (action != null) {
            handler.removeCallbacks(action)
        }
    }
}

/** The app's activities coming and going, for listeners that follow them. */
object AppLifecycle {
    /** Hears the activities resumed and paused. */
    abstract class Listener {
        open fun onActivityResumed(activity: Activity) {}

        open fun onActivityPaused(activity: Activity) {}
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private var registered = false

    /** The activity in front, once a listener was added; null while none is resumed. */
    var resumedActivity: Activity? = null
        private set

    fun addListener(listener: Listener) {
        if (!registered) {
            registered = true
            (AppContextHolder.context.applicationContext as Application).registerActivityLifecycleCallbacks(callbacks)
        }
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            resumedActivity = activity
            listeners.forEach { it.onActivityResumed(activity) }
        }

        override fun onActivityPaused(activity: Activity) {
            if (resumedActivity === activity) resumedActivity = null
            listeners.forEach { it.onActivityPaused(activity) }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }
}

/** Puts text on the system clipboard. */
object ClipboardHelper {
    @JvmStatic
    fun copy(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}

/** Short messages over the current screen. */
object ContextMessages {
    @JvmStatic
    fun show(context: Context, text: CharSequence) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}

/** The web host of the social network, whose pages the app links to: the API's host without its "api." part. */
object HostProvider {
    @JvmStatic
    fun getHost(): String = ApiRequest.host.removePrefix("api.")
}

/** Holds an activity in one orientation while a screen needs it, and gives back the one it had. */
class OrientationLocker(private val activity: Activity) {
    private val initial = activity.requestedOrientation

    fun lockLandscape() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    fun lockPortrait() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    /** Back to the orientation the activity had. */
    fun reset() {
        activity.requestedOrientation = initial
    }

    /** Lets the activity turn with the device. */
    fun unlock() {
        if (activity.requestedOrientation != initial) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}

/** How much of the screen's height a video's controls below the player take. */
object OverlayHeight {
    class Config {
        fun getFraction(context: Context): Float = context.resources.getFraction(R.fraction.video_overlay_controls, 1, 1)
    }

    private val config = Config()

    fun get(): Config = config
}

/** How long the video screens were watched: each screen's time shown adds to the total. */
object PlaybackStats {
    @Volatile
    var watchedMs = 0L
        private set

    class Screens {
        fun create(): ScreenStatsTracker = ScreenStatsTracker()
    }

    @JvmField
    val screens = Screens()

    internal fun add(ms: Long) {
        watchedMs += ms
    }
}

/** One video screen's time shown, from its creation (or last pause) to its pause. */
class ScreenStatsTracker {
    private var shownAt = SystemClock.elapsedRealtime()

    fun onScreenPaused() {
        val now = SystemClock.elapsedRealtime()
        PlaybackStats.add(now - shownAt)
        shownAt = now
    }
}

/** The like button's change of state: the button takes it, the icon bounces when [animate]. */
object StateButtonAnimator {
    fun animate(button: View, icon: ImageView, selected: Boolean, animate: Boolean) {
        button.isSelected = selected
        if (animate) {
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(icon, View.SCALE_X, 0.7f, 1f),
                    ObjectAnimator.ofFloat(icon, View.SCALE_Y, 0.7f, 1f),
                )
                duration = 200
                start()
            }
        }
    }
}

/** Inflates menus in the theme of the context given. */
class ThemedMenuInflater(context: Context) : MenuInflater(context)

/** Following and unfollowing the owners of content. */
class SocialBridge private constructor() {

    /** The menu of a user one may follow: adding to friends (friends.add) or taking the friendship back (friends.delete). */
    class SubscribeMenu {
        fun show(
            anchor: View,
            ownerId: UserId,
            subscribed: Boolean,
            ref: String?,
            trackCode: String?,
            canAddToFriends: Boolean,
            onSubscribed: ((UserId) -> Unit)?,
            onUnsubscribed: ((UserId) -> Unit)?,
            onDismiss: (() -> Unit)?,
        ) {
            val menu = PopupMenu(anchor.context, anchor)
            if (subscribed) {
                menu.menu.add(R.string.video_owner_subscribed_short)
            } else if (canAddToFriends) {
                menu.menu.add(R.string.video_owner_subscribe)
            }
            menu.setOnMenuItemClickListener {
                ApiRequest<Int>(if (subscribed) "friends.delete" else "friends.add")
                    .param("user_id", ownerId.value)
                    .param("ref", ref)
                    .param("track_code", trackCode)
                    .toSingle()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ (if (subscribed) onUnsubscribed else onSubscribed)?.invoke(ownerId) }, { ToastUtils.show(R.string.err_text) })
                true
            }
            menu.setOnDismissListener { onDismiss?.invoke() }
            menu.show()
        }
    }

    /** Asks before the user stops following an owner. */
    class UnsubscribeDialogs {
        fun confirmUnsubscribe(context: Context, ownerId: UserId, onConfirmed: (Boolean) -> Unit, onCancel: (() -> Unit)?) {
            AlertDialog.Builder(context)
                .setMessage(R.string.video_owner_unsubscribe_confirm)
                .setPositiveButton(R.string.ok) { _, _ -> onConfirmed(false) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel?.invoke() }
                .show()
        }
    }

    private val menu = SubscribeMenu()
    private val dialogs = UnsubscribeDialogs()

    fun subscribeMenu(): SubscribeMenu = menu

    fun unsubscribeDialogs(): UnsubscribeDialogs = dialogs

    companion object {
        private val instance = SocialBridge()

        @JvmStatic
        fun get(): SocialBridge = instance
    }
}

/** Removes a video from the user's videos (video.delete). */
class VideoRemovalBridge private constructor() {

    fun removeVideo(context: Context, video: VideoFile, userId: UserId, onRemoved: () -> Unit, onError: (Throwable) -> Unit) {
        VideoDeleteRequest(video.ownerId, video.videoId, userId.value.toInt()).withAccessKey(video.accessKey)
            .toSingle()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ video.addedToLibrary = false; onRemoved() }, { onError(it) })
    }

    companion object {
        private val instance = VideoRemovalBridge()

        @JvmStatic
        fun get(): VideoRemovalBridge = instance
    }
}

/** Follows a community (groups.join) or stops following it (groups.leave); true when done. */
class OwnerSubscribeRequest(ownerId: UserId, subscribe: Boolean) : ApiRequest<Boolean>(if (subscribe) "groups.join" else "groups.leave") {
    init {
        param("group_id", Math.abs(ownerId.value))
    }

    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}
