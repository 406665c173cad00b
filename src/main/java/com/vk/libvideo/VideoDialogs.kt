/*
 * Picks one action for the current video by ownership and library flag, shows it as the dialog's
 * only item and sends the matching request. Answers come back on the main thread, flip the video's
 * library flag and go to the listener. The success callbacks read the video field when they run,
 * so a setVideo() in between moves the flag change and the report to the new video.
 */
package com.vk.libvideo

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.vk.api.video.VideoAddRequest
import com.vk.api.video.VideoDeleteRequest
import com.vk.dto.common.VideoFile
import com.vk.im.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import xsna.AuthBridge
import xsna.ToastUtils
import xsna.VideoUpdate

/**
 * The dialogs of a video: adding it to the user's videos (video.add) or taking it out again, and
 * for the user's own video deleting it (video.delete), after which the screen showing it closes.
 */
class VideoDialogs(private var video: VideoFile, private val accessKey: String?, listener: Listener?) {

    interface Listener {
        fun onVideoUpdated(video: VideoFile, events: List<VideoUpdate>)

        fun dismiss()
    }

    private var listener: Listener? = listener
    private var dialog: AlertDialog? = null
    private val requests = CompositeDisposable()

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setVideo(video: VideoFile) {
        this.video = video
    }

    /**
     * Only one dialog shows at a time. With a single item, the tapped index is ignored, and the
     * action is chosen again from own and the library flag as it is at tap time.
     */
    fun show(activity: Activity) {
        dialog?.dismiss()
        val own = AuthBridge.get().isCurrentUser(video.ownerId)
        val items = if (own) {
            listOf(R.string.delete)
        } else {
            listOf(if (video.addedToLibrary) R.string.video_remove_from_album else R.string.video_catalog_add_existing)
        }
        dialog = AlertDialog.Builder(activity)
            .setTitle(video.title)
            .setItems(items.map { activity.getString(it) }.toTypedArray()) { _, _ ->
                when {
                    own -> delete(true)
                    video.addedToLibrary -> delete(false)
                    else -> add()
                }
            }
            .show()
    }

    private fun add() {
        requests.add(
            VideoAddRequest(video.ownerId, video.videoId).withAccessKey(accessKey).toSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    video.addedToLibrary = true
                    listener?.onVideoUpdated(video, listOf(VideoUpdate.ADDED))
                }, { ToastUtils.show(R.string.err_text) }),
        )
    }

    private fun delete(own: Boolean) {
        // Both cases send the same request with the current user's id as target; own only decides
        // whether the listener's dismiss() follows.
        val target = AuthBridge.get().getUserId().value.toInt()
        requests.add(
            VideoDeleteRequest(video.ownerId, video.videoId, target).withAccessKey(accessKey).toSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    video.addedToLibrary = false
                    listener?.onVideoUpdated(video, listOf(VideoUpdate.REMOVED))
                    if (own) listener?.dismiss()
                }, { ToastUtils.show(R.string.err_text) }),
        )
    }

    /**
     * Disposes every pending request so that no callback runs later, yet clear() keeps the
     * composite usable for a later show().
     */
    fun release() {
        dialog?.dismiss()
        dialog = null
        requests.clear()
        listener = null
    }
}
