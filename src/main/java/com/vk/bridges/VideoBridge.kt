package com.vk.bridges

import android.app.Activity
import android.content.Context
import com.vk.dto.common.VideoFile
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import autoplay.AutoPlayManager
import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.R
import com.vk.dto.actionlinks.ActionLink
import com.vk.dto.common.id.UserId
import com.vk.api.video.VideoSave
import com.vk.core.util.ContextUtils
import com.vk.libvideo.dialogs.LiveVideoDialog
import com.vk.libvideo.dialogs.VideoDialog
import com.vk.libvideo.dialogs.VideoFeedDialog
import com.vk.libvideo.dialogs.VideoFeedDialogParams
import com.vk.toggle.Features
import com.vk.libvideo.live.api.LiveActionLinksApi
import com.vk.log.L
import com.vk.upload.impl.VideoPersistedUpload
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.video.VideoActivity
import com.vk.video.fragments.VideoYoutubeFragment
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import upload.UploadRequest
import xsna.DefaultDialogUiProvider
import xsna.VideoDialogParams
import xsna.VideoOrientationListener

/**
 * The video section's actions that other screens start: adding a video by its link or from a
 * file to the owner [targetId] (a group when negative, else the user's own videos).
 */
interface VideoBridge {

    fun addVideoByLink(activity: Activity, targetId: Int)

    fun uploadVideo(activity: Activity, video: Uri, targetId: Int)

    /** Opens the poll [objectId] of [ownerId] that a broadcast's action link points at. */
    fun openPoll(context: Context, ownerId: Int, objectId: Int)

    /** Opens an action link's address. */
    fun openLink(context: Context, link: String)

    /**
     * Lets the broadcast's owner [from] pick its action link: [onCount] gets the number of links
     * the owner has, [onSelected] the link picked; [onDismiss] runs when the list closes.
     */
    fun showActionLinkSelection(
        context: Context,
        selected: ActionLink?,
        from: UserId,
        title: String?,
        noActions: Boolean,
        hideWhenEmpty: Boolean,
        allowPolls: Boolean,
        onCount: (Int) -> Unit,
        onSelected: (ActionLink) -> Unit,
        onDismiss: (() -> Unit)?
    )

    /**
     * What opens a video to watch: over a screen of fragments a live or upcoming stream in the live
     * dialog, any other video in the full-screen video dialog, playing
     * at once (with the video discovery redesign, the vertical video feed from that video); elsewhere,
     * and for a video that can't play in place, the full-screen player (VideoActivity). A YouTube
     * video opens in the YouTube player's screen (VideoYoutubeFragment).
     */
    fun launcher(): VideoLauncher = object : VideoLauncher {
        override fun openVideo(context: Context, video: VideoFile, ref: String, openMenu: Boolean, fromPicker: Boolean, fromPip: Boolean) {
            if (video.isExternal && isYoutube(video.playerUrl)) {
                Navigator(VideoYoutubeFragment::class.java).apply { args.putParcelable(NavigatorKeys.VIDEO, video) }.setFullscreen(true).open(context)
                return
            }
            val activity = ContextUtils.toActivity(context)
            if (activity is FragmentActivity && (video.isLive || video.isUpcoming) && !fromPip) {
                LiveVideoDialog.Builder(ref, null, video, false, false).show(activity, VideoDialogParams(true))
                return
            }
            val autoPlay = AutoPlayManager.getInstance().getAutoPlay(video)
            if (activity is FragmentActivity && autoPlay != null && !fromPip) {
                if (Features.Type.FEATURE_VIDEO_DISCOVERY_REDESIGN.isEnabled()) {
                    VideoFeedDialog.Builder(VideoFeedDialogParams.Discover(ref, null)).show(activity, autoPlay, null)
                    return
                }
                VideoDialog.Builder(autoPlay, null, false, true, ref, null, null, null)
                    .open(activity, autoPlay, DefaultDialogUiProvider(), VideoOrientationListener(activity))
                return
            }
            val intent = Intent(context, VideoActivity::class.java).putExtra("file", video).putExtra("referrer", ref)
            if (context !is Activity || fromPip) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        @JvmStatic
        fun get(): VideoBridge = videoBridgeImpl

        /** Opens a video with its actions menu, through the bridge's launcher. */
        @JvmStatic
        fun create(): VideoOpenBuilder = VideoOpenBuilder()
    }
}

/** What to open: the [video], from the screen [ref]; the opener shows it with its actions menu. */
class VideoOpenBuilder {
    private var video: VideoFile? = null
    private var ref: String? = null

    fun video(video: VideoFile): VideoOpenBuilder = apply { this.video = video }

    fun ref(ref: String?): VideoOpenBuilder = apply { this.ref = ref }

    fun build(): VideoOpener = VideoOpener(checkNotNull(video) { "no video to open" }, ref.orEmpty())
}

class VideoOpener(private val video: VideoFile, private val ref: String) {
    fun open(context: Context) {
        videoBridge().launcher().openVideo(context, video, ref, openMenu = true)
    }
}

/**
 * Opens [video] from the screen [ref]; [openMenu] asks for its actions menu at once, [fromPicker]
 * tells that a picker opened it.
 */
interface VideoLauncher {
    fun openVideo(context: Context, video: VideoFile, ref: String, openMenu: Boolean = false, fromPicker: Boolean = false, fromPip: Boolean = false)
}

/** A video of another site played by the YouTube player: its external address is a YouTube watch page. */
private fun isYoutube(url: String?): Boolean = url != null && Uri.parse(url).host?.endsWith("youtube.com") == true

/** The bridge the app runs with; a host may put its own in its place. */
var videoBridgeImpl: VideoBridge = ApiVideoBridge()

fun videoBridge(): VideoBridge = videoBridgeImpl

/** Saves videos through the API's video.save. */
class ApiVideoBridge : VideoBridge {

    /** Asks for the link, then saves it as a video of the target. */
    override fun addVideoByLink(activity: Activity, targetId: Int) {
        val input = EditText(activity)
        input.setHint(R.string.video_catalog_link_hint)
        AlertDialog.Builder(activity)
            .setTitle(R.string.video_catalog_add_link)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val link = input.text.toString().trim()
                if (link.isNotEmpty()) {
                    save(targetId).param("link", link).toUiObservable().subscribe({ }, { })
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Uploads the chosen file as a video of the target, named after it (VideoPersistedUpload). */
    override fun uploadVideo(activity: Activity, video: Uri, targetId: Int) {
        Completable.fromAction {
            val path = UploadRequest.localPath(video)
            VideoPersistedUpload(path, video.lastPathSegment, null, VideoSave.Target.VIDEO, UserId(targetId.toLong())).uploadTask.onExecute()
        }.subscribeOn(Schedulers.io()).subscribe({ }, { L.e(it, "video upload failed") })
    }

    override fun openPoll(context: Context, ownerId: Int, objectId: Int) {
        openLink(context, "https://vk.com/poll${ownerId}_$objectId")
    }

    override fun openLink(context: Context, link: String) {
        val uri = Uri.parse(if (link.contains("://")) link else "https://$link")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** Loads the owner's links (video.getActionLinks) and lists them; polls only when [allowPolls]. */
    override fun showActionLinkSelection(
        context: Context,
        selected: ActionLink?,
        from: UserId,
        title: String?,
        noActions: Boolean,
        hideWhenEmpty: Boolean,
        allowPolls: Boolean,
        onCount: (Int) -> Unit,
        onSelected: (ActionLink) -> Unit,
        onDismiss: (() -> Unit)?
    ) {
        LiveActionLinksApi.getInstance().getActionLinks(from).subscribe({ answer ->
            val links = answer.getLinks().filter { allowPolls || it.getType() != "poll" }
            onCount(links.size)
            if (links.isEmpty() && hideWhenEmpty) {
                onDismiss?.invoke()
                return@subscribe
            }
            val names = links.map { link ->
                val name = link.title ?: link.getLink()
                name
            }.toTypedArray()
            AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names) { _, which -> onSelected(links[which]) }
                .setOnDismissListener { onDismiss?.invoke() }
                .show()
        }, { onDismiss?.invoke() })
    }

    private fun save(targetId: Int): ApiRequest<JSONObject> {
        val request = ApiRequest<JSONObject>("video.save")
        if (targetId < 0) {
            request.param("group_id", -targetId)
        }
        return request
    }
}
