/*
 * Runs the fragment editor of a multi-clip story. It binds a ClipsVideoSticker to the timeline,
 * the fragment list and the action buttons, and turns drags, taps and list moves into trims, seeks
 * and presenter calls. bindStickerState is the entry point: with no selected row it shows the
 * whole story on the timeline, and with a row it shows one fragment. tryReleaseSticker and
 * releaseSticker step back from a fragment or end the session. Session state such as
 * selectedIndex, durationMs, wasPlaying and the saved ranges lives in fields that every handler
 * shares, and releaseSticker resets it. setupClipsList must run before the first bind so that the
 * fragment list and its adapter exist.
 */
package com.vk.stories.editor.multi

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appconfig.ClipsBridge
import appfiles.AppFiles
import alertdialogs.AlertDialogs
import appschedulers.AppSchedulers
import clipeditorviews.ClipEditorViews
import clipfilters.ClipFilterPicker
import clipfilters.ClipFilterPickerImpl
import clipfragments.ClipFragmentsAdapter
import clipfragments.ClipFragmentsPresenter
import clipfragments.ClipFragmentsTouchCallback
import clipitems.ClipFragmentItem
import cliplimits.ClipsLimits
import clipsres.Attrs
import clipsres.Colors
import clipsres.Dimens
import clipsres.Strings
import colorcompat.ContextColors
import com.vk.attachpicker.videotrim.VideoTimelineView
import com.vk.core.extensions.makeGone
import com.vk.core.extensions.makeVisible
import com.vk.core.extensions.onClick
import com.vk.core.files.PrivateSubdir
import com.vk.core.files.deleteQuietly
import com.vk.core.snackbar.VkSnackbar
import com.vk.core.tips.TipTextWindow
import com.vk.core.ui.floating_view.FloatingViewGesturesHelper
import com.vk.core.ui.themes.NavigationBarStyle
import com.vk.core.util.Density
import com.vk.core.util.Screen
import com.vk.dto.common.clips.ClipItemFilterType
import com.vk.dto.music.StoryMusicInfo
import com.vk.log.L
import com.vk.stories.editor.base.BaseCameraEditorContract.ScreenState
import com.vk.stories.editor.base.EditorCallback
import com.vk.stories.editor.base.EditorControls
import coreext.disposeWith
import coreext.fadeIn
import coreext.fadeOut
import coreext.findActivity
import coreext.hideAnimated
import coreext.nonNull
import coreext.showAnimated
import coreext.toArrayList
import coreutils.ColorUtils
import coreutils.DisposableDelegate
import coreutils.ResourceUtils
import coreutils.ToastUtils
import coreutils.ViewColors
import editoranalytics.StoryEditorAnalytics
import errorreporting.ErrorReporter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.q_2
import io.reactivex.rxjava3.core.x_2
import io.reactivex.rxjava3.disposables.Disposable
import itemlists.MutableItemList
import listadapters.ItemListAdapter
import listitems.ListItem
import musiceditor.MusicRangeListener
import musicstate.MusicStateInfo
import progressdialogs.ProgressDialogs
import reversehint.ReverseHintPrefs
import stickers.ClipVideoData
import stickers.ClipsVideoSticker
import stickers.SeekablePlayer
import textcompat.TextViewTints
import themeutils.ThemeHelper
import videoreverse.VideoReverser
import viewutils.isViewVisible
import viewutils.screenRect
import viewutils.screenY
import viewutils.setVisibleOrGone
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Holds one editing session at a time. The session starts at the first bindStickerState after a
 * release (wasPlaying is null) and ends in releaseSticker.
 */
class StoryClipDurationDelegate(private val views: ClipEditorViews, private val editorBridge: EditorControls, private val editorCallback: EditorCallback?, private val presenter: ClipFragmentsPresenter?)
{
    /**
     * Tracks the subscription created in setupTimeline that keeps the timeline progress and the
     * music position in step with playback. It is disposed before it is replaced and again on
     * release.
     */
    private var timelineDisposable: Disposable? by DisposableDelegate()

    /**
     * Set to true by a full rebind in bindStickerState and to false by releaseSticker. canEdit
     * reads it, so a false value forces the next bind to rebuild everything.
     */
    private var isLoaded = false

    private var hasPreview = false

    /**
     * When true, fragments can't be dragged (canMove) and the trim, delete, reverse and camera
     * buttons stay hidden.
     */
    private var isReadOnly = false

    private var itemsList: MutableItemList<ListItem>? = null

    private var adapter: ClipFragmentsAdapter? = null

    private var videoSticker: ClipsVideoSticker? = null

    /**
     * Row of the fragment being edited. Null means the whole-story timeline is shown, and many
     * handlers return early in that case.
     */
    private var selectedIndex: Int? = null

    /**
     * Playback duration of the sticker, taken at the last full rebind. Every
     * progress-to-milliseconds conversion multiplies by it.
     */
    private var durationMs: Int = 0

    /**
     * Null while no session is open. The first bind sets it to true when it opens on the whole
     * story and to false when it opens on a fragment. tryReleaseSticker reads it to choose between
     * going back to the whole story and closing.
     */
    private var wasPlaying: Boolean? = null

    /**
     * Whole-story trim range captured when binding with no selected row. restoreTimelineState puts
     * it back on the sticker when no fragment is selected.
     */
    private var fragmentRange: LongRange? = null

    /**
     * Per-fragment start and end ranges collected at a whole-story bind. An end of 0 is replaced
     * by the fragment's original duration.
     */
    private val fragmentRanges = ArrayList<LongRange>()

    /**
     * Bounds of the selected fragment captured at bind time, so that a back press can undo trims
     * made since then.
     */
    private var itemRanges: ItemVideoRanges? = null

    /**
     * Filter type of each fragment in list order, taken at each bind. It is the base list that
     * filter changes are copied from, and the list restored on back.
     */
    private var clipFilterTypes: List<ClipItemFilterType> = emptyList()

    private var musicListener: MusicRangeListener? = null

    /**
     * Music bounds as set from outside. updatedMusicInfo below holds the bounds after
     * adjustMusicForClips has fitted them to the shown clips.
     */
    private var musicInfo: StoryMusicInfo? = null

    private var updatedMusicInfo: StoryMusicInfo? = null

    /**
     * When true, the next bindStickerState does a full rebuild even if the selection is unchanged.
     * It is set after a split, delete or cut, and by reloadWithPendingSeek.
     */
    private var pendingSeek = false

    /**
     * Set by any trim drag. releaseSticker then calls onTrimChanged once and clears the flag.
     */
    private var progressChanged = false

    /**
     * Flipped on each applied reversal and cleared on a full rebind. If it is still true on back,
     * restoreTimelineState applies the paired file once more.
     */
    private var isReversing = false

    private var tooltipWindow: androidx.appcompat.app.a_2? = null

    private var snackbar: VkSnackbar? = null

    /**
     * The delayed runnable that showTooltip posts. It is kept so that dismissTooltips can remove
     * it from either view it might have been posted on.
     */
    private var hideTooltipRunnable: Runnable? = null

    /**
     * Set once the short-trim snackbar has been shown. After that, maybeShowTrimHint posts it
     * again only when shouldReset is true.
     */
    private var snackbarShown = false

    private inner class FilterChangeListener : ClipFilterPicker.Listener {
        /**
         * Builds a new list of filter types and passes it to the presenter. "Apply to all" repeats
         * the chosen type once per fragment; otherwise only the selected row's entry is replaced.
         * The timeline is then rebuilt so its frames show the new filter.
         */
        override fun onFilterSelected(type: ClipItemFilterType, applyToAll: Boolean) {
            if (applyToAll) {
                val listT1 = List(clipFilterTypes.size) { _ -> type }
                presenter?.onFiltersChanged(selectedIndex, listT1)
            } else {
                // Without a selected row there is no entry to replace, so the label color and the
                // timeline are left unchanged too.
                val index = selectedIndex ?: return

                presenter?.onFiltersChanged(
                    selectedIndex,
                    clipFilterTypes.nonNull().toArrayList().apply { set(index, type) },
                )
            }

            updateFilterLabelColor()

            val sticker = videoSticker ?: return

            setupTimeline(sticker, durationMs, selectedIndex)
        }
    }

    private val filterController: ClipFilterPicker = ClipFilterPickerImpl(FilterChangeListener())

    /**
     * Drag-to-reorder handling for the fragment list, attached in setupClipsList.
     */
    private inner class ClipItemTouchCallback(itemsAdapter: ItemListAdapter<ListItem>?, callbackPresenter: ClipFragmentsPresenter?) : ClipFragmentsTouchCallback(itemsAdapter, callbackPresenter)
    {
        override fun canMove(from: Int, to: Int): Boolean {
            return !isReadOnly
        }

        // Runs when a drag finishes. The timeline is rebuilt from the new fragment order, and the
        // music player is told about the reorder before the base class cleans up the view.
        override fun clearView(rv: RecyclerView, vh: RecyclerView.ViewHolder)
        {
            videoSticker?.let {
                setupTimeline(it, durationMs, selectedIndex)
            }
            editorCallback?.getMusicPlayer()?.onFragmentsReordered()

            super.clearView(rv, vh)
        }

        // The presenter hears of a move only when the base class reports that the move took place.
        override fun onMove(rv: RecyclerView, vh1: RecyclerView.ViewHolder, vh2: RecyclerView.ViewHolder): Boolean {
            val result = super.onMove(rv, vh1, vh2)

            if (result) {
                presenter?.onFragmentMoved(vh1.O6(), vh2.O6())
            }

            return result
        }
    }

    /**
     * Snapshot of a selected fragment's trim bounds (startMs and endMs) and its source bounds
     * (fragmentStartMs and fragmentEndMs), all in milliseconds.
     */
    data class ItemVideoRanges(
        val startMs: Long,
        val endMs: Long,
        val fragmentStartMs: Long,
        val fragmentEndMs: Long,
    )

    /**
     * Tints the filter label with the accent color when the selected fragment has a filter other
     * than NONE. With no selection, or with an unknown row, it falls back to the plain text color.
     */
    private fun updateFilterLabelColor() {
        val fragmentActive = selectedIndex
            ?.let { videoSticker?.videoDataList?.getOrNull(it)?.filterType != ClipItemFilterType.NONE }
            ?: false
        val filterLabel = views.filterLabel
        val filterButtonColor = if (fragmentActive) {
            ThemeHelper.getColorStateList(Attrs.clips_editor_accent)
        } else {
            ContextColors.getColorStateList(filterLabel.context, Colors.clips_editor_text)
        }
        TextViewTints.setCompoundDrawableTint(filterLabel, filterButtonColor)
        filterLabel.setTextColor(filterButtonColor)
    }

    /**
     * Hands a reversed file to the presenter for the selected row, then reselects and reloads that
     * fragment so playback picks up the new file. It starts playback when allowReverseFlag is
     * true, and then refreshes the timeline and the reverse label.
     */
    private fun applyReversedFile(
        videoSticker: ClipsVideoSticker,
        outputFile: File,
        allowReverseFlag: Boolean,
    ) {
        val index = selectedIndex ?: return

        presenter?.onFragmentReversed(index, outputFile)

        // Toggled rather than set, so two reversals in one session cancel out and back does no
        // extra work.
        isReversing = !isReversing

        videoSticker.setSelectedFragment(index)
        videoSticker.reloadVideo()
        if (allowReverseFlag) {
            videoSticker.play()
        }

        setupTimeline(videoSticker = videoSticker, durationMs = durationMs, selectedIndex = selectedIndex)
        updateReverseLabels()
    }

    private fun updateReverseLabels() {
        val index = selectedIndex

        // A fragment counts as reversed when its file name contains "reversed". reverseVideoFile
        // adds the "_reversed" suffix to its output, so that output matches.
        val isReversed =
            (index?.let { videoSticker?.videoDataList?.getOrNull(it)?.file?.name?.contains("reversed") }) ?: false

        val reverseLabel = views.reverseHintView

        val reverseButtonColor = if (isReversed) {
            ThemeHelper.getColorStateList(Attrs.clips_editor_accent)
        } else {
            ContextColors.getColorStateList(reverseLabel.context, Colors.clips_editor_text)
        }

        TextViewTints.setCompoundDrawableTint(reverseLabel, reverseButtonColor)
        reverseLabel.setTextColor(reverseButtonColor)

        val videoTimeline = views.videoTimeline
        // Reversed fragments get their frames tinted at 32% alpha. A value of 0 passes no tint
        // color.
        videoTimeline.setFramesInBoundColor(if (isReversed) {
            ColorUtils.withAlpha(ViewColors.getColor(videoTimeline, Colors.clips_editor_frames_tint), 0.32f)
        } else {
            0
        })
    }

    /**
     * Turns timeline fractions into a sticker trim in milliseconds. Example: duration 10000, left
     * 0.2, right 0.8 gives a trim of 2000 to 8000. With clip split enabled and a selected fragment
     * whose fragmentStartMs is 1000, the offset is added, giving 3000 to 9000.
     */
    private fun applyTrimRange(
        originalDurationMs: Int,
        progressLeft: Float,
        progressRight: Float,
    ) {
        videoSticker?.let { sticker ->
            val selectedVideoDataItemOrNull = selectedIndex
                ?.let { sticker.videoDataList.getOrNull(it) }

            if (selectedVideoDataItemOrNull != null
                && ClipsBridge
                    .get()
                    .features()
                    .isClipSplitEnabled()
            ) {
                sticker.setTrim(
                    selectedVideoDataItemOrNull.fragmentStartMs + ((originalDurationMs.toFloat() * progressLeft).toLong()),
                    selectedVideoDataItemOrNull.fragmentStartMs + ((originalDurationMs.toFloat() * progressRight).toLong()),
                )
            } else {
                sticker.setTrim(
                    (originalDurationMs.toFloat() * progressLeft).toLong(),
                    (originalDurationMs.toFloat() * progressRight).toLong(),
                )
            }
        }

        progressChanged = true
    }

    /* --- Timeline --- */
    private fun setupTimeline(
        videoSticker: ClipsVideoSticker,
        durationMs: Int,
        selectedIndex: Int?,
        updateCurrentPosition: Boolean = false,
    ) {
        val videoTimeline = views.videoTimeline as MultiVideoTimelineView
        videoTimeline
            .layoutParams
            .height = ResourceUtils.getDimensionPixelSize(Dimens.clips_editor_timeline_height)
        videoTimeline.setUseKeepFrameRatio(true)
        videoTimeline.setUseMiddleKeyframe(true)
        videoTimeline.setEnabledSelectedZones(true)
        videoTimeline.setUseUpdateProgressWhileMove(true)
        videoTimeline.setupDuration(true, videoSticker.maxDurationMs)

        if (selectedIndex != null) {
            setSingleFragment(
                videoTimeline = videoTimeline,
                rowNumber = selectedIndex,
                videoSticker = videoSticker,
            )
        } else {
            setVideoFragments(videoTimeline = videoTimeline, videoSticker = videoSticker)
        }

        videoTimeline.setDuration(durationMs)
        videoTimeline.reloadFrames()

        // The handles are fractions of durationMs. Example: startTimeMs 2000 of 10000 gives 0.2.
        // An endTimeMs of 0 means untrimmed, so the right handle is placed at 1.
        videoTimeline.setProgressLeft(videoSticker.startTimeMs / durationMs.toFloat())
        videoTimeline.setProgressRight(if (videoSticker.endTimeMs == 0L) {
            1f
        } else {
            videoSticker.endTimeMs / durationMs.toFloat()
        })

        // The hint is checked against the current trim length and can be posted here only when
        // updateCurrentPosition is false.
        maybeShowTrimHint(
            videoSticker.endTimeMs - videoSticker.startTimeMs,
            !updateCurrentPosition,
            false,
            videoTimeline.screenY() + videoTimeline.height,
            videoTimeline,
            selectedIndex,
        )

        videoTimeline.setDelegate(object : VideoTimelineView.Listener {
            override fun onLeftProgressChanged(progress: Float) {
                onTimelineDrag(
                    videoSticker = videoSticker,
                    videoTimeline = videoTimeline,
                    progress = progress,
                )
                onProgressChanged(progress)
            }

            // Playback resumes after a drag on the whole story, or on a fragment whose cut button
            // is hidden. Preview taps, disabled during the drag, are allowed again.
            override fun onDragEnded() {
                val cutButtonVisible = views.cutButton.isViewVisible()
                if (this@StoryClipDurationDelegate.selectedIndex == null || !cutButtonVisible)
                {
                    videoSticker.play()
                    editorCallback?.getMusicPlayer()?.play()
                }

                views.previewLayoutTimeline.isClickable = true
            }

            override fun onRightProgressChanged(progress: Float) {
                onTimelineDrag(
                    videoSticker = videoSticker,
                    videoTimeline = videoTimeline,
                    progress = progress,
                )

                // Seeks a little before the right handle so that the frame shown lies inside the
                // trim. Example: progress 0.5 of 10000 gives 5000 - 30 = 4970. Results below 0 are
                // clamped to 0.
                seekVideoTo(
                    videoSticker,
                    max(0L, (progress * this@StoryClipDurationDelegate.durationMs).toLong() - TOLERANCE_MS),
                )
            }

            // Seeks to the dragged point, hides the play icon and blocks preview taps until
            // onDragEnded.
            override fun onProgressChanged(progress: Float) {
                onSeekProgress(videoSticker = videoSticker, progress = progress)
                animateVisibility(views.playIcon, visible = false, animated = true)
                views.previewLayoutTimeline.isClickable = false
            }
        })

        // Scrolling the fragment timeline is handled like a drag, using the timeline's current
        // progress as the seek point.
        videoTimeline.setScrollingDelegate(object : MultiVideoTimelineView.ScrollingDelegate {
            override fun onScroll() {
                onTimelineDrag(
                    videoSticker = videoSticker,
                    videoTimeline = videoTimeline,
                    progress = videoTimeline.getProgress(),
                )
                onSeekProgress(
                    videoSticker = videoSticker,
                    progress = videoTimeline.getProgress(),
                )
            }
        })

        timelineDisposable?.dispose()
        timelineDisposable = q_2
            .W0(
                PROGRESS_UPDATE_INTERVAL_MS,
                TimeUnit.MILLISECONDS,
            ).h1(AppSchedulers.mainThread())
            .subscribe(
                {
                    // Clamped because playback can run past the bound duration. Example: position
                    // 12000 with durationMs 10000 gives 1.0.
                    videoTimeline.setProgress(
                        (videoSticker.currentPosition.toFloat() / durationMs).coerceIn(0f, 1f),
                    )
                    editorCallback?.getMusicPlayer()?.setPosition(videoSticker.currentPosition)
                },
                { L.error(it) },
            )
    }

    /**
     * Undoes edits made since the last bind on a back press. For a selected fragment it restores
     * the saved bounds and the item's duration label. If an odd number of reversals were applied,
     * it reverses back and reports the restored ranges. It then resets the filters to the list
     * taken at bind time. With no selected fragment, the whole-story trim captured at bind time is
     * put back instead.
     */
    private fun restoreTimelineState(videoSticker: ClipsVideoSticker)
    {
        selectedIndex?.let { selectedIndex ->
            itemRanges?.let { ranges ->
                videoSticker.setRanges(
                    ranges.startMs,
                    ranges.endMs,
                    ranges.fragmentStartMs,
                    ranges.fragmentEndMs,
                )

                (itemsList?.getItem(selectedIndex) as? ClipFragmentItem)
                    ?.setDurationMs((ranges.endMs - ranges.startMs).toInt())
                adapter?.z2(selectedIndex)

                if (isReversing) {
                    // allowReverseFlag = true makes reverseClip apply the fragment's cached paired
                    // file without starting playback.
                    reverseClip(videoSticker, allowReverseFlag = true)
                    presenter?.onFragmentRangesRestored(
                        selectedIndex,
                        ranges.startMs,
                        ranges.endMs,
                        ranges.fragmentStartMs,
                        ranges.fragmentEndMs,
                    )
                }
            }
            presenter?.onFiltersChanged(selectedIndex, clipFilterTypes)
        } ?: fragmentRange?.let { fragment ->
            videoSticker.setTrim(fragment.first, fragment.last)
        }
    }

    /**
     * Decides whether the trimmed length is too short and, if so, posts a snackbar under the
     * timeline. It returns true when no hint is needed: a fragment is selected, or the length is
     * at least 3000 ms.
     */
    private fun maybeShowTrimHint(
        videoTrimmedDuration: Long,
        updateCurrentPosition: Boolean,
        shouldReset: Boolean,
        y: Int,
        parent: View,
        selectedIndex: Int?,
    ): Boolean {
        if (selectedIndex != null) {
            return true
        }

        if (videoTrimmedDuration >= HINT_MIN_DURATION_MS) {
            return true
        }

        // The snackbar is posted once per delegate unless shouldReset is set. Earlier tooltips and
        // snackbars are dismissed first so that they don't stack.
        if (updateCurrentPosition && (!snackbarShown || shouldReset)) {
            dismissTooltips()
            parent.postDelayed(
                {
                    snackbar = VkSnackbar.Builder(parent.context)
                        .setDuration(3000L)
                        .setOffsetY(y)
                        .setMessage(String.format(ResourceUtils.getString(Strings.clips_editor_min_duration_hint), 3L))
                        .setBackgroundColor(ResourceUtils.getColor(Colors.snackbar_background))
                        .setMessageColor(ResourceUtils.getColor(Colors.clips_editor_text))
                        .setActionColor(ResourceUtils.getColor(Colors.clips_editor_text))
                        .setCancelable(false)
                        .setSwipeDirection(FloatingViewGesturesHelper.SwipeDirection.Horizontal)
                        .setAction(Strings.clips_editor_hint_action) { it.dismiss() }
                        .show()
                    snackbarShown = true
                },
                if (shouldReset) {
                    0L
                } else {
                    HINT_DELAY_MS
                },
            )
        }

        return false
    }

    /**
     * Ends the editing session. It unselects the fragment, brings back the main controls and
     * clears all per-session fields, so the next bindStickerState takes the first-bind layout
     * path. It then reports any trim change, ends the editor session and switches the screen from
     * FRAGMENT_EDITOR back to the main editor.
     */
    private fun releaseSticker(videoSticker: ClipsVideoSticker?) {
        videoSticker
            ?.let {
                it.setSelectedFragment(null)
                editorCallback?.onFragmentEditorReleased()
            }

        editorBridge.showMainControls()
        timelineDisposable?.dispose()
        timelineDisposable = null
        this.videoSticker = null
        selectedIndex = null
        wasPlaying = null
        fragmentRange = null
        fragmentRanges.clear()
        itemRanges = null
        durationMs = 0

        updateReverseLabels()

        if (progressChanged) {
            editorCallback?.onTrimChanged()
        }
        progressChanged = false

        (views.videoTimeline as? MultiVideoTimelineView)?.setScrollingDelegate(null)
        musicInfo = null
        updatedMusicInfo = null
        musicListener = null
        isLoaded = false
        presenter?.onEditorClosed()

        dismissTooltips()

        editorCallback?.getFragmentEditorSession()?.finish()
        editorCallback?.switchScreenState(ScreenState.FRAGMENT_EDITOR, ScreenState.EDITOR_MAIN_SCREEN)
    }

    /**
     * Rolls back the current edits, then either returns from a fragment to the whole story or
     * closes the editor. onFragmentEditorClosed is sent only when the editor actually closed and a
     * preview was present before the call.
     */
    fun onBackClick() {
        val hadPreview = hasPreview
        var closed = true
        videoSticker?.let {
            restoreTimelineState(it)
            // Returns false when it only stepped back to the whole-story view.
            closed = tryReleaseSticker(it)
        } ?: releaseSticker(null)

        if (closed && hadPreview) {
            editorCallback?.onFragmentEditorClosed()
        }
    }

    /**
     * Applies to the selected row only. With no selection, nothing is sent to the presenter.
     */
    private fun cutFragment(videoSticker: ClipsVideoSticker) {
        val rowNum = selectedIndex ?: return

        presenter?.onFragmentCut(rowNum)
        videoSticker.refresh()
    }

    private fun deleteFragment(videoSticker: ClipsVideoSticker) {
        val rowNum = selectedIndex ?: return

        presenter?.onFragmentDeleted(rowNum)
        videoSticker.refresh()
    }

    /**
     * Builds the duration caption from the visible span. Example: handles at 0.1 and 0.4 of 10000
     * give 3000 ms. The whole-story minimum is 3000, and 3000 is within 3000 + 50, so the "too
     * short" text with "3.0" is chosen. Otherwise the span is shown in seconds with one decimal.
     * The fragment or whole-story string is picked by selectedIndex.
     */
    private fun formatDurationLabel(
        videoTimeline: VideoTimelineView,
        durationMs: Int,
    ): String {
        val visibleDuration = (videoTimeline.getRightProgress() - videoTimeline.getLeftProgress()) * durationMs
        val isAtMinBound = visibleDuration <= videoTimeline.getMinProgressRangeMs() + FLOAT_TOLERANCE_MS
        return if (isAtMinBound) {
            val clipsFragmentEditorOutputTooShort = ResourceUtils.getString(
                if (selectedIndex == null) Strings.clips_editor_duration_too_short else Strings.clips_editor_fragment_duration_too_short,
            )
            val durationSec = videoTimeline.getMinProgressRangeMs() * 1.0f / 1000
            String.format(clipsFragmentEditorOutputTooShort, String.format("%.1f", durationSec))
        } else {
            val durationText = ResourceUtils.getString(
                if (selectedIndex == null) Strings.clips_editor_duration else Strings.clips_editor_fragment_duration,
            )
            String.format(durationText, String.format("%.1f", visibleDuration / 1000))
        }
    }

    /**
     * When a fragment was opened from the whole-story view (wasPlaying true), it rebinds with no
     * selected row and returns false. Otherwise it releases the session and returns true.
     */
    private fun tryReleaseSticker(videoSticker: ClipsVideoSticker): Boolean {
        return if (selectedIndex != null && wasPlaying == true) {
            presenter?.onFragmentEditFinished()
            bindStickerState(
                videoSticker = videoSticker,
                hasPreview = hasPreview,
                updateCurrentPosition = false,
                isReadOnly = isReadOnly,
                isFirstSelected = false,
                musicListener = musicListener,
                rowNumberSelected = null,
                musicStateInfo = null,
            )
            false
        } else {
            releaseSticker(videoSticker)
            true
        }
    }

    /**
     * Tooltips
     */

    private fun dismissTooltips() {
        tooltipWindow?.hide()
        tooltipWindow = null
        snackbar?.dismiss()
        snackbar = null
        views.itemsRecyclerView.removeCallbacks(hideTooltipRunnable)
        views.videoTimeline.removeCallbacks(hideTooltipRunnable)
        hideTooltipRunnable = null
    }

    /**
     * Editing counts as live only when the container is detached, the editor layout is visible and
     * a full bind has run. If any of these fails, bindStickerState rebuilds.
     */
    private fun canEdit(): Boolean = views.container.parent == null && views.editorLayout.isViewVisible() && isLoaded

    /**
     * Shared handler for handle drags and scrolls. It writes the new trim, pauses playback, moves
     * the playhead, updates the caption and checks the short-trim hint.
     */
    private fun onTimelineDrag(
        videoSticker: ClipsVideoSticker,
        videoTimeline: MultiVideoTimelineView,
        progress: Float,
    ) {
        applyTrimRange(
            originalDurationMs = durationMs,
            progressLeft = videoTimeline.getLeftProgress(),
            progressRight = videoTimeline.getRightProgress(),
        )

        videoSticker.pause()
        animateVisibility(views.playIcon, visible = false, animated = true)
        views.previewLayoutTimeline.isClickable = false
        videoTimeline.setProgress(progress)
        views.durationLabel.text = formatDurationLabel(videoTimeline = videoTimeline, durationMs = durationMs)

        // Example: handles 0.3 apart on 10000 ms give a diff of 3000. That becomes 3000 / 100 *
        // 100 - 1 = 2999, which is below 3000, so the hint can show. Any diff below 3100 ends up
        // at 2999 or less.
        val diff = ((
            videoTimeline.getRightProgress() - videoTimeline.getLeftProgress()
        ) * durationMs)
            .toLong()

        // Rounded down to whole tenths of a second
        maybeShowTrimHint(
            videoTrimmedDuration = diff / 100 * 100 - 1,
            updateCurrentPosition = true,
            shouldReset = false,
            y = videoTimeline.screenY() + videoTimeline.height,
            parent = videoTimeline,
            selectedIndex = selectedIndex,
        )
    }

    /**
     * Forces a full rebuild for the current sticker and selection, keeping the selected fragment.
     */
    fun reloadWithPendingSeek() {
        videoSticker?.let {
            pendingSeek = true
            bindStickerState(
                videoSticker = it,
                hasPreview = hasPreview,
                updateCurrentPosition = true,
                isReadOnly = isReadOnly,
                isFirstSelected = false,
                musicListener = musicListener,
                rowNumberSelected = selectedIndex,
                musicStateInfo = null,
            )
        }
    }

    /**
     * Reverses the selected fragment. Without a cached paired file, and on a user tap, it records
     * first use, reverses the file on a background scheduler behind a non-cancelable progress
     * dialog, and applies the result with playback. With a cached file it applies that file
     * directly.
     */
    private fun reverseClip(videoSticker: ClipsVideoSticker, allowReverseFlag: Boolean = false) {
        val index = selectedIndex ?: return
        val fragment = videoSticker.videoDataList.getOrNull(index) ?: return
        val activity = videoSticker.findActivity() ?: return

        videoSticker.pause()

        val cachedFile = fragment.pairedFile
        if (cachedFile == null && !allowReverseFlag) {
            val sorPrm = ReverseHintPrefs
            if (sorPrm.isFirstReverse()) {
                videoSticker.onFirstReverse()
            }

            sorPrm.markReverseUsed()

            val progressDialog = ProgressDialogs.create(activity, Strings.clips_editor_reversing)

            // The subscription is tied to the activity through disposeWith. On error the fragment
            // is reselected, the error is reported and a toast is shown.
            x_2
                .I { reverseVideoFile(videoDataItem = fragment) }
                .X(AppSchedulers.background())
                .Q(AndroidSchedulers.mainThread())
                .x {
                    progressDialog.setCancelable(false)
                    progressDialog.show()
                }.s {
                    progressDialog.dismiss()
                }.u {
                    progressDialog.dismiss()
                }
                .subscribe(
                    { reversedFile ->
                        applyReversedFile(videoSticker, reversedFile, true)
                    },
                    { error ->
                        selectedIndex?.let { videoSticker.setSelectedFragment(it) }
                        ErrorReporter.report(error)
                        ToastUtils.show(Strings.clips_editor_reverse_error)
                    },
                ).disposeWith(activity)
        } else {
            (cachedFile ?: return).let {
                applyReversedFile(
                    videoSticker = videoSticker,
                    outputFile = it,
                    allowReverseFlag = !allowReverseFlag,
                )
            }
        }
    }

    /**
     * Seeks to a timeline fraction, capped one millisecond before the end. Example: progress 1.0
     * of 10000 gives min(10000, 9999) = 9999.
     */
    private fun onSeekProgress(
        videoSticker: SeekablePlayer,
        progress: Float,
    ) {
        seekVideoTo(
            videoSticker,
            min(
                (progress * durationMs).toLong(),
                durationMs - 1L,
            ),
        )
    }

    /**
     * Writes the sticker's current trim length into the selected item's duration before the editor
     * leaves the fragment.
     */
    private fun refreshClipItem(videoSticker: ClipsVideoSticker) {
        val index = selectedIndex ?: return

        videoSticker.refresh()

        (itemsList?.getItem(index) as? ClipFragmentItem)
            ?.setDurationMs(
                (videoSticker.endTimeMs - videoSticker.startTimeMs).toInt(),
            )
        adapter?.z2(index)
    }

    /**
     * Moves music and video to the same point and pauses both, so that they start again in step.
     */
    private fun seekVideoTo(
        videoSticker: SeekablePlayer,
        l: Long,
    ) {
        editorCallback?.getMusicPlayer()?.seekTo(l)
        editorCallback?.getMusicPlayer()?.pause()
        videoSticker.seekTo(l)
        videoSticker.pause()
    }

    /**
     * Row-click callback of the fragment list. It rebinds the same sticker with that row selected.
     */
    private fun selectClip(rowNumber: Int) {
        videoSticker?.let {
            bindStickerState(
                videoSticker = it,
                hasPreview = hasPreview,
                updateCurrentPosition = false,
                isReadOnly = isReadOnly,
                isFirstSelected = false,
                musicListener = musicListener,
                rowNumberSelected = rowNumber,
                musicStateInfo = null,
            )
        }
    }

    /**
     * Must run before the first bindStickerState. It stores the list used for item durations and
     * for the canFilter count, creates the adapter and attaches drag-to-reorder.
     */
    fun setupClipsList(items: MutableItemList<ListItem>) {
        itemsList = items
        adapter = ClipFragmentsAdapter(
            items,
            false,
            ::selectClip,
        )

        ItemTouchHelper(ClipItemTouchCallback(adapter, presenter))
            .attachToRecyclerView(views.itemsRecyclerView)
    }

    /**
     * Fits the music bounds to what is shown, without changing musicInfo in the fragment case.
     * With a fragment selected, music that starts after the fragment is stopped. Music that
     * started before the fragment is shifted to begin at the fragment's start. Music that starts
     * inside the fragment gets its offset measured from the fragment's start. In the whole-story
     * case, music longer than the total of the clips is shortened and reported to the editor.
     */
    private fun adjustMusicForClips(videoSticker: ClipsVideoSticker) {
        // Don't do anything if there is no expected music
        val music = musicInfo ?: return

        // Selected clip
        selectedIndex?.let { selectedClipRowNum ->
            // Total duration of previous clips
            val durationMsBefore = videoSticker
                .videoDataList
                ?.take(selectedClipRowNum)
                ?.sumOf { it.durationMs }
                ?: 0

            when {
                music.startPositionMs >= durationMsBefore + (
                    videoSticker
                        .videoDataList
                        ?.get(selectedClipRowNum)
                        ?.durationMs
                        ?: 0
                ) -> editorCallback?.getMusicPlayer()?.stop()

                music.startPositionMs < durationMsBefore -> {
                    // Example: the clips before the fragment total 4000 ms, startPositionMs is
                    // 1000 and startTimeMs is 20000, giving start 24000 at position 0.
                    val startTimeMs = durationMsBefore + music.startTimeMs
                    val endTimeMs = music.endTimeMs
                    val startPositionMs = 0
                    musicListener?.onMusicRangeChanged(startTimeMs, endTimeMs, startPositionMs, false)
                    updatedMusicInfo = music.copy(
                        startTimeMs = startTimeMs,
                        endTimeMs = endTimeMs,
                        startPositionMs = startPositionMs,
                    )
                }

                else -> {
                    val startTimeMs = music.startTimeMs
                    val endTimeMs = music.endTimeMs
                    // Example: 4000 ms of earlier clips and music starting at 6000 in a 5000 ms
                    // fragment give position 2000 within that fragment.
                    val startPositionMs = music.startPositionMs - durationMsBefore

                    musicListener?.onMusicRangeChanged(startTimeMs, endTimeMs, startPositionMs, false)

                    updatedMusicInfo = music.copy(
                        startTimeMs = startTimeMs,
                        endTimeMs = endTimeMs,
                        startPositionMs = startPositionMs,
                    )
                }
            }
        } ?: run {
            var startTimeMsRequested = music.startTimeMs
            var startPositionMsRequested = music.startPositionMs
            var endTimeMsRequested = music.endTimeMs

            // Length the music takes up on the story timeline, counting its start offset. Example:
            // start 10000, end 40000, position 2000 gives 32000.
            val musicDuration = music.endTimeMs - music.startTimeMs + music.startPositionMs

            // Total duration of video
            val totalClipsDurationMs = videoSticker.videoDataList.sumOf { it.durationMs }

            if (musicDuration > totalClipsDurationMs) {
                // Continuing the example with 20000 ms of clips: the end becomes min(40000, 10000
                // - 2000 + 20000) = 28000, the start stays 10000 (kept at least 1000 ms before the
                // end and not below 0), and the position stays 2000.
                endTimeMsRequested = min(music.endTimeMs, music.startTimeMs - music.startPositionMs + totalClipsDurationMs)
                val idealStartTimeMs = min(music.startTimeMs, endTimeMsRequested - 1000)
                startTimeMsRequested = max(idealStartTimeMs, 0)
                val idealStartPositionMs = music.startPositionMs - abs(startTimeMsRequested - music.startTimeMs)
                startPositionMsRequested = max(idealStartPositionMs, 0)
            }
            // The editor is told only when the bounds changed or differ from the last adjusted
            // info, which avoids repeating the same update.
            if (!music.hasSameBounds(startTimeMsRequested, endTimeMsRequested, startPositionMsRequested) ||
                !music.isSameAs(updatedMusicInfo)
            ) {
                val info = music.copy(
                    startTimeMs = startTimeMsRequested,
                    endTimeMs = endTimeMsRequested,
                    startPositionMs = startPositionMsRequested,
                )
                editorCallback?.onMusicInfoChanged(info)
                musicInfo = info
                updatedMusicInfo = info
            }
        }
    }

    /**
     * Whole-story mode: a 3000 ms minimum selection, separated fragment design and magnetized
     * handles. Each fragment contributes its trimmed startMs to endMs.
     */
    private fun setVideoFragments(
        videoTimeline: MultiVideoTimelineView,
        videoSticker: ClipsVideoSticker,
    ) {
        videoTimeline.setMinProgressRangeMs(3000L)
        videoTimeline.setUseSeparatedFragmentsDesign(true)
        videoTimeline.setUseMagnetize(true)
        videoTimeline.setVideoData(
            videoSticker.videoDataList.map { item ->
                MultiVideoTimelineView.VideoData(
                    item.file.absolutePath,
                    item.startMs,
                    item.endMs,
                    item.filterType,
                )
            },
        )
    }

    /**
     * Single-fragment mode: a 300 ms minimum and a continuous design. The fragment is shown over
     * its full source bounds (fragmentStartMs to fragmentEndMs) so that its trim can move within
     * them.
     */
    private fun setSingleFragment(
        videoTimeline: MultiVideoTimelineView,
        rowNumber: Int,
        videoSticker: ClipsVideoSticker,
    ) {
        videoTimeline.setMinProgressRangeMs(300L)
        videoTimeline.setUseSeparatedFragmentsDesign(false)
        videoTimeline.setUseMagnetize(false)
        videoSticker
            .videoDataList[rowNumber]
            .let { item ->
                videoTimeline.setVideoFragment(
                    MultiVideoTimelineView.VideoData(
                        item.file.absolutePath,
                        item.fragmentStartMs,
                        item.fragmentEndMs,
                        item.filterType,
                    ),
                )
            }
    }

    /**
     * With animated false, visibility changes at once through setVisibleOrGone.
     */
    private fun animateVisibility(
        view: View,
        visible: Boolean,
        animated: Boolean,
    ) {
        if (animated) {
            if (visible) {
                view.fadeIn(duration = ANIMATION_DURATION_MS)
            } else {
                view.fadeOut(duration = ANIMATION_DURATION_MS)
            }
        } else {
            view.setVisibleOrGone(visible)
        }
    }

    /**
     * Entry point for opening, switching or refreshing the editor. Listener, read-only state,
     * filters and music are stored on every call. The layout, timeline, click handlers and music
     * alignment are rebuilt only when canEdit fails, when the same sticker gets a different
     * selection, or when pendingSeek is set. The first bind of a session sets visibility directly;
     * later ones animate it.
     */
    fun bindStickerState(
        videoSticker: ClipsVideoSticker,
        hasPreview: Boolean,
        updateCurrentPosition: Boolean,
        isReadOnly: Boolean,
        isFirstSelected: Boolean,
        musicListener: MusicRangeListener?,
        rowNumberSelected: Int?,
        musicStateInfo: MusicStateInfo?,
    ) {
        this.hasPreview = hasPreview
        this.musicListener = musicListener
        this.isReadOnly = isReadOnly

        clipFilterTypes = videoSticker
            .videoDataList
            .map { it.filterType }
            .toList()

        // A copy is stored, so later adjustments leave the caller's info unchanged.
        musicStateInfo?.musicInfo?.copy()?.let {
            musicInfo = it
            updatedMusicInfo = it
        }

        val durationLabel = views.durationLabel
        val videoTimeline = views.videoTimeline
        val fragmentsLabel = views.fragmentsLabel
        val deleteLabel = views.deleteLabel
        val previewLayoutTimeline = views.previewLayoutTimeline
        val itemsRecyclerView = views.itemsRecyclerView
        val cutButton = views.cutButton
        val cutHintView = views.cutHintView
        val deleteHintView = views.deleteHintView
        val reverseHintView = views.reverseHintView
        val filterLabel = views.filterLabel
        val filterHintView = views.filterHintView

        // The timeline tooltip is shown first, and the fragments tooltip follows when it finishes.
        if (updateCurrentPosition) {
            showTooltip(videoTimeline, ClipsFragmentEditorTooltip.TIMELINE) {
                showTooltip(itemsRecyclerView, ClipsFragmentEditorTooltip.FRAGMENTS)
            }
        }

        if (rowNumberSelected != null) {
            dismissTooltips()
        }

        // The camera button is enabled only while the story is shorter than the clip length limit.
        filterHintView.isEnabled = videoSticker.fullDurationMs < ClipsLimits.maxDurationMs()

        if (!canEdit() ||
            (videoSticker == this.videoSticker && selectedIndex != rowNumberSelected) ||
            pendingSeek
        ) {
            isLoaded = true
            pendingSeek = false
            isReversing = false

            // Indexing here runs before the fragment is selected, so an invalid row stops the bind
            // before any state is changed.
            val videoDataItemOrNull = rowNumberSelected?.let { videoSticker.videoDataList[it] }
            if (rowNumberSelected != null && videoDataItemOrNull == null)
            {
                // No fragment selected, although required
                return
            }

            videoSticker.setSelectedFragment(rowNumberSelected)
            // From here on, durationMs follows the sticker's duration after the selection above.
            val remoteDuration = videoSticker.duration.toInt()
            durationMs = remoteDuration

            if (rowNumberSelected == null) {
                val startTimeMs = videoSticker.startTimeMs
                // An end of 0 means untrimmed and is read as the full duration. Example: endTimeMs
                // 0 with duration 15000 gives the range 0 to 15000.
                val endTimeMs =
                    if (videoSticker.endTimeMs > 0) videoSticker.endTimeMs else remoteDuration.toLong()
                fragmentRange = LongRange(startTimeMs, endTimeMs)
                fragmentRanges.clear()
                videoSticker.videoDataList.map { item ->
                    fragmentRanges.add(
                        LongRange(
                            item.startMs,
                            if (item.endMs > 0) item.endMs else item.originalDurationMs,
                        ),
                    )
                }
            } else {
                val frag = videoDataItemOrNull
                if (frag != null) {
                    val startTimeMs = frag.startMs
                    val endTimeMs =
                        if (frag.endMs > 0) frag.endMs else remoteDuration.toLong()
                    val fragmentStartTimeMs = frag.fragmentStartMs
                    val fragmentEndTimeMs =
                        if (frag.fragmentEndMs > 0) frag.fragmentEndMs else remoteDuration.toLong()

                    itemRanges = ItemVideoRanges(
                        startMs = startTimeMs,
                        endMs = endTimeMs,
                        fragmentStartMs = fragmentStartTimeMs,
                        fragmentEndMs = fragmentEndTimeMs,
                    )
                }
            }

            // Trimming a fragment needs clip split enabled and at least 600 ms of duration. The
            // other flags depend on the list size, read-only state and the clip filter feature.
            val canTrim = ClipsBridge
                .get()
                .features()
                .isClipSplitEnabled() && remoteDuration >= TRIMMING_MIN_DURATION_MS
            val canFilter = (itemsList?.size() ?: 0) > 1
            val canDelete = !isReadOnly
            val canCut = ClipsBridge.get().features().isClipFiltersEnabled()

            // First bind of the session: the sticker is stored, visibility is set without
            // animation, the list is laid out horizontally with the adapter, and the main controls
            // are hidden.
            if (wasPlaying == null) {
                this.videoSticker = videoSticker
                wasPlaying = rowNumberSelected == null

                if (rowNumberSelected != null) {
                    // Fragment
                    itemsRecyclerView.makeGone()
                    filterHintView.makeGone()

                    // Show button if not read only and can trim the video
                    cutButton.setVisibleOrGone(!isReadOnly && canTrim)
                    cutHintView.setVisibleOrGone(!isReadOnly && canFilter)
                    deleteHintView.setVisibleOrGone(!isReadOnly)
                    reverseHintView.setVisibleOrGone(canDelete)
                    filterLabel.setVisibleOrGone(canCut)
                } else {
                    // General timeline
                    itemsRecyclerView.makeVisible()
                    filterHintView.setVisibleOrGone(!isReadOnly)
                    cutButton.makeGone()
                    cutHintView.makeGone()
                    deleteHintView.makeGone()
                    reverseHintView.makeGone()
                    filterLabel.makeGone()
                }

                val fragmentListContext = itemsRecyclerView.context
                itemsRecyclerView.layoutManager = LinearLayoutManager(
                    fragmentListContext,
                    RecyclerView.HORIZONTAL,
                    false,
                )
                itemsRecyclerView.itemAnimator = DefaultItemAnimator()
                itemsRecyclerView.clipToPadding = false

                adapter?.let {
                    itemsRecyclerView.adapter = it
                }
                editorBridge.hideMainControls(false, !isReadOnly)
            } else {
                when {
                    // Just selected, animate controls
                    rowNumberSelected != null -> {
                        filterHintView.hideAnimated()
                        itemsRecyclerView.hideAnimated()
                        if (!isReadOnly) {
                            if (canTrim) {
                                cutButton.showAnimated()
                            }
                            if (canFilter) {
                                cutHintView.showAnimated()
                            }
                            deleteHintView.showAnimated()
                            if (canDelete) {
                                reverseHintView.showAnimated()
                            }
                            if (canCut) {
                                filterLabel.showAnimated()
                            }
                        }
                    }

                    // General timeline
                    else -> {
                        if (!isReadOnly) {
                            filterHintView.showAnimated()
                        }
                        itemsRecyclerView.showAnimated()
                        cutButton.hideAnimated(useGone = true)
                        cutHintView.hideAnimated(useGone = true)
                        deleteHintView.hideAnimated()
                        reverseHintView.hideAnimated()
                        filterLabel.hideAnimated()
                    }
                }
            }

            // Stored before setupTimeline, because the timeline listeners and the filter helpers
            // read the field.
            this.selectedIndex = rowNumberSelected

            updateReverseLabels()
            updateFilterLabelColor()

            setupTimeline(
                videoSticker = videoSticker,
                durationMs = remoteDuration,
                selectedIndex = rowNumberSelected,
                updateCurrentPosition = isFirstSelected,
            )
            // After a rebuild, video and music are paused together, and the music is realigned and
            // synced to the sticker's trim start.
            videoSticker.pause()

            editorCallback?.getMusicPlayer()?.pause()
            adjustMusicForClips(videoSticker)
            editorCallback?.syncMusicPosition(videoSticker.startTimeMs, false)
            animateVisibility(views.playIcon, visible = false, animated = false)

            // Tapping the preview toggles playback. On pause, the music position is synced to the
            // video, and the play icon appears only while paused.
            previewLayoutTimeline.onClick {
                if (videoSticker.isPlaying()) {
                    videoSticker.pause()
                    editorCallback?.getMusicPlayer()?.pause()
                    editorCallback?.getMusicPlayer()?.setPosition(videoSticker.currentPosition)
                    animateVisibility(views.playIcon, visible = true, animated = true)
                } else {
                    videoSticker.play()
                    editorCallback?.getMusicPlayer()?.play()
                    animateVisibility(views.playIcon, visible = false, animated = true)
                }
            }

            filterHintView.onClick {
                editorCallback?.openCamera(false)
            }

            fragmentsLabel.onClick {
                refreshClipItem(videoSticker)
                tryReleaseSticker(videoSticker)
            }

            deleteLabel.onClick {
                onBackClick()
            }

            // Splits at the playhead, then steps back with pendingSeek set so that the next bind
            // rebuilds everything for the changed fragment list.
            cutButton.onClick {
                insertSplitAtPosition(videoSticker)
                pendingSeek = true
                tryReleaseSticker(videoSticker = videoSticker)
            }

            deleteHintView.onClick {
                deleteFragment(videoSticker)
                pendingSeek = true
                tryReleaseSticker(videoSticker = videoSticker)
            }

            // Asks for confirmation in a dialog before calling cutFragment and stepping back.
            cutHintView.onClick { view ->
                AlertDialogs.Builder(view.context)
                    .withTitle(Strings.clips_editor_delete_fragment_question)
                    .setPositiveButton(Strings.clips_editor_delete) { _, _ ->
                        cutFragment(videoSticker)
                        pendingSeek = true
                        tryReleaseSticker(videoSticker = videoSticker)
                    }.setNegativeButton(Strings.clips_editor_cancel) { _, _ -> }
                    .showDialog()
            }

            reverseHintView.onClick {
                reverseClip(videoSticker)
            }

            filterLabel.onClick { view ->
                shareClipFile(view.context)
            }

            durationLabel.text = formatDurationLabel(videoTimeline = videoTimeline, durationMs = remoteDuration)
        }

        // Analytics and the editor session start only for the bind that opens the editor.
        if (isFirstSelected) {
            StoryEditorAnalytics.onFragmentEditorOpened()
            editorCallback?.getFragmentEditorSession()?.start()
        }
    }

    /**
     * Opens the filter picker for the selected fragment's file, preset to its current filter. It
     * does nothing without a selection or a valid row.
     */
    private fun shareClipFile(context: Context)
    {
        val rowNumber = selectedIndex ?: return
        val sticker = videoSticker ?: return
        val item = sticker.videoDataList?.getOrNull(rowNumber) ?: return

        filterController.setSelectedFilter(item.filterType)
        filterController.show(context, item.file)
    }

    /**
     * Posts a tooltip after DELAY_BEFORE_SHOW_TOOLTIP unless it was already shown or a fragment is
     * selected. In those cases onFinished runs at once, so a chain of tooltips moves on. A null
     * view ends the chain without calling onFinished.
     */
    private fun showTooltip(view: View?, tooltip: ClipsFragmentEditorTooltip, onFinished: (() -> Unit)? = null) {
        dismissTooltips()

        if (!tooltip.needShow.invoke() || selectedIndex != null) {
            onFinished?.invoke()
            return
        }

        if (view == null) {
            return
        }

        view.postDelayed(
            Runnable { showTipWindow(view, tooltip, onFinished) }.also { hideTooltipRunnable = it },
            DELAY_BEFORE_SHOW_TOOLTIP,
        )
    }

    private fun showTipWindow(
        view: View,
        tooltip: ClipsFragmentEditorTooltip,
        onFinished: (() -> Unit)?,
    ) {
        // Anchors the tip at the view's screen bounds. The fragments tip is narrowed to a fixed
        // width, and each tip is moved down by its own vertical shift.
        val rectF = view.screenRect().apply {
            if (tooltip == ClipsFragmentEditorTooltip.FRAGMENTS) {
                right = left + FRAGMENT_TOOLTIP_WIDTH
            }
            top += tooltip.verticalShift.invoke()
        }

        tooltipWindow = TipTextWindow.show(
            context = view.context,
            text = ResourceUtils.getString(tooltip.titleId),
            subtitle = null,
            anchorRect = rectF,
            type = TipTextWindow.WindowStyle.FULLSCREEN,
            textColor = Colors.clips_editor_text,
            bgColor = Colors.clips_editor_tooltip_background,
            dimAmount = 0.6f,
            withCloseButton = false,
            navigationBarStyle = NavigationBarStyle.DARK,
            dismissDuration = TOOLTIP_DISMISS_DURATION_MS,
            onDismissed = { reason ->
                tooltip.setShown.invoke()
                dismissTooltips()
                onFinished?.invoke()
            },
        )
    }

    /**
     * Each tooltip carries its title, its stored shown-state check and setter in ClipsBridge, and
     * how far below its view's top it is anchored.
     */
    private enum class ClipsFragmentEditorTooltip(
        @StringRes val titleId: Int,
        val needShow: () -> Boolean,
        val setShown: () -> Unit,
        val verticalShift: () -> Int,
    ) {
        TIMELINE(
            titleId = Strings.clips_editor_timeline_tooltip,
            needShow = { !ClipsBridge.get().tooltips().isTimelineTooltipShown() },
            setShown = { ClipsBridge.get().tooltips().setTimelineTooltipShown(true) },
            verticalShift = { TOOLTIP_HEIGHT },
        ),
        FRAGMENTS(
            titleId = Strings.clips_editor_fragments_tooltip,
            needShow = { !ClipsBridge.get().tooltips().isFragmentsTooltipShown() },
            setShown = { ClipsBridge.get().tooltips().setFragmentsTooltipShown(true) },
            verticalShift = { durationHeight },
        ),
        ;
    }

    /**
     * Asks the presenter to split the selected fragment at the playhead, measured from the
     * fragment's source start. Example: position 1500 with fragmentStartMs 2000 gives 3500.
     */
    private fun insertSplitAtPosition(videoSticker: ClipsVideoSticker) {
        val rowNum = selectedIndex ?: return
        val fragment = videoSticker.videoDataList.getOrNull(rowNum) ?: return
        val newStartMs = videoSticker.currentPosition + fragment.fragmentStartMs

        presenter?.onFragmentSplit(rowNum, newStartMs)

        videoSticker.refresh()
    }

    /**
     * Ignores info equal to the current value. New info is realigned at once only while a sticker
     * is bound; otherwise it waits for the next full bind.
     */
    fun setMusicInfo(musicInfo: StoryMusicInfo?) {
        if (musicInfo == this.musicInfo)
        {
            return
        }

        this.musicInfo = musicInfo

        val musicVideoSticker = videoSticker ?: return

        adjustMusicForClips(musicVideoSticker)
        editorCallback?.syncMusicPosition(musicVideoSticker.startTimeMs, false)
    }

    companion object {
        /**
         * Height of the duration row, used to shift the fragments tooltip: 50 dp on XXHDPI and
         * XXXHDPI screens, 28 dp on others.
         */
        val durationHeight: Int
            get() =
                when (Density.current()) {
                    Density.XXHDPI,
                    Density.XXXHDPI,
                    -> Screen.dp(50)

                    else -> Screen.dp(DURATION_HEIGHT)
                }

        /**
         * Shift for the timeline tooltip: 60 dp on XXHDPI and XXXHDPI screens, 40 dp on others.
         */
        val TOOLTIP_HEIGHT: Int
            get() =
                when (Density.current()) {
                    Density.XXHDPI,
                    Density.XXXHDPI,
                    -> Screen.dp(60)

                    else -> Screen.dp(TOOLTIP_HEIGHT_BASE)
                }

        private val FRAGMENT_TOOLTIP_WIDTH = Screen.dp(FRAGMENT_TOOLTIP_WIDTH_FALLBACK)

        private const val ANIMATION_DURATION_MS = 200L

        private const val PROGRESS_UPDATE_INTERVAL_MS = 15L

        private const val TRIMMING_MIN_DURATION_MS = 600L

        private const val HINT_MIN_DURATION_MS = 3000L

        private const val HINT_DELAY_MS = 1000L

        private const val FLOAT_TOLERANCE_MS = 50L

        private const val TOLERANCE_MS = 30

        /**
         * Reverses a clip into a new "_reversed" file under the clips video folder and returns it.
         * The two helper files are deleted whether or not reversal succeeds. On failure the
         * partial output is deleted too and the exception is rethrown to the caller's error
         * handler.
         */
        @Throws(IOException::class)
        private fun reverseVideoFile(videoDataItem: ClipVideoData): File {
            val videoFile = videoDataItem.file
            val privateFiles = AppFiles.privateFiles
            val outputFile = privateFiles
                .newFile(
                    PrivateSubdir.CLIPS_VIDEO,
                    videoFile.nameWithoutExtension + "_reversed",
                    "mp4",
                )
            val intermediateFile = privateFiles
                .newFile(
                    PrivateSubdir.CLIPS_VIDEO,
                    videoFile.nameWithoutExtension + "_keyFrame_0",
                    "mp4",
                )

            val transcodeVideoFile = privateFiles
                .newFile(
                    PrivateSubdir.CLIPS_VIDEO,
                    videoFile.nameWithoutExtension + "_keyFrame_original",
                    "mp4",
                )

            try {
                VideoReverser(
                    videoFile,
                    outputFile,
                    intermediateFile,
                    transcodeVideoFile,
                    ClipsBridge.get().features().isHwEncodingEnabled(),
                ).reverse(true)
            } catch (e: Exception) {
                outputFile.deleteQuietly()
                throw e
            } finally {
                intermediateFile.deleteQuietly()
                transcodeVideoFile.deleteQuietly()
            }

            return outputFile
        }

        private const val DURATION_HEIGHT = 28

        private const val TOOLTIP_HEIGHT_BASE = 40

        private const val FRAGMENT_TOOLTIP_WIDTH_FALLBACK = 40

        private const val TOOLTIP_DISMISS_DURATION_MS = 3000L

        private const val DELAY_BEFORE_SHOW_TOOLTIP = 1000L
    }
}
