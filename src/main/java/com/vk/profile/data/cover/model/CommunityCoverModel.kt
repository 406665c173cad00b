/*
 * Holds the covers built from story entries and decides which one plays inside a cover pager. The
 * Factory turns each StoriesContainer entry that has a video or a photo into a VideoCover or a
 * PhotoCover. The pager stores a target page through selectItem or updatePendingIndex, and that
 * page is applied only when handlePageChanged reports an idle scroll. When it is applied, the old
 * cover is stopped and prepared, and the new one gets the view and starts playing. A
 * ConditionsCounter keyed by PlayOptions calls back to play or pause the current cover, and each
 * cover reads currentIndex and animationsEnabled back from this model.
 */
package com.vk.profile.data.cover.model

import android.provider.Settings
import com.vk.core.extensions.runAfterLayout
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import autoplay.AutoPlayManager as AutoPlayRegistry
import com.vk.libvideo.autoplay.AutoPlayHelper as AutoPlaySettings
import com.vk.profile.community.impl.livecover.LiveCoverType
import com.vk.profile.presenter.CoverPresenter as ProfilePresenter
import com.vk.profile.ui.cover.CoverViewItem
import com.vk.profile.ui.cover.CoverViewPager
import common.ConditionsCounter
import common.CoverView
import java.lang.ref.WeakReference

public class CommunityCoverModel(public val presenter: ProfilePresenter) : CoverModel {
    public val covers: ArrayList<Cover> = ArrayList<Cover>()
    /**
     * Each PlayOptions ordinal is one condition of this counter, and its listener plays or pauses
     * the current cover as the conditions change.
     */
    public val playCounter: ConditionsCounter

    public var viewPager: CoverViewPager? = null
        private set
    public var currentIndex: Int = 0
        private set

    /**
     * Holds the last pending index that handlePageChanged acted on, so an idle report for the same
     * page does not select that cover again.
     */
    private var lastIndex: Int = 0
    /**
     * Written by selectItem and updatePendingIndex, and read only by handlePageChanged when the
     * scroll is idle.
     */
    private var pendingIndex: Int = 0

    public var isActive: Boolean = false
        private set
    /**
     * Set when resumePlayback is called while the model is inactive, so the caller can retry
     * playback later.
     */
    public var isNeedsAutoplay: Boolean = false
        private set

    public var isAutoplayAllowed: Boolean = AutoPlaySettings.isAutoPlayEnabled()
    /**
     * Defaults to true when the presenter has no profile.
     */
    public var allowsVideo: Boolean = presenter.getProfile()?.isVideoCoverAllowed() ?: true

    public var isReleased: Boolean = false
        private set
    public var isCoverReady: Boolean = false

    // False when the system animator duration scale is set to zero
    private var animationsEnabled: Boolean = false

    init {
        isActive = true
        animationsEnabled = true

        // Every condition starts true except COVER_SCROLL_OFFSET, which starts false.
        playCounter =
                ConditionsCounter().apply {
                    setName("CommunityCoverModel: VideoPlay counter")
                    setCondition(CommunityCoverModel.PlayOptions.USER_GESTURES.ordinal, true)
                    setCondition(CommunityCoverModel.PlayOptions.COVER_SCROLL_OFFSET.ordinal, false)
                    setCondition(CommunityCoverModel.PlayOptions.DATA_LOADED.ordinal, true)
                    setCondition(CommunityCoverModel.PlayOptions.FRAGMENT_RESUMED.ordinal, true)
                    setCondition(CommunityCoverModel.PlayOptions.ORIENTATION_CHANGED.ordinal, true)
                    setCondition(CommunityCoverModel.PlayOptions.WINDOW_FOCUS_CHANGED.ordinal, true)
                    setListener { resume ->
                        if (resume) setCurrentPlaying(false) else pauseCurrent()
                    }
                    start()
                }
    }

    /**
     * Returns null when currentIndex is past the end of the list, for example after clearCovers
     * while currentIndex is 2.
     */
    public val currentCover: Cover?
        get() = if (covers.size > currentIndex) covers[currentIndex] else null

    override fun items(): List<CoverModel.Item> = covers

    override fun currentIndex(): Int = currentIndex

    /**
     * Once release runs, the model stays locked, since no shown method resets isReleased.
     */
    override fun isLocked(): Boolean = isReleased || !isActive

    override fun activePager(): CoverViewPager? = viewPager

    /** Holding or paging the cover pauses its playback: the pager switches the play conditions. */
    override fun scrollSwitch(): ConditionsCounter = playCounter

    /**
     * The fromUser flag is ignored, and the index takes effect only at the next idle
     * handlePageChanged.
     */
    override fun selectItem(index: Int, fromUser: Boolean) {
        updatePendingIndex(index)
    }

    override fun attach(pager: CoverViewPager, view: CoverViewItem) {
        viewPager = pager
        // Both indexes start at 0, so a first attach finds nothing pending and only calls
        // setCurrentPlaying.
        handlePageChanged(true)
    }

    public fun setCurrentPlaying(play: Boolean) {
        currentCover?.setPlaying(play)
    }

    public fun clearCovers() {
        covers.clear()
    }

    /**
     * A single cover is started directly, while several covers are left to the pager's
     * startPlayback.
     */
    public fun resumePlayback() {
        if (isActive) {
            if (hasSingleCover()) {
                setCurrentPlaying(true)
            } else {
                viewPager?.startPlayback()
            }
            isNeedsAutoplay = false
        } else {
            isNeedsAutoplay = true
        }
    }

    public fun release() {
        isReleased = true
    }

    public fun attachViewPager(
        coverViewPager: CoverViewPager,
        disableSound: Boolean,
        onViewSet: (() -> Unit)?,
    ) {
        // Reads the system animator scale, using 1 when it is unset, and a scale of 0 makes
        // applyProgress report a full progress of 1.
        animationsEnabled =
                Settings.Global.getFloat(coverViewPager.context.contentResolver, "animator_duration_scale", 1f) != 0f
        // The view is attached after layout, when the pager has a current view, and viewPager is
        // assigned before this block runs.
        coverViewPager.runAfterLayout {
            val cover = currentCover
            val view = coverViewPager.currentView
            if (cover != null && view != null) {
                cover.attachView(view, disableSound)
                onViewSet?.invoke()
            }
        }
        viewPager = coverViewPager
    }

    /**
     * Example: lastIndex 0 and pendingIndex 2 with an idle scroll set lastIndex to 2, then select
     * the cover and view that the pager gives for page 2. A non-idle scroll only pauses the
     * current cover.
     */
    public fun handlePageChanged(isScrollIdle: Boolean) {
        if (isScrollIdle) {
            if (pendingIndex == lastIndex) {
                setCurrentPlaying(false)
                return
            }
            lastIndex = pendingIndex
            // If the pager returns null for either value, nothing is selected, but lastIndex has
            // already moved to the pending page.
            val cur = viewPager?.getCoverIndex(pendingIndex)
            val attached = viewPager?.getCoverView(pendingIndex)
            if (cur != null && attached != null) {
                selectCover(cur, attached)
            }
        } else {
            pauseCurrent()
        }
    }

    public fun updatePendingIndex(index: Int) {
        pendingIndex = index
    }

    /**
     * The old cover must be stopped and prepared before currentIndex changes, because currentCover
     * is read through currentIndex.
     */
    public fun selectCover(index: Int, view: CoverView) {
        currentCover?.apply {
            stopPlayback()
            prepare()
        }
        currentIndex = index
        currentCover?.attachView(view, false)
        setCurrentPlaying(true)
    }

    public fun pauseCurrent() {
        if (covers.size > currentIndex) {
            currentCover?.stopPlayback()
        }
    }

    public fun currentView(): CoverView? = viewPager?.currentView

    /**
     * Covers are compared by count and then by entry id, position by position, so the same ids in
     * another order still count as different.
     */
    public fun differsFrom(other: CommunityCoverModel?): Boolean {
        if (other == null) return true
        if (covers.size != other.covers.size) return true
        covers.forEachIndexed { index, cover ->
            if (other.covers[index].entry.id != cover.entry.id) {
                return true
            }
        }
        return false
    }

    public fun hasNoCovers(): Boolean = covers.isEmpty()

    public fun hasSingleCover(): Boolean = covers.size == 1

    public fun activate() {
        isActive = true
    }

    public fun deactivate() {
        isActive = false
    }

    public companion object Factory {
        public fun create(presenter: ProfilePresenter, covers: List<StoriesContainer>): CommunityCoverModel {
            val model = CommunityCoverModel(presenter)
            covers.forEach { face -> addCovers(face, model) }
            return model
        }

        /**
         * Entries with neither a video nor a photo are dropped, and the new covers are added after
         * the model's existing ones.
         */
        public fun addCovers(item: StoriesContainer, model: CommunityCoverModel) {
            item
                    .getStoryEntries()
                    .filter { entry -> entry.video != null || entry.photo != null }
                    .map { entry -> createCover(entry, model) }
                    .forEach { model.covers.add(it) }
        }

        /**
         * When an entry has both, the video wins, and its autoplay info comes from the shared
         * registry instance.
         */
        public fun createCover(entry: StoryEntry, model: CommunityCoverModel): Cover =
                entry.video?.let { video ->
                    val info = AutoPlayRegistry.getInstance().getAutoPlay(video)
                    VideoCover(entry, model, info)
                }
                        ?: PhotoCover(entry, model)
    }

    /**
     * A cover keeps only a weak reference to its view, so the view can be collected while the
     * cover still exists.
     */
    public abstract class Cover(
        public val entry: StoryEntry,
        public val model: CommunityCoverModel,
    ) : CoverModel.Item {
        public val ownerId: Long?
            get() = model.presenter.getOwnerId()?.value

        public var viewRef: WeakReference<CoverView>? = null
            private set

        public var viewState: ViewState = ViewState.COMMON
            private set

        public abstract val liveType: LiveCoverType

        public abstract fun setPlaying(play: Boolean)

        public abstract fun prepare()

        public abstract fun stopPlayback()

        /**
         * The stored state is applied again only when the bound view is the one this cover is
         * attached to.
         */
        override fun update(view: CoverViewItem) {
            bind(view)
            if (viewRef?.get() === view) setState()
        }

        public open fun attachView(view: CoverView, animate: Boolean) {
            viewRef = WeakReference(view)
        }

        public open fun attachViewAt(view: CoverView, position: Int) {
            viewRef = WeakReference(view)
        }

        /**
         * Called with no argument, it shows the current state again, and nothing is shown if the
         * view has been collected.
         */
        public fun setState(state: ViewState = viewState) {
            viewState = state
            when (viewState) {
                ViewState.COMMON -> viewRef?.get()?.showContent()
                ViewState.PROGRESS -> viewRef?.get()?.showProgress()
                ViewState.ERROR -> viewRef?.get()?.showError()
            }
        }

        /**
         * Progress is reported for the model's currentIndex, not for this cover's own position,
         * and with animations off a value such as 0.3 is sent as 1.
         */
        public fun applyProgress(progress: Float) {
            model.viewPager?.setProgress(model.currentIndex, if (model.animationsEnabled) progress else 1f)
        }

        public companion object
    }

    public enum class ViewState {
        PROGRESS,
        ERROR,
        COMMON;
    }

    public enum class PlayOptions {
        USER_GESTURES,
        COVER_SCROLL_OFFSET,
        DATA_LOADED,
        FRAGMENT_RESUMED,
        ORIENTATION_CHANGED,
        WINDOW_FOCUS_CHANGED;
    }
}
