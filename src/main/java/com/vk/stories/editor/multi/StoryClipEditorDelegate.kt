/*
 * Drives the fragment editor for a multi-clip video sticker: bind() reads the sticker's fragment
 * list, chooses whole-timeline mode (selectedIndex null) or single-fragment mode, shows or
 * animates the matching buttons and calls setupTimeline to wire the timeline view. Timeline drags
 * and scrolls go through applyScrollPosition to applyTrimRange and then to sticker.setTimeRange,
 * while a 15 ms poller feeds the playback position back into the view and the music player. Edits
 * such as filters, trim, reverse, split, copy, delete and reorder are forwarded to
 * clipsContext.editActions, and syncMusicWithFragments recomputes the music range whenever the
 * timeline is rebuilt or the music changes. The session state (sticker, selectedIndex,
 * isFirstBind, duration, captured ranges) lives between a rebuilding bind() and resetEditor(),
 * which clears it and commits the edit actions; close() and tryCloseEditor() decide whether to go
 * back to the whole timeline or leave the editor.
 */
package com.vk.stories.editor.multi

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.attachpicker.videotrim.VideoTimelineView
import com.vk.core.extensions.gone
import com.vk.core.extensions.onClick
import com.vk.extensions.visible
import com.vk.core.files.FileUtils
import com.vk.core.files.PrivateSubdir
import com.vk.core.snackbar.VkSnackbar
import com.vk.core.tips.TipTextWindow
import com.vk.core.ui.themes.NavigationBarStyle
import com.vk.core.util.Density
import com.vk.core.util.Screen
import com.vk.dto.common.clips.ClipItemFilterType
import com.vk.dto.music.StoryMusicInfo
import com.vk.im.R
import com.vk.lists.ListDataSet
import com.vk.log.L
import com.vk.metrics.eventtracking.ErrorTracker
import com.vk.stories.editor.base.BaseCameraEditorContract
import com.vk.stories.editor.base.CameraEditorHost
import com.vk.stories.editor.clips.ui.timeline.MultiVideoTimelineView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import xsna.AlphaUtils
import com.vk.core.concurrent.AppExecutors
import xsna.PrivateFilesHolder
import xsna.CameraBridge
import xsna.ClipEditor
import xsna.ClipEditorViews
import xsna.ClipFragmentItem
import xsna.ClipFragmentsAdapter
import xsna.ClipsBridge
import xsna.ClipsEditorAnalytics
import xsna.ClipsEditorContext
import xsna.ClipsLimits
import xsna.ClipsVideoSticker
import xsna.ContextUtils
import xsna.DisposableDelegate
import com.vk.core.extensions.DisposableUtils
import xsna.FilterPicker
import xsna.FilterPickerDialog
import xsna.MusicController
import xsna.MusicSticker
import xsna.PlayerPool
import xsna.ProgressDialogs
import xsna.ReorderTouchCallback
import xsna.ReorderableAdapter
import xsna.ResourceUtils
import xsna.StoryEditorPresenter
import shared.TextViewUtils
import xsna.ThemeColors
import com.vk.core.ui.themes.ThemeHelper
import xsna.Toasts
import xsna.VideoFragmentItem
import xsna.VideoPlayerSticker
import xsna.VideoReverser
import xsna.ViewAnimations
import xsna.ViewUtils
import xsna.VkAlertDialog

/**
 * editorPresenter and clipsContext may be null; every use goes through a safe call or a null
 * check, so playback, music and edit actions are skipped when they are absent.
 */
class StoryClipEditorDelegate(
    private val views: ClipEditorViews,
    private val editorHost: CameraEditorHost,
    private val editorPresenter: StoryEditorPresenter?,
    private val clipsContext: ClipsEditorContext?
) : ClipEditor {

    /**
     * Cleared together with the tip window by dismissTooltips.
     */
    private var snackbar: VkSnackbar? = null
    /**
     * Pending delayed tooltip show. It is kept so dismissTooltips can remove it from both the
     * fragments list and the timeline, because it may have been posted on either one.
     */
    private var tooltipRunnable: Runnable? = null
    /**
     * Set inside the delayed post of showHintIfNeeded. resetEditor does not clear it, so the
     * too-short alert is tied to this delegate instance rather than to one editor session.
     */
    private var hintShown = false
    /**
     * Set by the first rebuilding bind and cleared by resetEditor; isOpened requires it.
     */
    private var initialized = false
    /**
     * Copied from the state on every bind; when it is true, close() also asks the presenter to
     * close the whole editor after a reset.
     */
    private var isEditing = false
    /**
     * While set, the edit buttons stay hidden, the add button is not shown and drag reordering is
     * refused in canMove.
     */
    private var isLocked = false
    private var items: ListDataSet<ClipFragmentItem>? = null
    private var adapter: ClipFragmentsAdapter? = null
    private var sticker: ClipsVideoSticker? = null
    /**
     * Null means whole-timeline mode; otherwise it is an index into sticker.videoDataList for the
     * fragment being edited. Most helpers read this field rather than a parameter.
     */
    private var selectedIndex: Int? = null
    /**
     * Length in ms of sticker.duration, captured by the rebuilding bind and used to turn timeline
     * progress (0..1) into ms. It is zero after a reset.
     */
    private var duration = 0

    /**
     * Three states: null means the controls have not been laid out since the last reset, true
     * means this session opened on the whole timeline and false means it opened directly on a
     * fragment. tryCloseEditor uses true to step back to the whole timeline instead of leaving.
     */
    private var isFirstBind: Boolean? = null
    /**
     * Whole-timeline start and end captured at bind; applySelection writes them back on close when
     * no fragment is selected.
     */
    private var timeRange: LongRange? = null
    /**
     * Trim and fragment bounds of the selected fragment captured at bind; applySelection writes
     * them back to the sticker on close.
     */
    private var itemRanges: ItemVideoRanges? = null
    private var musicController: MusicController? = null
    /**
     * Current music info as seen by this editor; syncMusicWithFragments may replace it with a
     * cropped copy.
     */
    private var music: StoryMusicInfo? = null
    /**
     * Last range pushed to the controller or presenter. syncMusicWithFragments compares against it
     * to skip redundant updates.
     */
    private var lastMusic: StoryMusicInfo? = null
    /**
     * Makes the next bind take the rebuild path even when the editor is open and the selection is
     * unchanged. It is set by refresh and by split, delete and copy, and cleared as soon as the
     * rebuild starts.
     */
    private var forceRefresh = false
    /**
     * Set by applyTrimRange; resetEditor calls onTimelineChanged only when it is set, then clears
     * it.
     */
    private var hasChanges = false
    /**
     * Toggled by applyReversedFile and cleared on each rebuilding bind. applySelection passes it
     * to prepareReversedVideo on close.
     */
    private var isReversed = false
    /**
     * Tip window currently on screen, if any.
     */
    private var dialog: TipTextWindow? = null

    /**
     * Built once. Its callback is an inner class, so it reads selectedIndex and filters at the
     * moment a filter is picked.
     */
    private val filterManager: FilterPicker = FilterPickerDialog(FilterCallback())

    /**
     * Subscription of the 15 ms position poller. setupTimeline disposes the previous one before
     * starting a new one, and resetEditor disposes it and sets it to null.
     */
    private var timelineDisposable: Disposable? by DisposableDelegate()

    /**
     * Per-fragment start and end rebuilt by bind in whole-timeline mode; when a fragment's endMs
     * is 0, originalDurationMs is used as the end.
     */
    private val ranges = ArrayList<LongRange>()
    /**
     * One filter per fragment, in videoDataList order, refreshed on every bind; single-fragment
     * filter changes copy this list and replace one slot.
     */
    private var filters: List<ClipItemFilterType> = emptyList()

    /**
     * Each entry pairs a text resource with lambdas that read and write its shown flag in the
     * clips prefs and an offset in px. showTooltipIfNeeded checks needShow, and showTooltip
     * applies verticalShift and calls setShown when the window closes.
     */
    enum class ClipsFragmentEditorTooltip(
        val titleId: Int,
        val needShow: () -> Boolean,
        val setShown: () -> Unit,
        val verticalShift: () -> Int
    ) {

        // The vertical shift lambdas read the density-dependent companion getters when the tooltip
        // is shown, not when the enum is created.
        TIMELINE(
            R.string.clips_editor_timeline_tooltip,
            { !ClipsBridge.get().prefs().isTimelineTooltipShown() },
            { ClipsBridge.get().prefs().setTimelineTooltipShown(true) },
            { handleWidth }
        ),
        FRAGMENTS(
            R.string.clips_editor_fragments_tooltip,
            { !ClipsBridge.get().prefs().isFragmentsTooltipShown() },
            { ClipsBridge.get().prefs().setFragmentsTooltipShown(true) },
            { iconSize }
        );
    }

    /**
     * Rendering, availability and names are passed on to CameraBridge filters; only
     * onFilterSelected touches editor state.
     */
    inner class FilterCallback : FilterPicker.Callback {

        override fun applyFilter(context: Context, bitmap: Bitmap, type: ClipItemFilterType): Bitmap {
            return CameraBridge.get().filters().applyFilter(context, bitmap, type)
        }

        override fun isFilterAvailable(type: ClipItemFilterType, context: Context): Boolean {
            return CameraBridge.get().filters().isAvailable(type, context)
        }

        override fun getFilterName(type: ClipItemFilterType, context: Context): String {
            return CameraBridge.get().filters().getName(type, context)
        }

        /**
         * With applyForAll, one filter is repeated for every fragment, so 3 fragments and type X
         * give [X, X, X]. Otherwise a copy of the current filters has only the selected slot
         * replaced. The button tint is then refreshed and the timeline rebuilt so the frames show
         * the new filter.
         */
        override fun onFilterSelected(type: ClipItemFilterType, applyForAll: Boolean) {
            if (applyForAll) {
                val resetedSelectedFilterList = List(filters.size) { type }
                clipsContext?.editActions?.applyFilters(selectedIndex, resetedSelectedFilterList)
            } else {
                // Without a selected fragment, a single-fragment choice is dropped before the
                // button update and the timeline rebuild.
                val index = selectedIndex ?: return
                val selected = filters.toMutableList()
                selected[index] = type
                clipsContext?.editActions?.applyFilters(selectedIndex, selected)
            }

            updateFilterButton()

            // The timeline is rebuilt only while a sticker is bound.
            val stickerFinal = sticker ?: return
            setupTimeline(stickerFinal, duration, selectedIndex, false)
        }
    }

    /**
     * Drag-to-reorder handler for the fragments list, attached in setItems.
     */
    inner class TimelineAdapterCallback(
        rtp: ReorderableAdapter<ClipFragmentItem>?,
        cc: ClipsEditorContext?
    ) : ReorderTouchCallback(rtp, cc) {

        /**
         * Reordering is refused for every pair of positions while the editor is locked.
         */
        override fun canMove(from: Int, to: Int): Boolean {
            return !isLocked
        }

        /**
         * Runs when a drag ends: the timeline is rebuilt from the sticker's new fragment order and
         * music is restarted before the base class clears the item view.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            val stickerFinal = sticker
            if (stickerFinal != null) {
                setupTimeline(stickerFinal, duration, selectedIndex, false)
            }
            editorPresenter?.musicPlayer?.restart()
            super.clearView(recyclerView, viewHolder)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            source: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // The move is forwarded to clipsContext only when the base class reports a change,
            // using the adapter positions at the time of the call.
            val changed = super.onMove(recyclerView, source, target)
            if (changed) {
                clipsContext?.moveFragment(source.adapterPosition, target.adapterPosition)
            }
            return changed
        }
    }

    /**
     * startMs and endMs are the trimmed part of a fragment, and fragmentStartMs and fragmentEndMs
     * are its bounds. bind replaces a zero end with the current duration.
     */
    data class ItemVideoRanges(val startMs: Long, val endMs: Long, val fragmentStartMs: Long, val fragmentEndMs: Long)

    /**
     * Each step tolerates nulls, so it can be called repeatedly; it runs before any new tooltip or
     * hint is shown and on reset.
     */
    private fun dismissTooltips() {
        dialog?.dismiss()
        dialog = null
        snackbar?.dismiss()
        snackbar = null
        views.fragmentsList.removeCallbacks(tooltipRunnable)
        views.timeline.removeCallbacks(tooltipRunnable)
        tooltipRunnable = null
    }

    /**
     * Returns true when the editor was fully reset and false when it only went back to the whole
     * timeline. The rebind passes no active index while selectedIndex is still set, so bind takes
     * its rebuild path.
     */
    private fun tryCloseEditor(stickerFinal: ClipsVideoSticker): Boolean {
        val selectedIndexFinal = selectedIndex
        // When the editor was first opened on the whole timeline and a fragment is now selected,
        // closing ends the fragment's edit and goes back to the whole timeline instead of
        // closing. It returns false so the caller does not close the editor screen.
        return if (selectedIndexFinal != null && isFirstBind == true) {
            // revert runs before bind so the rebuild reads the fragment list as it is after the
            // revert.
            clipsContext?.editActions?.revert()
            val state = ClipEditor.State(isEditing, false, isLocked, false, null)
            bind(stickerFinal, musicController, null, state)
            false
        } else {
            resetEditor(stickerFinal)
            true
        }
    }

    /**
     * In fragment mode, writes the captured itemRanges back to the sticker and sets the list
     * item's duration to endMs minus startMs (1000..4500 gives 3500), then re-applies filters and
     * returns. The whole-timeline timeRange is restored only when there is no selection or no edit
     * actions.
     */
    private fun applySelection(stickerFinal: ClipsVideoSticker) {
        val selectedIndexFinal = selectedIndex
        if (selectedIndexFinal != null) {
            val itemRangesFinal = itemRanges
            if (itemRangesFinal != null) {
                stickerFinal.setFragmentRange(
                    itemRangesFinal.startMs,
                    itemRangesFinal.endMs,
                    itemRangesFinal.fragmentStartMs,
                    itemRangesFinal.fragmentEndMs
                )
                (items?.get(selectedIndexFinal) as? VideoFragmentItem)
                    ?.setDurationMs((itemRangesFinal.endMs - itemRangesFinal.startMs).toInt())
                adapter?.notifyItemChanged(selectedIndexFinal)
                // For a reversed fragment, the existing reversed file is re-applied without a
                // playback reload, and the trim is recorded through the edit actions.
                if (isReversed) {
                    prepareReversedVideo(stickerFinal, true)
                    clipsContext?.editActions?.trim(
                        selectedIndexFinal,
                        itemRangesFinal.startMs,
                        itemRangesFinal.endMs,
                        itemRangesFinal.fragmentStartMs,
                        itemRangesFinal.fragmentEndMs
                    )
                }
            }
            val actions = clipsContext?.editActions
            if (actions != null) {
                // Returning here keeps the whole-timeline range from being applied on top of the
                // fragment's range.
                actions.applyFilters(selectedIndex, filters)
                return
            }
        }
        val range = timeRange
        if (range != null) {
            stickerFinal.setTimeRange(range.first, range.last)
        }
    }

    /**
     * True only when the container has no parent, the panel is visible and a rebuilding bind has
     * happened since the last reset.
     */
    override fun isOpened(): Boolean {
        return views.container.parent == null && ViewUtils.isVisible(views.panel) && initialized
    }

    /**
     * Selection length is (right - left) * duration: 0.2..0.7 on 10000 ms gives 5000 ms and "5.0".
     * Within 50 ms of the minimum range, the minimum message is shown instead, so a 3000 ms
     * minimum and a 3040 ms selection show "3.0". The string resource depends on the mode.
     */
    private fun formatDurationLabel(view: VideoTimelineView, duration: Int): String {
        val selectionDurationMs = (view.rightProgress - view.leftProgress) * duration
        return if (selectionDurationMs <= view.minProgressRangeMs + 50) {
            String.format(
                ResourceUtils.getString(
                    if (selectedIndex == null) R.string.clips_editor_min_duration_total else R.string.clips_editor_min_duration_fragment
                ),
                String.format("%.1f", view.minProgressRangeMs * 1.0f / 1000)
            )
        } else {
            String.format(
                ResourceUtils.getString(
                    if (selectedIndex == null) R.string.clips_editor_duration_total else R.string.clips_editor_duration_fragment
                ),
                String.format("%.1f", selectionDurationMs / 1000)
            )
        }
    }

    // Warns once about a too short clip, only for the whole timeline
    private fun showHintIfNeeded(timeMs: Long, scroll: Boolean, view: View, selectedIndex: Int?) {
        // Needs scroll to be true, so setupTimeline called with initialTimeline true does not
        // trigger it. The alert is posted 1000 ms later on the given view, and hintShown is set
        // inside that post.
        if (selectedIndex == null && timeMs < 3000L && scroll && !hintShown) {
            // Open tooltips are removed so they do not overlap the alert.
            dismissTooltips()
            view.postDelayed({
                clipsContext?.clipsAlertsHandler?.showTooShortAlert()
                hintShown = true
            }, 1000L)
        }
    }

    /**
     * Shared by both handle drags and timeline scrolls. The trim range is applied from the handle
     * positions first, then playback pauses, the controls hide, the play button stops taking
     * clicks and the label and hint are updated.
     */
    private fun applyScrollPosition(stickerFinal: ClipsVideoSticker, view: MultiVideoTimelineView, progress: Float) {
        applyTrimRange(
            durationMs = duration,
            startProgress = view.leftProgress,
            endProgress = view.rightProgress
        )

        stickerFinal.pause()
        animateControls(false, scale = true)
        views.playButton.isClickable = false
        view.setProgress(progress)

        views.durationText.text = formatDurationLabel(view, duration)

        // Rounded down to 100 ms and then reduced by 1 before the 3000 ms check: 3050 becomes 2999
        // and shows the hint, while 3100 becomes 3099 and does not.
        val timeMs = ((view.rightProgress - view.leftProgress) * duration).toLong()
        showHintIfNeeded(timeMs / 100 * 100 - 1L, true, view, selectedIndex)
    }

    override fun refresh() {
        // Nothing happens while no sticker is bound.
        val stickerFinal = sticker ?: return
        forceRefresh = true
        // forceRefresh plus the current selectedIndex make bind rebuild without changing the mode.
        val state = ClipEditor.State(isEditing, true, isLocked, false, selectedIndex, false)
        bind(stickerFinal, musicController, null, state)
    }

    override fun release() {
    }

    /**
     * Must run before the first bind of a session, because bind attaches the adapter to the
     * RecyclerView only on that first layout. Clicking an item calls selectItem.
     */
    override fun setItems(list: ListDataSet<ClipFragmentItem>) {
        this.items = list
        this.adapter = ClipFragmentsAdapter(list, false) { selectItem(it) }
        ItemTouchHelper(TimelineAdapterCallback(adapter, clipsContext))
            .attachToRecyclerView(views.fragmentsList)
    }

    /**
     * The parameter shadows the field. With no reversed file and isReversed false, the file is
     * produced in the background. With an existing file, it is applied and playback is reloaded
     * only when isReversed is false. With no file and isReversed true, only the pause happens. It
     * returns early without a selection, a fragment or an activity.
     */
    private fun prepareReversedVideo(
        stickerFinal: ClipsVideoSticker,
        isReversed: Boolean = false
    ) {
        val selectedIndex = this.selectedIndex ?: return
        val itemToReverse = stickerFinal.videoDataList.getOrNull(selectedIndex) ?: return
        val activity = ContextUtils.findActivity(stickerFinal.context) ?: return
        stickerFinal.pause()
        val file = itemToReverse.reversedFile
        if (file == null && !isReversed) {
            // The active player, if any, and then the whole pool are released before the
            // background work starts.
            if (PlayerPool.hasActive()) stickerFinal.releasePlayer()
            PlayerPool.releaseAll()
            // The dialog is made non-cancelable and shown on subscribe, and dismissed on both
            // success and error.
            val dialog = ProgressDialogs.create(activity, R.string.clips_editor_reverse_progress)
            val disposable = Single.fromCallable {
                val source = itemToReverse.file
                val privateFiles = PrivateFilesHolder.privateFiles
                val subdir = PrivateSubdir.CLIPS_VIDEO
                // Output names come from the source name, so "clip1.mp4" gives "clip1_reversed"
                // with an mp4 extension in the clips subdir. The key-frame files are deleted in
                // every case, and the reversed output only when processing throws, after which the
                // error reaches the subscriber.
                val reversedFile = privateFiles.getFile(subdir, source.nameWithoutExtension + "_reversed", "mp4")
                val keyFrameFile = privateFiles.getFile(subdir, source.nameWithoutExtension + "_keyFrame_0", "mp4")
                val originalKeyFrameFile =
                    privateFiles.getFile(subdir, source.nameWithoutExtension + "_keyFrame_original", "mp4")
                try {
                    VideoReverser(source, reversedFile, keyFrameFile, originalKeyFrameFile).process(true)
                } catch (e: Exception) {
                    FileUtils.delete(reversedFile)
                    throw e
                } finally {
                    FileUtils.delete(keyFrameFile)
                    FileUtils.delete(originalKeyFrameFile)
                }
                reversedFile
            }
                .subscribeOn(AppExecutors.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _ ->
                    dialog.setCancelable(false)
                    dialog.show()
                }
                .doOnSuccess { dialog.dismiss() }
                .doOnError { dialog.dismiss() }
                .subscribe(
                    { applyReversedFile(stickerFinal, it, true) },
                    { error ->
                        val index = this.selectedIndex
                        if (index != null) {
                            stickerFinal.setActiveFragment(index)
                        }
                        ErrorTracker.logException(error)
                        Toasts.show(R.string.clips_editor_reverse_error)
                    }
                )
            // The subscription is tied to the activity's lifecycle.
            DisposableUtils.disposeOnDestroy(disposable, activity)
        } else if (file != null) {
            // An existing reversed file is toggled without running the reverser again.
            applyReversedFile(stickerFinal, file, !isReversed)
        }
    }

    /**
     * Flags, filters, music, tooltips and the add button are updated on every call. The layout,
     * timeline, playback and click handlers are rebuilt only when the editor is not open, when the
     * selection changes on the same sticker or when forceRefresh is set. The music panel part at
     * the end runs in both cases.
     */
    override fun bind(stickerFinal: ClipsVideoSticker, musicController: MusicController?, music: MusicSticker?, state: ClipEditor.State) {
        isEditing = state.isEditing
        this.musicController = musicController
        isLocked = state.isLocked

        filters = stickerFinal.videoDataList.map { it.filter }.toList()

        if (music != null) {
            // The copy is stored as both music and lastMusic, so the first sync compares against
            // this value.
            val hook = music.musicInfo?.copy()
            if (hook != null) {
                this.music = hook
                this.lastMusic = hook
            }
        }

        val durationText = views.durationText
        val timeline = views.timeline
        val doneButton = views.doneButton
        val closeButton = views.closeButton
        val playButton = views.playButton
        val itemsRecyclerView = views.fragmentsList
        val splitButton = views.splitButton
        val copyButton = views.copyButton
        val deleteButton = views.deleteButton
        val reverseButton = views.reverseButton
        val filterButton = views.filterButton
        val addButton = views.addButton

        if (state.showTooltips) {
            // The fragments tooltip is queued only after the timeline tooltip closes or is not
            // needed.
            showTooltipIfNeeded(timeline, ClipsFragmentEditorTooltip.TIMELINE) {
                showTooltipIfNeeded(itemsRecyclerView, ClipsFragmentEditorTooltip.FRAGMENTS)
            }
        }
        if (state.activeIndex != null) {
            dismissTooltips()
        }

        // Adding clips is disabled once the full duration reaches the limit.
        addButton.isEnabled = stickerFinal.fullDurationMs < ClipsLimits.maxFullDurationMs

        // && binds tighter than ||, so this reads !isOpened() || (same sticker && selection
        // changed) || forceRefresh.
        if (!isOpened() || sticker == stickerFinal && selectedIndex != state.activeIndex || forceRefresh) {
            initialized = true
            forceRefresh = false
            isReversed = false

            val video = state.activeIndex?.let { stickerFinal.videoDataList[it] }
            // A missing fragment at activeIndex ends bind here, after the flags are reset but
            // before any view changes.
            if (state.activeIndex != null && video == null) return

            stickerFinal.setActiveFragment(state.activeIndex)
            val duration = stickerFinal.duration.toInt()
            this.duration = duration

            // An endTimeMs of 0 means untrimmed, so start 0, end 0 and duration 12000 give the
            // range 0..12000.
            if (state.activeIndex == null) {
                val startTimeMs = stickerFinal.startTimeMs
                val endTimeMs = if (stickerFinal.endTimeMs > 0L) {
                    stickerFinal.endTimeMs
                } else {
                    duration.toLong()
                }
                timeRange = LongRange(startTimeMs, endTimeMs)

                ranges.clear()
                stickerFinal.videoDataList.forEach {
                    val videoStart = it.startMs
                    val videoEnd = if (it.endMs > 0L) {
                        it.endMs
                    } else {
                        it.originalDurationMs
                    }
                    ranges.add(LongRange(videoStart, videoEnd))
                }
            } else if (video != null) {
                // duration here is read after setActiveFragment, so a zero end falls back to that
                // length.
                itemRanges = ItemVideoRanges(
                    startMs = video.startMs,
                    endMs = if (video.endMs > 0L) video.endMs else duration.toLong(),
                    fragmentStartMs = video.fragmentStartMs,
                    fragmentEndMs = if (video.fragmentEndMs > 0L) video.fragmentEndMs else duration.toLong()
                )
            }

            // Split is offered only with the feature flag on and a duration of at least 600 ms.
            val correctionIsEnabled = ClipsBridge.get().config().isFragmentSplitEnabled() && duration >= 600L

            // True when more than one fragment lacks an applied deepfake: 3 fragments with one
            // applied give 2, so copy is offered.
            val hasDeepfakedFragments = stickerFinal.videoDataList
                .count { it.deepfakeInfo?.isApplied != true } > 1

            val canEdit = !isLocked
            // sticker is assigned only on this first layout of a session, and visibility is set
            // without animation. Later rebuilds animate the change of mode.
            if (isFirstBind == null) {
                // First bind: lay out the controls without animations
                sticker = stickerFinal
                // True only when the session starts on the whole timeline; tryCloseEditor relies
                // on this.
                isFirstBind = state.activeIndex == null
                if (state.activeIndex != null) {
                    itemsRecyclerView.gone()
                    addButton.gone()
                    ViewUtils.setVisible(splitButton, !isLocked && correctionIsEnabled)
                    ViewUtils.setVisible(copyButton, !isLocked && hasDeepfakedFragments)
                    ViewUtils.setVisible(deleteButton, !isLocked)
                    ViewUtils.setVisible(reverseButton, canEdit)
                    filterButton.visible()
                } else {
                    itemsRecyclerView.visible()
                    ViewUtils.setVisible(addButton, !isLocked)
                    splitButton.gone()
                    copyButton.gone()
                    deleteButton.gone()
                    reverseButton.gone()
                    filterButton.gone()
                }
                val context = itemsRecyclerView.context
                // The 0 orientation makes the fragment list horizontal.
                itemsRecyclerView.layoutManager = LinearLayoutManager(context, 0, false)
                itemsRecyclerView.itemAnimator = DefaultItemAnimator()
                itemsRecyclerView.clipToPadding = false
                adapter?.let { itemsRecyclerView.adapter = it }
                editorHost.updateBottomControls(false, !isLocked)
            } else if (state.activeIndex != null) {
                // Switching into fragment mode: the list and the add button fade out and the edit
                // buttons fade in unless the editor is locked.
                ViewAnimations.fadeOut(addButton)
                ViewAnimations.fadeOut(itemsRecyclerView)
                if (!isLocked) {
                    if (correctionIsEnabled) {
                        ViewAnimations.fadeIn(splitButton)
                    }
                    if (hasDeepfakedFragments) {
                        ViewAnimations.fadeIn(copyButton)
                    }
                    ViewAnimations.fadeIn(deleteButton)
                    if (canEdit) {
                        ViewAnimations.fadeIn(reverseButton)
                    }
                    ViewAnimations.fadeIn(filterButton)
                }
            } else {
                // Back on the whole timeline: split and copy are faded out with makeGone, the
                // other edit buttons with the default.
                if (!isLocked) {
                    ViewAnimations.fadeIn(addButton)
                }
                ViewAnimations.fadeIn(itemsRecyclerView)
                ViewAnimations.fadeOut(splitButton, makeGone = true)
                ViewAnimations.fadeOut(copyButton, makeGone = true)
                ViewAnimations.fadeOut(deleteButton)
                ViewAnimations.fadeOut(reverseButton)
                ViewAnimations.fadeOut(filterButton)
            }

            // Has to be set before updateReversedState, updateFilterButton and the timeline
            // callbacks, which all read the field.
            selectedIndex = state.activeIndex

            updateReversedState()

            updateFilterButton()

            setupTimeline(stickerFinal, duration, state.activeIndex, state.openMusic)

            // In scaled preview, playback keeps running and only the scale and music are updated.
            // Otherwise the video and music pause, the music is synced, playback seeks to the
            // sticker start and the controls hide.
            if (editorPresenter != null && editorPresenter.isScaledPreview()) {
                if (state.scaleSticker) {
                    editorPresenter.playback.applyScale()
                }

                syncMusicWithFragments(stickerFinal)
            } else {
                stickerFinal.pause()
                editorPresenter?.musicPlayer?.pause()

                syncMusicWithFragments(stickerFinal)
                editorPresenter?.playback?.seekTo(stickerFinal.startTimeMs, false)

                animateControls(false, false)
            }

            // Handlers are set again on each rebuild and capture this bind's sticker.
            playButton.onClick { editorPresenter?.playback?.togglePlay() }
            addButton.onClick { editorPresenter?.openCamera(false) }
            // Done first sets the list item's duration from the sticker's current range, then
            // tries to close.
            doneButton.onClick {
                resetCurrentFragment(stickerFinal)
                tryCloseEditor(stickerFinal)
            }
            closeButton.onClick {
                close()
            }
            // After a split, delete or copy, forceRefresh makes the rebind from tryCloseEditor
            // rebuild from the changed fragment list.
            splitButton.onClick {
                setFragmentStartAtCurrent(stickerFinal)
                forceRefresh = true
                tryCloseEditor(stickerFinal)
            }
            deleteButton.onClick {
                deleteFragment(stickerFinal)
                forceRefresh = true
                tryCloseEditor(stickerFinal)
            }
            copyButton.onClick {
                // Copy runs only after the user confirms in the dialog.
                VkAlertDialog.Builder(it.context)
                    .setMessageRes(R.string.clips_editor_copy_confirm)
                    .setPositiveButton(R.string.clips_editor_copy_action) { _, _ ->
                        copyFragment(stickerFinal)
                        forceRefresh = true
                        tryCloseEditor(stickerFinal)
                    }
                    .setNegativeButton(R.string.cancel) { _, _ -> }
                    .show()
            }
            reverseButton.onClick {
                prepareReversedVideo(stickerFinal)
            }
            filterButton.onClick {
                applyEffect(it.context)
            }

            durationText.text = formatDurationLabel(timeline, duration)
        }

        // The music panel is opened on each bind that asks for it, even without a rebuild.
        if (state.openMusic) {
            ClipsEditorAnalytics.onMusicEditorOpened()
            editorPresenter?.musicPanel?.show()
        }
    }

    override fun onMusicChanged(music: StoryMusicInfo?) {
        // An equal music info is ignored; otherwise the music is re-synced and playback seeks back
        // to the sticker start.
        if (music == this.music) return
        this.music = music

        val stickerFinal = sticker ?: return
        syncMusicWithFragments(stickerFinal)

        editorPresenter?.playback?.seekTo(stickerFinal.startTimeMs, false)
    }

    /**
     * The captured ranges are written back first, then tryCloseEditor decides between stepping
     * back and resetting. With no sticker bound, only the reset runs. The whole editor is closed
     * only after a full reset and when isEditing was set.
     */
    override fun close() {
        val isEditing = isEditing
        val stickerFinal = sticker
        var transitionsFinished = true
        stickerFinal?.let { nnSticker ->
            applySelection(nnSticker)
            transitionsFinished = tryCloseEditor(nnSticker)
        } ?: resetEditor(null)

        if (transitionsFinished && isEditing) {
            editorPresenter?.closeEditor()
        }
    }

    /**
     * Clears all session state so the next bind takes the first-layout path and isOpened turns
     * false. Outside scaled preview, it clears the active fragment and reloads playback first, and
     * onTimelineChanged is sent only after a trim.
     */
    private fun resetEditor(stickerFinal: ClipsVideoSticker?) {
        if (stickerFinal != null) {
            if (editorPresenter != null && !editorPresenter.isScaledPreview()) {
                stickerFinal.setActiveFragment(null)
                editorPresenter.playback.reload()
            }
        }
        editorHost.onFragmentEditorClosed()
        timelineDisposable?.dispose()
        timelineDisposable = null
        sticker = null
        selectedIndex = null
        isFirstBind = null
        timeRange = null
        ranges.clear()
        itemRanges = null
        duration = 0
        updateReversedState()
        if (hasChanges) {
            editorPresenter?.onTimelineChanged()
        }
        hasChanges = false
        (views.timeline as? MultiVideoTimelineView)?.setScrollingDelegate(null)
        music = null
        lastMusic = null
        musicController = null
        initialized = false
        // The edit actions are committed when the editor resets.
        clipsContext?.editActions?.commit()
        dismissTooltips()
        editorPresenter?.musicPanel?.hide()
        // Switches the presenter from the fragment editor state back to the main editor screen.
        editorPresenter?.switchScreenState(
            BaseCameraEditorContract.ScreenState.FRAGMENT_EDITOR,
            BaseCameraEditorContract.ScreenState.EDITOR_MAIN_SCREEN
        )
        if (editorPresenter != null && editorPresenter.isScaledPreview()) {
            editorPresenter.playback.resetScale()
        }
    }

    private fun copyFragment(stickerFinal: ClipsVideoSticker) {
        // Both copy and delete need a selected fragment; the sticker's video is refreshed after
        // the edit.
        val index = selectedIndex ?: return
        clipsContext?.editActions?.copy(index)
        stickerFinal.refreshVideo()
    }

    private fun deleteFragment(stickerFinal: ClipsVideoSticker) {
        val index = selectedIndex ?: return
        clipsContext?.editActions?.delete(index)
        stickerFinal.refreshVideo()
    }

    /**
     * Progress is turned into ms, and with split enabled and a fragment selected, fragmentStartMs
     * is added: duration 4000, handles 0.25..0.75 and fragmentStartMs 2000 give 3000..5000, or
     * 1000..3000 without the offset. hasChanges is set even with no sticker bound.
     */
    private fun applyTrimRange(durationMs: Int, startProgress: Float, endProgress: Float) {
        val stickerFinal = sticker
        if (stickerFinal != null) {
            val index = selectedIndex
            val item = if (index != null) stickerFinal.videoDataList.getOrNull(index) else null
            if (item != null && ClipsBridge.get().config().isFragmentSplitEnabled()) {
                val total = durationMs.toFloat()
                stickerFinal.setTimeRange(
                    (startProgress * total).toLong() + item.fragmentStartMs,
                    (endProgress * total).toLong() + item.fragmentStartMs
                )
            } else {
                val total = durationMs.toFloat()
                stickerFinal.setTimeRange((startProgress * total).toLong(), (endProgress * total).toLong())
            }
        }
        hasChanges = true
    }

    /**
     * Records the reverse, flips isReversed, re-activates and reloads the fragment, optionally
     * reloads playback, then rebuilds the timeline and recolors the reverse button.
     */
    private fun applyReversedFile(stickerFinal: ClipsVideoSticker, file: File, reloadPlayback: Boolean) {
        val index = selectedIndex ?: return
        clipsContext?.editActions?.reverse(index, file)
        isReversed = !isReversed
        stickerFinal.setActiveFragment(index)
        stickerFinal.reloadVideo()
        if (reloadPlayback) {
            editorPresenter?.playback?.reload()
        }
        setupTimeline(stickerFinal, duration, selectedIndex)
        updateReversedState()
    }

    private fun updateFilterButton() {
        val selectedIndexFinal = selectedIndex
        val isFilterApplied = if (selectedIndexFinal != null) {
            // Accent tint when the selected fragment has a filter other than NONE; on the whole
            // timeline the default icon color is used.
            sticker?.videoDataList?.getOrNull(selectedIndexFinal)?.filter != ClipItemFilterType.NONE
        } else {
            false
        }
        val view = views.filterButton
        val colors = if (isFilterApplied) {
            ThemeHelper.colorStateList(R.attr.accent)
        } else {
            ContextCompat.getColorStateList(view.context, R.color.clips_editor_icon)
        }
        TextViewUtils.setDrawableTint(view, colors)
        view.setTextColor(colors)
    }

    private fun updateReversedState() {
        val selectedIndexFinal = selectedIndex
        val isReversedVideo = if (selectedIndexFinal != null) {
            // A fragment counts as reversed when its file name contains "reversed", which matches
            // the "_reversed" output name used by prepareReversedVideo.
            sticker?.videoDataList?.getOrNull(selectedIndexFinal)?.file?.name?.contains("reversed") == true
        } else {
            false
        }
        val view = views.reverseButton
        val colors = if (isReversedVideo) {
            ThemeHelper.colorStateList(R.attr.accent)
        } else {
            ContextCompat.getColorStateList(view.context, R.color.clips_editor_icon)
        }
        TextViewUtils.setDrawableTint(view, colors)
        view.setTextColor(colors)
        val timeline = views.timeline
        // Reversed fragments get their in-range frames tinted with the frames color at 0.32 alpha;
        // 0 clears the tint.
        timeline.setFramesInBoundColor(
            if (isReversedVideo) AlphaUtils.withAlpha(ThemeColors.resolve(timeline, R.color.clips_editor_frames), 0.32f) else 0
        )
    }

    private fun seekToFraction(
        it: VideoPlayerSticker,
        fraction: Float
    ) {
        // Clamped to one ms before the end, so fraction 1.0 on 8000 ms seeks to 7999.
        val ms = minOf((fraction * duration).toLong(), duration - 1L)
        seekToPosition(it, ms)
    }

    private fun seekToPosition(
        it: VideoPlayerSticker,
        ms: Long
    ) {
        // Music and video are seeked and paused together so they stay aligned while scrubbing.
        editorPresenter?.musicPlayer?.seekTo(ms)
        editorPresenter?.musicPlayer?.pause()
        it.seekTo(ms)
        it.pause()
    }

    private fun selectItem(item: Int) {
        val stickerFinal = sticker ?: return
        val clipToOpen = stickerFinal.videoDataList.getOrNull(item)
        // Fragments with an applied deepfake cannot be opened; an alert is shown instead. An index
        // with no fragment is still passed on to bind.
        val isDeepfakeClip = clipToOpen?.deepfakeInfo?.isApplied == true
        if (clipToOpen == null || !isDeepfakeClip) {
            val state = ClipEditor.State(isEditing, false, isLocked, false, item, false)
            bind(stickerFinal, musicController, null, state)
        } else {
            clipsContext?.clipsAlertsHandler?.showDeepfakeAlert()
        }
    }

    private fun setupTimeline(
        stickerFinal: ClipsVideoSticker,
        duration: Int,
        selectedIndex: Int?,
        initialTimeline: Boolean = false
    ) {
        // The cast throws ClassCastException if the timeline view is not a MultiVideoTimelineView.
        val view = views.timeline as MultiVideoTimelineView
        view.layoutParams.height = ResourceUtils.getDimenPx(R.dimen.clips_editor_timeline_height)
        view.setUseKeepFrameRatio(true)
        view.setUseMiddleKeyframe(true)
        view.setEnabledSelectedZones(true)
        view.setUseUpdateProgressWhileMove(true)
        view.setMaxDuration(true, stickerFinal.maxDurationMs)
        if (selectedIndex != null) {
            setupSingleFragmentTimeline(view, selectedIndex, stickerFinal)
        } else {
            setupFragmentTimeline(view, stickerFinal)
        }
        view.setDuration(duration)
        view.reloadFrames()
        val totalDuration = duration.toFloat()
        // Handles come from the sticker range, so start 2000, end 6000 and duration 10000 give 0.2
        // and 0.6; an end of 0 puts the right handle at 1.0.
        view.setProgressLeft(stickerFinal.startTimeMs.toFloat() / totalDuration)
        view.setProgressRight(
            if (stickerFinal.endTimeMs == 0L) 1.0f else stickerFinal.endTimeMs.toFloat() / totalDuration
        )
        // bind passes openMusic as initialTimeline, so the hint is not shown when the editor opens
        // with the music panel.
        showHintIfNeeded(stickerFinal.endTimeMs - stickerFinal.startTimeMs, !initialTimeline, view, selectedIndex)

        view.setDelegate(object : VideoTimelineView.Delegate {
            override fun onLeftProgressChanged(progress: Float) {
                applyScrollPosition(stickerFinal, view, progress)
                onPlayProgressChanged(progress)
            }

            override fun onProgressDragEnded() {
                // Playback resumes after a drag unless a fragment is selected and the split button
                // is visible, in which case it stays paused at the chosen split point.
                val splitVisible = ViewUtils.isVisible(views.splitButton)
                if (this@StoryClipEditorDelegate.selectedIndex == null || !splitVisible) {
                    stickerFinal.play()
                    editorPresenter?.musicPlayer?.resume()
                }
                views.playButton.isClickable = true
            }

            override fun onPlayProgressChanged(progress: Float) {
                seekToFraction(stickerFinal, progress)
                animateControls(false, true)
                views.playButton.isClickable = false
            }

            override fun onRightProgressChanged(progress: Float) {
                applyScrollPosition(stickerFinal, view, progress)
                // Seeks 30 ms before the new end, at least 0: 0.5 of 10000 ms gives 4970.
                val ms = maxOf(0L, (progress * this@StoryClipEditorDelegate.duration).toLong() - 30L)
                seekToPosition(stickerFinal, ms)
            }
        })
        view.setScrollingDelegate(object : MultiVideoTimelineView.ScrollingDelegate {
            // Scrolling re-applies the trim and seeks to the current progress.
            override fun onScrolled() {
                applyScrollPosition(stickerFinal, view, view.progress)
                seekToFraction(stickerFinal, view.progress)
            }
        })

        timelineDisposable?.dispose()
        // Every 15 ms the view progress is set to position / duration, clamped to 0..1, and the
        // music player is synced to the same position; errors are logged through L.
        timelineDisposable = Observable.interval(15L, TimeUnit.MILLISECONDS)
            .observeOn(AppExecutors.mainScheduler())
            .subscribe({ _ ->
                view.setProgress((stickerFinal.currentPosition.toFloat() / duration).coerceIn(0.0f, 1.0f))
                editorPresenter?.musicPlayer?.syncPosition(stickerFinal.currentPosition)
            }, L::l)
    }

    private fun syncMusicWithFragments(stickerFinal: ClipsVideoSticker) {
        // Nothing is done without music. In fragment mode, the three branches below set only the
        // controller range and lastMusic, and the presenter is not updated.
        val music = music ?: return
        val selectedIndexFinal = selectedIndex
        var handled = false
        if (selectedIndexFinal != null) {
            // position of beginning of the current fragment in global timeline
            val fragmentsTotalDurationMs = stickerFinal.videoDataList
                ?.take(selectedIndexFinal)
                ?.sumOf { it.durationMs }
                ?: 0
            val currentFragmentDurationMs = stickerFinal.videoDataList?.get(selectedIndexFinal)?.durationMs ?: 0
            // Continuing that example, an offset of 8000 is at or past 7000, so the music stops;
            // this counts as handled only when a music player exists.
            if (music.offsetMs >= currentFragmentDurationMs + fragmentsTotalDurationMs) {
                editorPresenter?.musicPlayer?.let {
                    it.stop()
                    handled = true
                }
            } else if (music.offsetMs >= fragmentsTotalDurationMs) {
                // music start time inside current fragment
                val newLocalOffset = music.startMs
                val newTo = music.endMs
                // shift music start time to the rest of fragment
                val newFrom = music.offsetMs - fragmentsTotalDurationMs
                musicController?.setRange(newLocalOffset, newTo, newFrom, false)
                lastMusic = music.copy(startMs = newLocalOffset, endMs = newTo, offsetMs = newFrom)
                handled = true
            } else {
                // music start time before fragment
                val newLocalOffset = fragmentsTotalDurationMs + music.startMs
                val newTo = music.endMs
                musicController?.setRange(newLocalOffset, newTo, 0, false)
                lastMusic = music.copy(startMs = newLocalOffset, endMs = newTo, offsetMs = 0)
                handled = true
            }
        }

        // Whole-timeline mode, or the stop case with no music player, crops the music to the total
        // fragment length. Start 0, end 30000 and offset 2000 give 32000 against 20000, so to
        // becomes 18000, from stays 0 and the offset stays 2000.
        if (!handled) {
            var from = music.startMs
            var newAbsoluteOffset = music.offsetMs
            var to = music.endMs
            val globalTimeMs = music.endMs - music.startMs + music.offsetMs
            val globalTimelineDuration = stickerFinal.videoDataList.sumOf { it.durationMs }
            // crop to the whole timeline
            if (globalTimeMs > globalTimelineDuration) {
                to = minOf(music.endMs, music.startMs - music.offsetMs + globalTimelineDuration)
                from = minOf(music.startMs, to - 1000).coerceAtLeast(0)
                newAbsoluteOffset = (music.offsetMs - abs(from - music.startMs)).coerceAtLeast(0)
            }
            // The presenter is updated only when the range changed or the music differs from
            // lastMusic.
            if (!music.hasRange(from, to, newAbsoluteOffset) || !music.isSame(lastMusic)) {
                val updatedMusic = music.copy(startMs = from, endMs = to, offsetMs = newAbsoluteOffset)
                editorPresenter?.updateMusic(updatedMusic)
                this.music = updatedMusic
                lastMusic = updatedMusic
            }
        }
    }

    private fun setupFragmentTimeline(view: MultiVideoTimelineView, stickerFinal: ClipsVideoSticker) {
        // The 3000 ms minimum matches the threshold of the too-short hint.
        view.setMinProgressRangeMs(3000L)
        view.setUseSeparatedFragmentsDesign(true)
        view.setUseMagnetize(true)
        view.setVideoData(stickerFinal.videoDataList.map {
            MultiVideoTimelineView.VideoData(
                it.file.absolutePath,
                it.startMs,
                it.endMs,
                it.filter,
                it.deepfakeInfo?.isApplied == true
            )
        })
    }

    private fun setFragmentStartAtCurrent(stickerFinal: ClipsVideoSticker) {
        val index = selectedIndex ?: return
        val item = stickerFinal.videoDataList.getOrNull(index) ?: return
        // The split point is the playback position plus the fragment start: position 1200 in a
        // fragment starting at 5000 gives 6200.
        val nextPosition = stickerFinal.currentPosition + item.fragmentStartMs

        clipsContext?.editActions?.split(index, nextPosition)
        stickerFinal.refreshVideo()
    }

    private fun setupSingleFragmentTimeline(view: MultiVideoTimelineView, selectedIndex: Int, stickerFinal: ClipsVideoSticker) {
        // A single fragment allows a 300 ms minimum, and its data uses the fragment bounds with
        // the deepfake flag off.
        view.setMinProgressRangeMs(300L)
        view.setUseSeparatedFragmentsDesign(false)
        view.setUseMagnetize(false)

        val item = stickerFinal.videoDataList[selectedIndex]
        view.setVideoFragment(
            MultiVideoTimelineView.VideoData(
                item.file.absolutePath,
                item.fragmentStartMs,
                item.fragmentEndMs,
                item.filter,
                false
            )
        )
    }

    private fun resetCurrentFragment(stickerFinal: ClipsVideoSticker) {
        // The list item's duration comes from the sticker's end minus start after the refresh, and
        // the item is redrawn.
        selectedIndex?.let { selectedIndex ->
            stickerFinal.refreshVideo()
            (items?.get(selectedIndex) as? VideoFragmentItem)
                ?.setDurationMs((stickerFinal.endTimeMs - stickerFinal.startTimeMs).toInt())
            adapter?.notifyItemChanged(selectedIndex)
        }
        // Scaled preview is reset on done whether or not a fragment is selected.
        if (editorPresenter != null && editorPresenter.isScaledPreview()) {
            editorPresenter.playback.resetScale()
        }
    }

    private fun applyEffect(context: Context) {
        // Requires a selected fragment; the picker opens with that fragment's current filter
        // preselected.
        val selectedIndex = selectedIndex ?: return
        val stickerFinal = sticker ?: return
        val video = stickerFinal.videoDataList?.getOrNull(selectedIndex) ?: return

        filterManager.setSelected(video.filter)
        filterManager.show(ViewUtils.getActivityHost(context), video.file)
    }

    private fun animateControls(visible: Boolean, scale: Boolean) {
        // Controls animate over 200 ms; scale adds a scale effect to the fade.
        ViewAnimations.animateVisible(views.controls, visible, scale, 200L)
    }

    private fun showTooltipIfNeeded(
        view: View?,
        tooltip: ClipsFragmentEditorTooltip,
        nextTooltipCall: (() -> Unit)? = null
    ) {
        // Any earlier tooltip is dismissed first. A tooltip that is still needed is posted after
        // 1000 ms, only in whole-timeline mode; otherwise the next tooltip in the chain runs at
        // once. When it is needed but the view is null, it returns without chaining.
        dismissTooltips()
        if (tooltip.needShow() && selectedIndex == null) {
            if (view != null) {
                val runnable = Runnable { showTooltip(view, tooltip, nextTooltipCall) }
                tooltipRunnable = runnable
                view.postDelayed(runnable, 1000L)
            }
            return
        }
        nextTooltipCall?.invoke()
    }

    private fun showTooltip(view: View, tooltip: ClipsFragmentEditorTooltip, nextTooltipCall: (() -> Unit)?) {
        val rect = ViewUtils.getBoundsOnScreen(view)
        // The fragments tip is anchored to a 40 dp wide strip at the list's left edge instead of
        // the whole list.
        if (tooltip == ClipsFragmentEditorTooltip.FRAGMENTS) {
            rect.right = rect.left + fragmentWidth
        }
        rect.top += tooltip.verticalShift().toFloat()
        // The window closes after 3000 ms and cannot be cancelled by the user. On close, the tip
        // is marked shown, tooltips are cleared and the next one in the chain is started.
        dialog = TipTextWindow.show(
            context = view.context,
            text = ResourceUtils.getString(tooltip.titleId),
            title = null,
            anchorRect = rect,
            windowStyle = TipTextWindow.WindowStyle.FULLSCREEN,
            textColor = ContextCompat.getColor(view.context, R.color.clips_editor_icon),
            backgroundColor = ContextCompat.getColor(view.context, R.color.clips_editor_tooltip_background),
            dimAmount = 0.6f,
            cancelable = false,
            navigationBarStyle = NavigationBarStyle.DARK,
            durationMs = 3000L,
            onCloseListener = TipTextWindow.OnCloseListener { _ ->
                tooltip.setShown()
                dismissTooltips()
                nextTooltipCall?.invoke()
            }
        )
    }

    companion object {
        private val fragmentWidth = Screen.dp(40)

        /**
         * Both getters check the density on each read: 50 and 60 dp on XXHDPI and above, 28 and 40
         * dp otherwise.
         */
        val iconSize: Int
            get() = when (Density.current()) {
                Density.XXHDPI, Density.XXXHDPI -> Screen.dp(50)
                else -> Screen.dp(28)
            }

        val handleWidth: Int
            get() = when (Density.current()) {
                Density.XXHDPI, Density.XXXHDPI -> Screen.dp(60)
                else -> Screen.dp(40)
            }
    }
}
