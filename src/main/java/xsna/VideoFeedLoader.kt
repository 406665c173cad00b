package xsna

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import autoplay.AutoPlayManager
import com.vk.dto.common.VideoFile
import com.vk.libvideo.dialogs.VideoFeedDialogParams
import io.reactivex.disposables.Disposable
import videoapi.VideoGetRequest

/**
 * Loads the feed's pages into [adapter] through video.get: a playlist pages through its owner's
 * videos, a discover feed through the opening video's owner's other videos; a fixed video list has
 * no more pages. Nothing loads while blocked.
 */
class VideoFeedLoader(
    private val activity: Activity,
    private val video: VideoFile,
    private val sectionId: String,
    private val recycler: RecyclerView,
    private val adapter: PaginatedAdapter<VideoFeedAdapter>,
    private val callback: Callback,
    private val inline: Boolean,
    private val params: VideoFeedDialogParams,
) {
    /** The feed's scroll place, which a page waits on when it is at the bottom. */
    interface Callback {
        fun isScrolledToTop(): Boolean
        fun isScrolledToBottom(): Boolean
    }

    private var blocked = false
    private var loading: Disposable? = null
    private var offset = 0
    private var hasMore = params !is VideoFeedDialogParams.Videolist
    private var pendingLoad = false

    fun setInitialItems(videos: List<VideoFile>?, fromPlaylist: Boolean) {
        val list = videos.orEmpty().ifEmpty { listOf(video) }
        offset = if (params is VideoFeedDialogParams.Playlist) list.size else 0
        adapter.adapter.setItems(list.mapNotNull { toItem(it) })
    }

    private fun toItem(file: VideoFile): VideoFeedItem? = AutoPlayManager.getInstance().getAutoPlay(file)?.let { VideoFeedItem(it) }

    fun setBlocked(blocked: Boolean) {
        this.blocked = blocked
        if (!blocked && pendingLoad) loadNext()
    }

    fun isLoading(): Boolean = loading != null

    fun canLoadMore(): Boolean = hasMore && !isLoading()

    fun loadNext() {
        if (!canLoadMore()) return
        if (blocked) {
            pendingLoad = true
            return
        }
        pendingLoad = false
        adapter.showLoading()
        loading = VideoGetRequest((params as? VideoFeedDialogParams.Playlist)?.ownerId ?: video.ownerId, offset, PAGE_SIZE, true, false).toUiObservable().subscribe({ page ->
            loading = null
            offset += page.items.size
            hasMore = page.hasMore && page.items.isNotEmpty()
            adapter.hideFooter()
            adapter.adapter.addItems(page.items.filter { it != video }.mapNotNull { toItem(it) })
        }, {
            loading = null
            adapter.showError()
        })
    }

    fun release() {
        loading?.dispose()
        loading = null
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
