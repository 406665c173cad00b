package com.vk.libvideo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import com.vk.core.extensions.hide
import com.vk.core.extensions.show
import com.vk.dto.common.VideoFile
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import io.reactivex.rxjava3.disposables.Disposable

/** What covers a video's preview that can't be played in place: a note of the restriction. */
class VideoOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val note = AppCompatTextView(context).apply { setText(R.string.video_restricted) }

    init {
        addView(note, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
    }

    /** What the overlay tells: a video that fails to play, or one restricted for the viewer. */
    sealed class Model {
        class Failure(val text: String, @DrawableRes val icon: Int, val showRetry: Boolean) : Model()

        class Restricted(val title: String, val text: String, val reason: String?) : Model()
    }

    fun bind(model: Model) {
        when (model) {
            is Model.Failure -> {
                note.text = model.text
                note.setCompoundDrawablesRelativeWithIntrinsicBounds(0, model.icon, 0, 0)
            }
            is Model.Restricted -> {
                note.text = listOfNotNull(model.title, model.text, model.reason).joinToString("\n")
                note.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    /** The overlay is at least [height] px tall. */
    fun setMinHeight(height: Int) {
        minimumHeight = height
    }

    companion object {
        /** As the other bind, for the old lists that bind the preview with the [video] itself. */
        fun bind(
            video: VideoFile,
            thumbnail: VKImageView,
            overlay: VideoOverlayView,
            showPreview: (VideoFile) -> Unit,
            showRestricted: () -> Unit,
            keepJob: (Disposable) -> Unit,
            duration: View,
            isFullscreen: Boolean,
            previewSize: Any?,
            router: xsna.VideoRouter,
        ) = bind(video, thumbnail, overlay, { showPreview(video) }, showRestricted, keepJob, duration)

        /**
         * Binds a video's preview: a playable one gets [showPreview]; a restricted one shows the
         * overlay over the cleared thumbnail, gets [showRestricted] and hides the duration. The
         * check needs no request, so [keepJob] gets a job that is already done.
         */
        fun bind(
            video: VideoFile,
            thumbnail: VKImageView,
            overlay: VideoOverlayView,
            showPreview: () -> Unit,
            showRestricted: () -> Unit,
            keepJob: (Disposable) -> Unit,
            duration: View,
        ) {
            keepJob(Disposable.disposed())
            if (video.isRestricted()) {
                thumbnail.show()
                overlay.show()
                duration.hide()
                showRestricted()
            } else {
                showPreview()
            }
        }
    }
}
