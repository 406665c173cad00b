/*
 * Drives the message-history RecyclerView of a conversation screen. It builds the list with its
 * layout manager, decorations, swipe-to-reply and scroll-button controllers, and passes entries,
 * profiles, sync state, audio progress and similar data on to MsgListAdapter. History arrives
 * through setHistory, which shows either a delayed loading state, an empty state or updated
 * entries. After updates and when scrolling stops, a debounced handler task reads the visible
 * range and reports visible messages, visible ranges and preload requests to MsgListCallbacks.
 * Scroll positions are saved and restored as ScrollAnchor values. The owner calls onAttached and
 * onDetached around visibility and release at the end, which undoes what init registered.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list

import android.os.Handler
import android.os.SystemClock
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.concurrent.DelayedTasks
import com.vk.core.extensions.fadeIn
import com.vk.core.extensions.setMarginTop
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.Screen
import com.vk.core.util.getColorAttr
import com.vk.core.util.getDrawableCompat
import com.vk.extensions.visible
import com.vk.im.engine.internal.causation.createCausation
import com.vk.im.engine.internal.flow.AttachesFlow
import com.vk.im.engine.internal.loader.MsgLoader
import com.vk.im.engine.models.Direction
import com.vk.im.engine.models.ExperimentsProvider
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesIds
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.SyncState
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.WithCacheUrl
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgIdType
import com.vk.im.engine.utils.collection.IntCollection
import com.vk.im.ui.ImUiModule
import com.vk.im.ui.R
import com.vk.im.ui.components.common.MsgAction
import com.vk.im.ui.components.common.NotifyHelper
import com.vk.im.ui.components.common.NotifyId
import com.vk.im.ui.components.install_vk_me.InstallVkMeLauncher
import com.vk.im.ui.components.viewcontrollers.MsgListHost
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapter
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.ViewFinder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsg
import com.vk.im.ui.components.viewcontrollers.msg_list.controller.EmptyStateController
import com.vk.im.ui.components.viewcontrollers.msg_list.controller.ScrollController
import com.vk.im.ui.components.viewcontrollers.msg_list.controller.VisibilityController
import com.vk.im.ui.components.viewcontrollers.msg_list.entry.EntryList
import com.vk.im.ui.components.viewcontrollers.msg_list.scrollbutton.MentionController
import com.vk.im.ui.components.viewcontrollers.msg_list.scrollbutton.ScrollToBottomButton
import com.vk.im.ui.components.viewcontrollers.msg_list.scrollbutton.ScrollToBottomController
import com.vk.im.ui.components.viewcontrollers.msg_list.scrollbutton.ScrollToMentionButton
import com.vk.im.ui.components.viewcontrollers.popup.PopupManager
import com.vk.im.ui.hacks.ImDirtyHacks
import com.vk.im.ui.imUiModule
import com.vk.im.ui.media.audio.AudioTrack
import com.vk.im.ui.reporters.MsgActionsReporter
import com.vk.im.ui.utils.TimeChangeReceiver
import com.vk.im.ui.utils.recycler.HideKeyboardScrollListener
import com.vk.im.ui.utils.recycler.PaddingItemDecoration
import com.vk.im.ui.utils.recycler.VisibleRangeScrollListener
import com.vk.im.ui.views.ScrollToBottomView
import com.vk.im.ui.views.span.SpanClickListener
import com.vk.im.ui.views.span.SpanLongClickListener
import com.vk.im.ui.views.sticker.StickerAnimationState
import com.vk.metrics.eventtracking.VkTracker
import com.vk.navigation.ActivityLauncher

/**
 * The optional pool is shared with the RecyclerView. hasScrollToBottom and hasSwipeToReply decide
 * whether the scroll-to-bottom controller and the ItemTouchHelper are attached in init, and the
 * same flags decide whether release detaches them.
 */
class MsgListVc(
    inflater: LayoutInflater,
    container: ViewGroup,
    pool: RecyclerView.RecycledViewPool? = null,
    parentController: MsgListHost? = null,
    private val launcher: ActivityLauncher,
    private val hasScrollToBottom: Boolean,
    private val hasSwipeToReply: Boolean,
    private val experimentsProvider: ExperimentsProvider,
    uiModule: ImUiModule = imUiModule()
) {
    /**
     * Every call into the listener is null-safe, so an unset listener silently drops events.
     * postInvalidateMessagesSyncState goes further and schedules nothing while this is null.
     */
    var callbacks: MsgListCallbacks? = null

    /**
     * The optional host is attached to the list in init, told about attach and detach, and
     * detached and released in release.
     */
    private var parentController: MsgListHost? = parentController

    // Context
    private val context = container.context
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this object. Its posts are grouped by the companion tokens so that each kind can be
     * cancelled on its own.
     */
    private val handler = Handler()
    /**
     * Registered at the end of init and unregistered in release. A system time change makes the
     * adapter re-render its dates.
     */
    private val timeChangeReceiver = TimeChangeReceiver(context) { invalidateDate() }

    // Views
    val rootView: View = inflater.inflate(R.layout.vkim_msg_list, container, false)!!
    /**
     * Every view below is looked up once from the inflated layout, so the layout must contain all
     * of these ids or construction fails.
     */
    private val recyclerView: RecyclerView = rootView.findViewById(R.id.list)
    private val progressView: View = rootView.findViewById(R.id.progress)
    private val emptyView: View = rootView.findViewById(R.id.empty)
    private val emptyTitle: TextView = rootView.findViewById(R.id.empty_title)
    private val emptySubtitle: TextView = rootView.findViewById(R.id.empty_subtitle)
    private val stickyDateView: TextView = rootView.findViewById(R.id.msg_list_sticky_date)
    private val scrollToBottomView: ScrollToBottomView = rootView.findViewById(R.id.scroll_to_bottom)
    private val scrollToMentionView: ScrollToBottomView = rootView.findViewById(R.id.scroll_to_mention)

    // Adapter and decorations
    private val adapter = MsgListAdapter(inflater, uiModule.msgViewProvider(), uiModule.attachViewProvider())
    /**
     * The lambda hands the layout manager the same dynamic offset that instant scroll-to-message
     * uses.
     */
    private val layoutManager = MsgListLinearLayoutManager(context, RecyclerView.VERTICAL, false) { computeScrollOffset() }
    /**
     * Only the 12dp bottom padding is fixed here. The top padding is set later by
     * updateDecorationOffset.
     */
    private val spacingDecoration = PaddingItemDecoration(0, 0, 0, Screen.dp(12))
    private val itemDecoration = ItemDecorationImpl(adapter, context)

    // Swipe to reply
    private val swipeToReplyCallback = SwipeToReplyCallback(context) {
        // The swipe callback casts the swiped holder to VhMsg and forces its msg to be non-null,
        // so only message holders with a bound message may be swipeable.
        VkTracker.logEvent("messages_reply_swipe")
        callbacks?.onMsgAction(MsgAction.REPLY, (it as VhMsg).msg!!)
    }
    /**
     * Attached to the list only when hasSwipeToReply is true.
     */
    private val itemTouchHelper = ItemTouchHelper(swipeToReplyCallback)

    // Scroll listeners
    private val scrollListener = ScrollListener()
    /**
     * Forwards its argument to the host callbacks so the keyboard can be hidden on vertical
     * scrolling. It is only registered between onAttached and onDetached.
     */
    private val hideKeyboardVerticalScrollListener = HideKeyboardScrollListener(context, true, false) { callbacks?.onHideKeyboard(it) }
    /**
     * Receives this controller itself. Like the other scroll listeners, it is active only while
     * attached.
     */
    private val visibilityScrollListener = VisibilityScrollListener(this)
    /**
     * Registered once in init and never removed, so it keeps clearing pendingScrollTarget and
     * scheduling range updates even while detached.
     */
    private val scrollStateListener = ScrollStateListener()

    // Controllers
    private val emptyStateController = EmptyStateController(rootView)
    /**
     * The empty-state, scroll and visibility controllers share the same recycler, layout manager
     * and adapter. The visibility controller builds on the other two.
     */
    private val scrollController = ScrollController(recyclerView, layoutManager, adapter)
    private val visibilityController = VisibilityController(recyclerView, emptyStateController, scrollController)
    /**
     * The callbacks supply the button with state from this class: history below, the unread mark,
     * whether the latest entry is visible, and the unread count.
     */
    private val scrollToBottomController = ScrollToBottomController(
        scrollToBottomView,
        ScrollToBottomButton(scrollToBottomView),
        BottomButtonCallbacks()
    )
    private val scrollToMentionController = MentionController(
        scrollToMentionView,
        ScrollToMentionButton(scrollToMentionView),
        MentionButtonCallbacks()
    )
    /**
     * Hosts every action and confirmation dialog shown below. It is released in release.
     */
    private val popupManager = PopupManager(context)

    // Helpers
    var hasUnreadMark = false

    // State
    private var attached = false
    /**
     * Set by scrollToAnchor so that isAtLatest and getScrollAnchor can report where the list is
     * heading before layout catches up. Any onScrolled callback clears it.
     */
    private var pendingScrollTarget: ScrollAnchor? = null
    private var topOffset = 0
    private var bottomPadding = 0
    private var shown = false
    /**
     * Mirrors what was last handed to the adapter. It is replaced by an empty list for the loading
     * and empty states, and index lookups such as scrollToMsg and AttachUrlProvider read from it.
     */
    private var entryList = EntryList()
    /**
     * Together with stickersPaused, this feeds updateStickerAnimation. A disabled state wins over
     * a paused one.
     */
    private var stickersEnabled = true
    private var stickersPaused = false
    private var dialog: Dialog? = null
    /**
     * Attached to and detached from the recycler in step with onAttached and onDetached.
     */
    private var msgLoader: MsgLoader? = null

    /**
     * The layout manager is set before the adapter is swapped in. The item animator is turned off
     * so that entry updates apply without animation.
     */
    init {
        // Layout manager
        layoutManager.setRecycleChildrenOnDetach(true)

        // Recycler
        recyclerView.layoutManager = layoutManager
        // Tells the RecyclerView its own size does not depend on adapter contents, which avoids a
        // relayout of the list frame on every change.
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(spacingDecoration)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.addOnScrollListener(scrollStateListener)
        recyclerView.setRecycledViewPool(pool)
        recyclerView.swapAdapter(adapter, false)
        recyclerView.itemAnimator = null

        // Adapter
        adapter.setListener(AdapterListener(this))
        adapter.setExperimentsProvider(this.experimentsProvider)
        adapter.setHost(this.parentController)

        // Bind components
        if (hasScrollToBottom) scrollToBottomController.attach(recyclerView)
        if (hasSwipeToReply) itemTouchHelper.attachToRecyclerView(recyclerView)

        // Attach host
        this.parentController?.attach(launcher.context, recyclerView)

        // setHistory(null, null) queues the delayed loading state, so a fresh list shows progress
        // after 150ms unless real history arrives first.
        setStackFromEnd(false)
        setEmptyTitle(context.getString(R.string.vkim_msg_list_empty))
        setHistory(null, null)
        setTopOffset(topOffset)
        setBottomPadding(bottomPadding)
        timeChangeReceiver.register()
    }

    /**
     * Returns an offset 30% of the way down the area above the bottom padding. Example: bottom
     * 1000 and bottomPadding 100 give 100 + (900 * 0.3) = 370. Before layout, when bottom is 0, it
     * falls back to bottomPadding alone.
     */
    private fun computeScrollOffset() =
        if (recyclerView.bottom != 0) {
            bottomPadding + ((recyclerView.bottom - bottomPadding) * 0.3f).toInt()
        } else {
            bottomPadding
        }

    fun setStackFromEnd(stackFromEnd: Boolean) {
        layoutManager.setStackFromEnd(!stackFromEnd)
    }

    fun setEmptyTitle(title: CharSequence?) {
        emptyTitle.text = title
    }

    fun setEmptySubtitleVisible(visible: Boolean) {
        emptySubtitle.visible(visible)
    }

    /**
     * Only flips the visibility controller on when the list is also attached.
     */
    fun setShown(shown: Boolean) {
        this.shown = shown
        updateVisibilityController()
    }

    fun setAttachesFlow(flow: AttachesFlow?) {
        adapter.setAttachesFlow(flow)
    }

    /**
     * The same flag is used for disabling stickers and for pausing them, so both setters simply
     * re-evaluate the combined state.
     */
    fun setStickersEnabled(stickersEnabled: Boolean) {
        this.stickersEnabled = stickersEnabled
        updateStickerAnimation()
    }

    fun setStickersPaused(stickersPaused: Boolean) {
        this.stickersPaused = stickersPaused
        updateStickerAnimation()
    }

    /**
     * Installs AttachUrlProvider so the loader can ask for cached attachment urls by adapter
     * position. release removes the provider again.
     */
    fun setMsgLoader(msgLoader: MsgLoader?) {
        this.msgLoader = msgLoader
        msgLoader?.setUrlProvider(AttachUrlProvider())
    }

    fun getFirstItemId(): Long {
        return adapter.getFirstItemId()
    }

    fun setLastViewedItemId(lastViewedItemId: Long) {
        adapter.setLastViewedItemId(lastViewedItemId)
    }

    fun setSpanClickListener(listener: SpanClickListener?) {
        adapter.setSpanClickListener(listener)
    }

    fun setSpanLongClickListener(listener: SpanLongClickListener?) {
        adapter.setSpanLongClickListener(listener)
    }

    /**
     * Adds the scroll listeners that are only active while attached, resumes stickers and the
     * loader, refreshes dates and sync status, and schedules an initial visible-range pass. Here
     * the causation is this controller.
     */
    fun onAttached() {
        attached = true
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(hideKeyboardVerticalScrollListener)
        recyclerView.addOnScrollListener(visibilityScrollListener)
        parentController?.onAttached()
        visibilityController.setActive(shown)
        setStickersPaused(false)
        msgLoader?.attach(recyclerView)
        invalidateDate()
        postInvalidateMessagesSyncState()
        scheduleVisibleRangeUpdate(this)
    }

    /**
     * Reverses onAttached step by step, also hiding both scroll buttons and cancelling the pending
     * sync-state and visible-range tasks. attached is cleared last.
     */
    fun onDetached() {
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.removeOnScrollListener(hideKeyboardVerticalScrollListener)
        recyclerView.removeOnScrollListener(visibilityScrollListener)
        parentController?.onDetached()
        visibilityController.setActive(false)
        scrollToBottomController.hide()
        scrollToMentionController.hide()
        setStickersPaused(true)
        msgLoader?.detach(recyclerView)
        cancelSyncStateTask()
        cancelInvalidateDate()
        attached = false
    }

    fun onStart() {
        scrollToBottomController.show()
        scrollToMentionController.show()
    }

    /**
     * Undoes init. The handler's removeCallbacksAndMessages(null) drops every pending post
     * whatever its token, including the delayed loading state.
     */
    fun release() {
        timeChangeReceiver.unregister()
        recyclerView.swapAdapter(null, false)
        parentController?.detach(recyclerView)
        parentController?.onRelease()
        handler.removeCallbacksAndMessages(null)
        if (hasScrollToBottom) scrollToBottomController.detach(recyclerView)
        if (hasSwipeToReply) itemTouchHelper.attachToRecyclerView(null)
        msgLoader?.setUrlProvider(null)
        popupManager.release()
    }

    /**
     * Each call first cancels any loading state still waiting. A null list shows progress only if
     * nothing else arrives within 150ms, an empty list shows the empty state at once, and
     * otherwise the entries and optional diff go to the adapter.
     */
    fun setHistory(causation: Any?, entries: EntryList?, diff: DiffUtil.DiffResult? = null) {
        handler.removeCallbacksAndMessages(HISTORY_LOADING_TOKEN)
        when {
            entries == null -> handler.postAtTime(::setHistoryLoading, HISTORY_LOADING_TOKEN, SystemClock.uptimeMillis() + 150L)
            entries.isEmpty() -> showEmptyState()
            else -> updateEntries(causation, entries, diff)
        }
    }

    /**
     * Runs from the delayed handler post. It clears the adapter and fades in the progress view.
     */
    private fun setHistoryLoading() {
        entryList = EntryList()
        progressView.fadeIn(150L)
        emptyView.visibility = View.GONE
        adapter.setEntries(entryList)
        scrollToBottomController.show()
        scrollToMentionController.show()
    }

    /**
     * The subtitle is shown only when the current dialog is a chat. With no dialog it stays
     * hidden.
     */
    private fun showEmptyState() {
        entryList = EntryList()
        progressView.visibility = View.GONE
        emptyView.fadeIn(150L)
        emptySubtitle.visible(dialog?.isChat ?: false)
        adapter.setEntries(entryList)
        scrollToBottomController.show()
        scrollToMentionController.show()
    }

    /**
     * Item decorations are invalidated only when a diff is given, because a diff updates items in
     * place. Sync-state and visible-range work is scheduled only while attached.
     */
    private fun updateEntries(causation: Any?, entries: EntryList, diff: DiffUtil.DiffResult?) {
        entryList = entries
        progressView.visibility = View.GONE
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        adapter.setEntries(entries, diff)
        if (diff != null) recyclerView.invalidateItemDecorations()
        if (attached) {
            postInvalidateMessagesSyncState()
            scheduleVisibleRangeUpdate(causation)
        }
    }

    private fun updateSwipeTarget() {
        visibilityController.refresh()
    }

    /**
     * Set top offset value that need update sticky header position offset
     */
    fun setTopOffset(topOffset: Int) {
        // Skips all work when the offset is unchanged. Otherwise it moves the list padding and the
        // sticky date, then refreshes the visibility controller.
        if (this.topOffset != topOffset) {
            this.topOffset = topOffset
            updateDecorationOffset(topOffset)
            updateStickyDateOffset(topOffset)
            updateSwipeTarget()
        }
    }

    /**
     * Update decoration offset
     */
    private fun updateDecorationOffset(topOffset: Int) {
        // Keeps a base top gap of 4dp on top of the caller's offset. Example: an offset of 56
        // gives a top padding of 4dp + 56.
        spacingDecoration.setTopPadding(Screen.dp(4) + topOffset)
        recyclerView.invalidateItemDecorations()
    }

    /**
     * Update top sticky header offset
     */
    private fun updateStickyDateOffset(topOffset: Int) {
        stickyDateView.setMarginTop(topOffset)
    }

    /**
     * Only stores the value and triggers no relayout. computeScrollOffset, scrollToUnread and
     * getScrollBehavior read it on their next call.
     */
    fun setBottomPadding(offset: Int) {
        bottomPadding = offset
    }

    fun setMember(member: Member) {
        adapter.setMember(member)
    }

    /**
     * Re-showing the scroll buttons lets them pick up the new dialog's unread and mention counts
     * through the callback classes.
     */
    fun setDialog(dialog: Dialog?) {
        this.dialog = dialog
        adapter.setDialog(dialog)
        scrollToBottomController.show()
        scrollToMentionController.show()
    }

    fun setSyncState(syncState: SyncState) {
        adapter.setSyncState(syncState)
    }

    fun setProfiles(profiles: ProfilesSimpleInfo) {
        adapter.setProfiles(profiles)
    }

    fun setProfilesIds(profilesIds: ProfilesIds) {
        // An empty set is ignored, so the adapter keeps the ids it already had.
        if (profilesIds.isNotEmpty()) {
            adapter.setProfilesIds(profilesIds)
        }
    }

    fun setMsgLocalIds(msgLocalIds: IntCollection) {
        adapter.setMsgLocalIds(msgLocalIds)
    }

    fun setUploadProgress(progressValue: SparseIntArray, progressMax: SparseIntArray) {
        adapter.setUploadProgress(progressValue, progressMax)
    }

    fun setSelectedItem(vkId: Int) {
        adapter.setSelectedItem(vkId)
    }

    fun setHighlightedItem(vkId: Int) {
        adapter.setHighlightedItem(vkId)
    }

    fun setAudioTrack(audioTrack: AudioTrack?) {
        adapter.setAudioTrack(audioTrack)
    }

    fun setAudioProgress(mode: Int, isMediaPlayer: Boolean, isPlaying: Boolean, positionMsec: Float) {
        adapter.setAudioProgress(mode, isMediaPlayer, isPlaying, positionMsec)
    }

    /**
     * Besides updating the adapter, this notifies the host that an attachment changed.
     */
    fun setAttach(attach: Attach) {
        adapter.setAttach(attach)
        parentController?.onAttachChanged()
    }

    fun setMsgState(msg: Msg, state: Int) {
        adapter.setMsgState(msg, state)
    }

    private fun updateVisibilityController() {
        // The controller is active only while the list is both attached and shown.
        visibilityController.setActive(attached && shown)
    }

    private fun updateStickerAnimation() {
        when {
            !stickersEnabled -> adapter.setStickerAnimationState(StickerAnimationState.DISABLE)
            stickersPaused -> adapter.setStickerAnimationState(StickerAnimationState.PAUSE)
            else -> adapter.setStickerAnimationState(StickerAnimationState.PLAY)
        }
    }

    fun onStop() {
        adapter.onStop()
    }

    internal fun invalidateDate() {
        adapter.invalidateDate()
    }

    /**
     * Walks only the children currently laid out, so off-screen items are never searched. Every
     * holder in this list must implement ViewFinder, otherwise the cast throws.
     */
    fun findChildViewById(id: Int): View? {
        for (i in 0 until recyclerView.childCount) {
            val itemView = recyclerView.getChildAt(i)
            val vh = recyclerView.findContainingViewHolder(itemView) as ViewFinder?
            val childView = vh?.findView(id)
            if (childView != null) return childView
        }
        return null
    }

    /**
     * Finds, from the bottom of the visible range, the id of a message greater than the given one
     */
    fun findNextMsgId(msgId: Int): Int {
        // Returns -1 when nothing is laid out or when no visible message has a larger vkId.
        // Non-message entries are skipped.
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        if (firstVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition != RecyclerView.NO_POSITION) {
            for (position in lastVisiblePosition downTo firstVisiblePosition) {
                val item = adapter.getEntry(position) ?: continue
                if (item.isMsg() && item.msg!!.vkId > msgId) {
                    return item.msg!!.vkId
                }
            }
        }
        return -1
    }

    /**
     * Determines whether the latest entry is visible or is the pending scroll target
     */
    fun isAtLatest(): Boolean {
        // An empty adapter, or one whose first entry is a loading placeholder, is never treated as
        // being at the latest entry.
        val isEmpty = adapter.itemCount == 0
        val isPreloading = adapter.getFirstEntry()?.isLoading() ?: false
        if (isEmpty || isPreloading) return false

        // A pending scroll target that points at the latest position counts as already there, even
        // before layout has moved the list.
        pendingScrollTarget?.let {
            val position = adapter.getPositionOf(it.itemId)
            if (adapter.isLatestPosition(position)) return true
        }

        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        return adapter.isLatestPosition(lastVisiblePosition)
    }

    /**
     * Returns null before layout. A pending target wins over the current layout. Otherwise the
     * anchor is the bottom-most visible message, saved with its decorated top, so restoring it
     * puts that message back at the same height.
     */
    fun getScrollAnchor(): ScrollAnchor? {
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        if (firstVisiblePosition == RecyclerView.NO_POSITION || lastVisiblePosition == RecyclerView.NO_POSITION) return null

        pendingScrollTarget?.let { return it }

        for (position in lastVisiblePosition downTo firstVisiblePosition) {
            val item = adapter.getEntry(position) ?: continue
            val isMessage = item.isMsg()
            if (isMessage) {
                val localId = adapter.getItemId(position)
                val view = layoutManager.findViewByPosition(position)
                if (view != null) {
                    val offset = layoutManager.getDecoratedTop(view)
                    return ScrollAnchor(localId, offset, false)
                }
            }
        }

        return null
    }

    /**
     * Does nothing when there are no entries or when the anchor's item is no longer in the
     * adapter. stopScroll keeps an ongoing fling from overriding the jump.
     */
    fun scrollToAnchor(anchor: ScrollAnchor?) {
        if (anchor == null || entryList.isEmpty()) return
        val position = adapter.getPositionOf(anchor.itemId)
        if (position >= 0) {
            pendingScrollTarget = anchor
            if (anchor.stopScroll) {
                recyclerView.stopScroll()
            }
            layoutManager.scrollToPositionWithOffset(position, anchor.offset)
        }
    }

    fun scrollToMsg(msgIdType: MsgIdType, id: Int, highlight: Boolean = true) {
        // Uses the index in entryList as an adapter position, so entryList must match what the
        // adapter holds.
        val position = entryList.indexOf(msgIdType, id)
        if (position >= 0) {
            scrollToPosition(position, highlight)
        }
    }

    fun scrollToUnread() {
        // Requires a dialog to have been set. With none, the non-null assertion throws.
        val dialog = dialog!!
        val position = entryList.indexOfUnread(dialog)
        if (position >= 0) {
            // Places the first unread entry at bottomPadding from the top.
            scrollToAnchor(ScrollAnchor(adapter.getItemId(position), bottomPadding, true))
        }
    }

    fun scrollToBottom() {
        // Targets the last adapter item with offset 0.
        if (entryList.isEmpty()) return
        val position = adapter.itemCount - 1
        scrollToAnchor(ScrollAnchor(adapter.getItemId(position), 0, true))
    }

    fun scrollToTop() {
        if (entryList.isEmpty()) return
        val position = adapter.itemCount - 1
        scrollToAnchor(ScrollAnchor(adapter.getItemId(position), Int.MIN_VALUE, true))
    }

    private fun scrollToPosition(position: Int, highlight: Boolean) {
        // A fully visible message is only re-aligned when highlight is true. Otherwise nothing
        // scrolls.
        when (getScrollBehavior(position)) {
            ScrollToMsgBehavior.NO_SCROLL -> if (highlight) scrollToAnchor(ScrollAnchor(adapter.getItemId(position), computeScrollOffset(), true))
            ScrollToMsgBehavior.SMOOTH -> recyclerView.smoothScrollToPosition(position)
            ScrollToMsgBehavior.INSTANT -> scrollToAnchor(ScrollAnchor(adapter.getItemId(position), computeScrollOffset(), true))
        }
    }

    /**
     * DELETE acts on the whole selection. SPAM, PIN, UNPIN and every other action use only the
     * first message. The reporter records both when the menu is shown and when it is dismissed.
     */
    fun showMsgsActionsDialog(msgs: Collection<Msg>, actions: List<MsgAction>, deleteForAllAvailable: Boolean, deleteForAllChecked: Boolean) {
        if (msgs.isEmpty()) return
        val onSelectListener: (MsgAction) -> Unit = {
            when (it) {
                MsgAction.DELETE -> showMsgsDeleteSubmitDialog(msgs, deleteForAllAvailable, deleteForAllChecked)
                MsgAction.SPAM -> showMsgMarkAsSpamSubmitDialog(msgs.first())
                MsgAction.PIN -> showPinnedMsgAttachSubmitDialog(msgs.first())
                MsgAction.UNPIN -> showPinnedMsgDetachSubmitDialog(msgs.first())
                else -> callbacks?.onMsgAction(it, msgs.first())
            }
        }
        MsgActionsReporter.onActionsShown()
        popupManager.msgDialogs().showActions(actions, onSelectListener) { MsgActionsReporter.onActionsDismissed() }
    }

    /**
     * The pin request is sent to the callbacks only after the user confirms.
     */
    fun showPinnedMsgAttachSubmitDialog(msg: Msg) {
        popupManager.pinDialogs().showAttachSubmit(actionCallback = {
            callbacks?.onPinMsg(msg)
        })
    }

    /**
     * notifyApi is passed through to the progress dialog as given.
     */
    fun showPinnedMsgAttachProgressDialog(notifyApi: Boolean) {
        popupManager.pinDialogs().showAttachProgress(actionCallback = {
            callbacks?.onPinnedMsgAttachProgress()
        }, notifyApi = notifyApi)
    }

    fun dismissPinnedMsgDialog() {
        popupManager.pinDialogs().dismissDialog()
    }

    fun showPinnedMsgDetachSubmitDialog(msg: Msg) {
        popupManager.pinDialogs().showDetachSubmit({
            callbacks?.onUnpinMsg(msg)
        })
    }

    fun showPinnedMsgDetachProgressDialog(notifyApi: Boolean) {
        popupManager.pinDialogs().showDetachProgress(actionCallback = {
            callbacks?.onUnpinProgress()
        }, notifyApi = notifyApi)
    }

    fun dismissPinnedDialog() {
        popupManager.pinDialogs().dismissPinned()
    }

    private fun showMsgsDeleteSubmitDialog(msgs: Collection<Msg>, deleteForAllAvailable: Boolean, deleteForAllChecked: Boolean) {
        val onSubmitListener: (Boolean) -> Unit = { forAll: Boolean ->
            callbacks?.onMsgsDelete(msgs, forAll)
        }
        popupManager.msgDialogs().showDeleteSubmit(msgs.size, deleteForAllAvailable, deleteForAllChecked, onSubmitListener)
    }

    /**
     * The optional callback runs after onMsgsDelete, and only on submit.
     */
    fun showMsgDeleteSubmitDialog(msg: Msg, deleteForAllAvailable: Boolean, deleteForAllChecked: Boolean, callback: (() -> Unit)?) {
        val onSubmitListener: (Boolean) -> Unit = { forAll: Boolean ->
            callbacks?.onMsgsDelete(listOf(msg), forAll)
            callback?.invoke()
        }
        popupManager.msgDialogs().showDeleteSubmit(1, deleteForAllAvailable, deleteForAllChecked, onSubmitListener)
    }

    fun showMsgDeleteProgressDialog() {
        popupManager.msgDialogs().showDeleteProgress { callbacks?.onMsgsDeleteProgress() }
    }

    fun dismissMsgDeleteDialog() {
        popupManager.msgDialogs().dismissDeleteDialog()
    }

    fun showMsgMarkAsSpamSubmitDialog(msg: Msg) {
        popupManager.msgDialogs().showSpamSubmit(1) { callbacks?.onMarkAsSpam(msg) }
    }

    fun showMsgMarkAsSpamProgressDialog() {
        popupManager.msgDialogs().showSpamProgress { callbacks?.onMarkAsSpamProgress() }
    }

    fun dismissMsgSpamDialog() {
        popupManager.msgDialogs().dismissSpamDialog()
    }

    fun showNotify(notifyId: NotifyId) {
        NotifyHelper.showNotify(notifyId)
    }

    fun showError(t: Throwable) {
        NotifyHelper.showError(t)
    }

    fun showInstallVkMe(imDirtyHacks: ImDirtyHacks, loadFromStore: Boolean, profileId: Int) {
        InstallVkMeLauncher.show(context, imDirtyHacks, loadFromStore, profileId)
    }

    private fun cancelSyncStateTask() {
        DelayedTasks.cancel(SYNC_STATE_TOKEN)
    }

    /**
     * Skipped entirely while no callbacks are set. Otherwise it schedules a status refresh under
     * SYNC_STATE_TOKEN, and cancelSyncStateTask removes it.
     */
    private fun postInvalidateMessagesSyncState() {
        if (callbacks == null) return
        DelayedTasks.post(SYNC_STATE_TOKEN, getFirstItemId()) {
            adapter.invalidateStatusViews()
        }
    }

    private fun cancelInvalidateDate() {
        handler.removeCallbacksAndMessages(VISIBLE_RANGE_TOKEN)
    }

    /**
     * Debounces work by 64ms, since any earlier post under the same token is cancelled first.
     * While the adapter still has pending updates, the task reposts itself so that positions are
     * read only after layout settles.
     */
    private fun scheduleVisibleRangeUpdate(causation: Any?) {
        cancelInvalidateDate()
        handler.postAtTime({
            if (recyclerView.hasPendingAdapterUpdates()) {
                scheduleVisibleRangeUpdate(causation)
            } else {
                updateVisibleRange(causation)
            }
        }, VISIBLE_RANGE_TOKEN, SystemClock.uptimeMillis() + 64L)
    }

    private fun updateVisibleRange(causation: Any?) {
        val firstViewPosition = layoutManager.findFirstVisibleItemPosition()
        val lastViewPosition = layoutManager.findLastVisibleItemPosition()
        val itemCount = layoutManager.itemCount

        if (firstViewPosition != RecyclerView.NO_POSITION && lastViewPosition != RecyclerView.NO_POSITION) {
            invalidateVisibleRange(causation, firstViewPosition, lastViewPosition, itemCount)
        }
    }

    /**
     * Both visible positions must lie inside entryList. Otherwise nothing is reported, which
     * protects the entryList.get calls below.
     */
    private fun invalidateVisibleRange(causation: Any?, firstViewPosition: Int, lastViewPosition: Int, itemCount: Int) {
        if (firstViewPosition >= 0 && firstViewPosition < entryList.size() &&
            lastViewPosition >= 0 && lastViewPosition < entryList.size()) {
            // Notify listener about currently visible msg
            val visibleMsg = MsgFinder.findVisibleMsg(layoutManager, recyclerView, entryList, firstViewPosition, lastViewPosition)
            if (visibleMsg != null) callbacks?.onMsgVisible(visibleMsg)

            // Notify listener about currently visible range
            VisibleRangeHelper.computeVisibility(recyclerView, adapter, firstViewPosition, lastViewPosition) {
                msgs, visibilityInfo -> callbacks?.onVisibleRange(msgs, visibilityInfo)
            }

            // Notify listener if more messages need to load
            val droppedMarkCount = callbacks?.preloadCount(Direction.AFTER)
            // Asks to load newer history when the last visible position is within the preload
            // count of the end and the tail entry is a loading placeholder. Example: a count of 5,
            // last position 40 and 45 items give 45 >= 45.
            if (droppedMarkCount != null && lastViewPosition + droppedMarkCount >= itemCount) {
                val adapterEntry = entryList.get(entryList.size() - 1)
                if (adapterEntry.isLoading()) callbacks?.loadMore(causation, adapterEntry.valueDirection)
            }

            val loadedMarkCount = callbacks?.preloadCount(Direction.BEFORE)
            // The mirror check at the head. Example: a count of 5 and first position 3 give -2 <=
            // 0, so a loading head entry requests older history.
            if (loadedMarkCount != null && firstViewPosition - loadedMarkCount <= 0) {
                val adapterEntry = entryList.get(0)
                if (adapterEntry.isLoading()) callbacks?.loadMore(causation, adapterEntry.valueDirection)
            }
        }
    }

    /**
     * Compares the laid-out item with a band from recyclerView.top + bottomPadding down to
     * recyclerView.bottom. Example with band 100..1000: item 200..500 gives NO_SCROLL, items
     * 800..1200 or 50..300 give SMOOTH, 50..1200 gives INSTANT. Edges exactly on a bound also fall
     * through to INSTANT.
     */
    private fun getScrollBehavior(itemPosition: Int): ScrollToMsgBehavior {
        // A negative position throws IllegalArgumentException.
        require(itemPosition >= 0) { "itemPosition must not be less 0" }

        val holder = recyclerView.findViewHolderForLayoutPosition(itemPosition)
        val itemView = holder?.itemView

        val paddingTop = recyclerView.top + bottomPadding
        val paddingBottom = recyclerView.bottom

        return when {
            itemView == null -> ScrollToMsgBehavior.INSTANT
            itemView.top > paddingTop &&
            itemView.bottom < paddingBottom -> ScrollToMsgBehavior.NO_SCROLL
            itemView.top > paddingTop &&
            itemView.bottom > paddingBottom ||
            itemView.top < paddingTop &&
            itemView.bottom < paddingBottom -> ScrollToMsgBehavior.SMOOTH
            else -> ScrollToMsgBehavior.INSTANT
        }
    }

    fun setHistoryLoadingFlag(type: MsgIdType?, flag: Int) {
        adapter.setMsgIdState(type, flag)
    }

    fun setCompactMode(compactMode: Boolean) {
        // Applies only on a real change. It rebinds every item and restyles the swipe icon, the
        // sticky date and the empty view.
        if (adapter.isCompactMode() != compactMode) {
            adapter.setCompactMode(compactMode)
            adapter.notifyDataSetChanged()
            updateSwipeIcon(compactMode)
            updateStickyDateStyle(compactMode)
            updateEmptyViewStyle(compactMode)
        }
    }

    private fun updateSwipeIcon(compactMode: Boolean) {
        swipeToReplyCallback.setIcon(
            if (compactMode) {
                context.getDrawableCompat(R.drawable.vkim_ic_swipe_to_reply_with_bg)!!
            } else {
                context.getDrawableCompat(R.drawable.vkim_ic_swipe_to_reply_20)!!
            }
        )
    }

    /**
     * Compact mode gives the sticky date a system-message background with alternate text color.
     * The normal mode uses the theme's sticky-date background.
     */
    private fun updateStickyDateStyle(compactMode: Boolean) {
        if (compactMode) {
            stickyDateView.setBackground(context.getDrawableCompat(R.drawable.bg_im_system_msg))
            stickyDateView.setTextColor(ThemeUtils.resolveColor(R.attr.im_service_message_text_alternate))
        } else {
            stickyDateView.setBackgroundResource(ThemeUtils.resolveResourceId(R.attr.im_bg_sticky_date))
            stickyDateView.setTextColor(ThemeUtils.resolveColor(R.attr.im_service_message_text))
        }
    }

    /**
     * In normal mode the backgrounds are cleared, so switching back from compact mode leaves no
     * bubble behind the texts.
     */
    private fun updateEmptyViewStyle(compactMode: Boolean) {
        if (compactMode) {
            emptyTitle.setTextColor(context.getColorAttr(R.attr.im_service_message_text_alternate))
            emptyTitle.setBackground(context.getDrawableCompat(R.drawable.bg_im_system_msg))

            emptySubtitle.setTextColor(context.getColorAttr(R.attr.im_service_message_text_alternate))
            emptySubtitle.setBackground(context.getDrawableCompat(R.drawable.bg_im_system_msg))
        } else {
            emptyTitle.setTextColor(context.getColorAttr(R.attr.text_primary))
            emptyTitle.setBackground(null)

            emptySubtitle.setTextColor(context.getColorAttr(R.attr.text_placeholder))
            emptySubtitle.setBackground(null)
        }
    }

    //region Listeners

    private inner class ScrollListener : VisibleRangeScrollListener() {
        /**
         * One causation object is created per listener and reused for every range change caused by
         * scrolling.
         */
        private val causation = createCausation("OnScroll")
        override fun onVisibleRangeChanged(firstViewPosition: Int, lastViewPosition: Int, itemCount: Int) {
            invalidateVisibleRange(causation, firstViewPosition, lastViewPosition, itemCount)
        }
    }

    private inner class ScrollStateListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Any scroll, including one caused by a programmatic jump, drops the pending target,
            // so anchors then come from the real layout.
            pendingScrollTarget = null
        }
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Passes the listener itself as the causation for the range update after scrolling
                // stops.
                scheduleVisibleRangeUpdate(this)
            }
        }
    }

    /**
     * Answers the scroll-to-bottom button's questions from this controller's state. With no
     * dialog, the unread count is 0.
     */
    private inner class BottomButtonCallbacks : ScrollToBottomController.ScrollToBottomCallbacks {
        override fun onScrollToBottomClick() {
            callbacks?.onBottomButtonClicked("StbView")
        }
        override fun hasMsgsBelow(): Boolean {
            return entryList.hasHistoryAfter()
        }
        override fun isUnreadMarkVisible(): Boolean {
            return hasUnreadMark
        }
        override fun isLatestVisible(): Boolean {
            return isAtLatest()
        }
        override fun getUnreadCount(): Int {
            return dialog?.countUnread ?: 0
        }
    }

    private inner class MentionButtonCallbacks : MentionController.MentionButtonCallbacks {
        override fun onScrollToMentionClick() {
            callbacks?.onMentionClicked()
        }
        /**
         * Returns 0 when there is no dialog or it has no unread mentions.
         */
        override fun getMentionCount(): Int {
            return dialog?.unreadMentions?.size ?: 0
        }
    }

    private inner class AttachUrlProvider : MsgLoader.UrlProvider {
        override fun getUrl(position: Int): String? {
            // Out-of-range positions return null instead of throwing.
            if (position < 0 || position >= entryList.size()) return null
            val entry = entryList.get(position)
            val type = entry.type
            return when (type) {
                // Only these listed entry types give a url, and only when their attach implements
                // WithCacheUrl. Every other entry returns null.
                73,
                72,
                81 -> (entry.attach as? WithCacheUrl)?.cacheUrl
                else -> null
            }
        }
    }

    //endregion

    //region Data structures

    enum class ScrollToMsgBehavior {
        /** Target message is fully visible, so no scrolling needed */
        NO_SCROLL,
        /** Target message is partially visible, so it is scrolled to smoothly */
        SMOOTH,
        /** Target message is not laid out or fills the list, so it is jumped to */
        INSTANT
    }

    /**
     * Passed to onVisibleRange together with the visible messages. Its fields are mutable.
     */
    data class MsgVisibilityInfo(
        var heightRelativeScreen: Float,
        var heightRelativeBubble: Float?
    )

    //endregion

    private companion object {
        /**
         * Plain identity objects, so each cancel call removes only the posts made under its own
         * token.
         */
        private val VISIBLE_RANGE_TOKEN = Any()
        private val SYNC_STATE_TOKEN = Any()
        private val HISTORY_LOADING_TOKEN = Any()
    }
}
