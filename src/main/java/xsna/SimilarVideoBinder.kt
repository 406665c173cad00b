/*
 * The click listener is set once in init and reads the item field, so a tap always opens the video
 * of the latest bind. Each bind passes the video to the autoplay delegate and to
 * VideoOverlayView.bind with three callbacks, then sets the badge background, the badge text and
 * the preview's content description from the same video.
 */
package xsna

import com.vk.core.extensions.hide
import com.vk.core.extensions.isFastClick
import com.vk.core.extensions.show
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.libvideo.ui.DurationView
import com.vk.libvideo.ui.VideoOverlayView
import io.reactivex.rxjava3.disposables.Disposable
import videotext.VideoTexts

/**
 * Binds a similar video to its preview: the image (or the restriction over it), the duration badge
 * and the player; a tap on the preview opens the video.
 */
class SimilarVideoBinder(
    private val dependencies: VideoDependencies,
    private val autoPlayDelegate: VideoAutoPlayDelegate,
    private val preview: VKImageView,
    private val overlay: VideoOverlayView,
    private val duration: DurationView,
) {
    private var item: SimilarVideoItem? = null
    /**
     * Holds the disposable last handed over through the overlay callback; each new one disposes
     * the one before, so a binder keeps only one live.
     */
    private var job: Disposable? = null

    init {
        preview.setOnClickListener {
            val video = item?.video
            // Before the first bind the item is null and nothing opens; a tap that isFastClick
            // flags is ignored too.
            if (video != null && !isFastClick()) {
                dependencies.launcher().openVideo(preview.context, video, "video_similar")
            }
        }
    }

    fun bind(item: SimilarVideoItem) {
        this.item = item
        val video = item.video
        autoPlayDelegate.bind(video)
        VideoOverlayView.bind(
            video,
            preview,
            overlay,
            {
                preview.show()
                overlay.hide()
                duration.show()
                // The image size is picked from the preview's current width, so the result depends
                // on the preview having been laid out.
                preview.load(video.image?.getImageByWidth(preview.width)?.url)
            },
            { preview.clear() },
            {
                job?.dispose()
                job = it
            },
            duration,
        )
        // Live and upcoming videos get the live badge background; every other video gets the plain
        // one.
        duration.setBackgroundResource(if (video.isLive() || video.isUpcoming()) R.drawable.duration_background_live else R.drawable.duration_background)
        duration.text = VideoTexts.formatDuration(duration.context, video)
        preview.contentDescription = VideoTexts.formatContentDescription(preview.context, video)
    }
}
