package xsna

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.clips.viewer.impl.feed.view.list.delegates.ui_state.UiStateDelegate
import com.vk.clips.viewer.impl.feed.view.list.views.ClipFeedActionButtonsView
import com.vk.clips.viewer.impl.feed.view.list.views.ClipFeedControlsView
import com.vk.clips.viewer.impl.feed.view.list.views.ClipOverlayView
import com.vk.clips.viewer.impl.feed.view.list.views.ClipSeekBarView
import com.vk.dto.common.VideoFile
import com.vk.im.R

typealias Repository = shared.ClipFeedRepository
typealias Supplier<T> = java.util.function.Supplier<T>
typealias Tracker = com.vk.metrics.eventtracking.Tracker
typealias MediaController = com.vk.im.ui.media.playback.MediaController

/** Gives the holders of a feed the clips' data. */
interface DataProvider

/** Gives the holders of a feed the clips' view statistics. */
interface StatsProvider

/** A playing holder: its clip's key in the list the list's hash stands for. */
data class ClipIdentity(val key: String, val listHash: Int)

/** The feed page the holders belong to: whether it is on screen. */
class FeedState {
    @Volatile
    var isSelected: Boolean = false
}

/** What the holders of the clips beyond the plain ones read: the feed's data and the page's controls state. */
data class ClipState(
    val provider: DataProvider?,
    val statsProvider: StatsProvider?,
    val lookupProvider: () -> FeedDataSource,
    val uiStateDelegate: UiStateDelegate,
)

/** The taps on a clip of the feed. */
interface InteractionHandler {
    /** The author, the photo or "more clips" of the overlay, or its action button ([R.id.primary]). */
    fun onOverlayClick(view: View, video: VideoFile)

    fun onActionClick(video: VideoFile)

    fun onCommentsClick(video: VideoFile)
}

/**
 * A clip on a screen of its own: its title, the overlay with its author, and its seek bar. It shows
 * the feed's latest copy of the clip ([FeedDataSource.cache]) when the feed holds one.
 */
abstract class ClipPageViewHolder<T : ClipFeedItem.Clip>(
    context: Context,
    private val lookupProvider: () -> FeedDataSource,
) : ItemViewHolder<T>(FrameLayout(context)) {
    protected val root = itemView as FrameLayout
    val text = TextView(context).apply { gravity = Gravity.CENTER }
    val overlay = ClipOverlayView(context)
    val seekBar = ClipSeekBarView(ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents))

    init {
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        root.addView(text, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(overlay, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(seekBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    final override fun bind(item: T) {
        val video = lookupProvider().cache.get(item.id())?.video() ?: item.video()
        text.text = video.title.orEmpty()
        seekBar.bind(video.duration)
        bindVideo(video)
    }

    protected abstract fun bindVideo(video: VideoFile)
}

/** A clip of the feed: its overlay, its action button, its like, comments and share panel; a long tap hides the controls. */
class ClipViewHolder(
    private val feedState: FeedState,
    context: Context,
    repository: Repository,
    actionHandler: ActionHandler,
    sourceId: Int,
    lookupProvider: () -> FeedDataSource,
    private val uiStateDelegate: UiStateDelegate,
    private val interactionHandler: InteractionHandler,
    experiments: Experiments,
) : ClipPageViewHolder<ClipFeedItem.Clip>(context, lookupProvider) {
    val actions = ClipFeedActionButtonsView(context)
    val controls = ClipFeedControlsView(context)
    private var identityProvider: (() -> ClipIdentity?)? = null

    init {
        root.addView(actions, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        controls.presenter = ClipFeedControlsPresenter(controls, interactionHandler::onCommentsClick)
        root.addView(controls, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        root.setOnLongClickListener {
            uiStateDelegate.toggleControls()
            showControls()
            true
        }
    }

    fun setIdentityProvider(provider: () -> ClipIdentity?) {
        identityProvider = provider
    }

    /** The holder's identity while its list plays it; none without autoplay. */
    fun identity(): ClipIdentity? = identityProvider?.invoke()

    fun getHolderKey(): String = item?.id().orEmpty()

    override fun bindVideo(video: VideoFile) {
        actions.reset()
        controls.bindVideo(video, feedState.isSelected)
        overlay.bindVideo(video) { view -> interactionHandler.onOverlayClick(view, video) }
        // The clip starts from its beginning: its button shows if its time range holds 0.
        actions.bindVideo(video, 0)
        actions.setListener { interactionHandler.onActionClick(video) }
        showControls()
    }

    private fun showControls() {
        val visibility = if (uiStateDelegate.isControlsHidden) View.GONE else View.VISIBLE
        overlay.visibility = visibility
        controls.visibility = visibility
        seekBar.visibility = visibility
    }
}

/** A live broadcast: its overlay, under a "live" mark. */
class LiveViewHolder(
    context: Context,
    repository: Repository,
    state: ClipState,
) : ClipPageViewHolder<ClipFeedItem.LiveItem>(context, state.lookupProvider) {
    private val mark = TextView(context).apply { setText(R.string.clips_tab_lives) }

    init {
        root.addView(mark, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
        seekBar.visibility = View.GONE
    }

    override fun bindVideo(video: VideoFile) {
        overlay.bindVideo(video) { }
    }
}

/** The recording of a live that has ended: a clip with its overlay, whose action button goes on as the feed's action does. */
class LiveRecordingViewHolder(
    feedState: FeedState,
    context: Context,
    repository: Repository,
    private val actionHandler: ActionHandler,
    sourceId: Int,
    state: ClipState,
    experiments: Experiments,
) : ClipPageViewHolder<ClipFeedItem.LiveRecordingItem>(context, state.lookupProvider) {
    override fun bindVideo(video: VideoFile) {
        overlay.bindVideo(video) { view -> if (view.id == R.id.primary) actionHandler.onAction() }
    }
}

/** A clip offered as a music template: its overlay, hidden with the page's controls. */
class MusicTemplateViewHolder(
    context: Context,
    repository: Repository,
    actionHandler: ActionHandler,
    sourceId: Int,
    lookupProvider: () -> FeedDataSource,
    private val uiStateDelegate: UiStateDelegate,
    experiments: Experiments,
) : ClipPageViewHolder<ClipFeedItem.MusicTemplateItem>(context, lookupProvider) {
    override fun bindVideo(video: VideoFile) {
        overlay.bindVideo(video) { }
        overlay.visibility = if (uiStateDelegate.isControlsHidden) View.GONE else View.VISIBLE
    }
}

/** The feed's own questionnaire: the clip playing behind stops while it shows. */
class InternalNpsViewHolder(
    context: Context,
    private val mediaController: MediaController,
) : ItemViewHolder<ClipFeedItem.Nps.Internal>(TextView(context).apply { gravity = Gravity.CENTER }) {
    init {
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun bind(item: ClipFeedItem.Nps.Internal) {
        mediaController.stop()
        (itemView as TextView).text = item.id()
    }
}
