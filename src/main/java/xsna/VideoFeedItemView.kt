/*
 * A full-height feed page that centres the video view. Through FeedCard it reports the content
 * size set on it and crop scaling.
 */
package xsna

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.vk.media.player.video.VideoResizer

/** A page of the feed list, as tall as the list: the video view in its middle, sized to the video's shape. */
class VideoFeedItemView(context: Context) : FrameLayout(context), FeedCard {
    private val videoListView = FeedVideoView(context)
    /**
     * Holds the content size last given to setContentSize, not this view's own size, and is 0
     * until then.
     */
    private var width = 0
    private var height = 0

    init {
        // Full width, its own height and centred, so the video sits in the middle of the page.
        addView(videoListView, LayoutParams(-1, -2, Gravity.CENTER))
    }

    override val contentWidth: Int
        get() = width
    override val contentHeight: Int
        get() = height
    override val contentScaleType: VideoResizer.VideoFitType
        get() = VideoResizer.VideoFitType.CROP

    /**
     * Null when the video view has none.
     */
    override fun contentView(): View? = videoListView.getVideoView()

    override fun setContentSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun getItem(): AutoPlay? = videoListView.getAutoPlay()

    fun getVideoListView(): FeedVideoView = videoListView

    fun getHeaderView(): View = videoListView.getHeaderView()

    fun getFooterView(): View = videoListView.getFooterPanel()
}
