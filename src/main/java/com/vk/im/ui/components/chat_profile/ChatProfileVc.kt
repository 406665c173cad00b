/*
 * Builds the chat profile screen, forwards user input as ChatProfileEvent values, and turns
 * ChatProfileCommand values into popups and hints. createView inflates the layout, assigns every
 * lateinit view field and wires the listeners, so it must run before any setter or handleEvent
 * call. AppBarLayoutStateListener reports the collapse offset to onOffsetChanged, which scales and
 * moves the header through applyCollapseProgress. The same listener reports state changes that
 * switch avatar, action and shadow visibility. Input reaches subscribers through the shared
 * eventSubject, exposed as events, and all popups go through one lazily built PopupController. The
 * redesign feature flag picks between two layouts, two color sources and the UiSignals handling.
 */
package com.vk.im.ui.components.chat_profile

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.vk.profile.avatar.api.border.AvatarBorderType
import com.vk.core.extensions.doOnEachLayout
import com.vk.core.extensions.isGone
import com.vk.core.extensions.makeGone
import com.vk.core.extensions.makeInvisible
import com.vk.core.extensions.makeVisible
import com.vk.core.extensions.performLongPressFeedback
import com.vk.core.extensions.setPaddingTop
import com.vk.core.ui.themes.ThemeColors
import com.vk.core.view.AppBarShadowView
import com.vk.dto.common.VerifyInfo
import com.vk.im.engine.models.ImageList
import com.vk.extensions.getTextLineHeight
import com.vk.extensions.onClick
import com.vk.extensions.onMenuItemClick
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.ui.components.common.BanDuration
import com.vk.im.ui.components.common.DndPeriodAndSound
import com.vk.im.ui.components.common.MemberAction
import com.vk.im.ui.components.viewcontrollers.popup.Popup
import com.vk.im.ui.components.viewcontrollers.popup.PopupController
import com.vk.im.ui.components.viewcontrollers.popup.bindTo
import com.vk.im.ui.themes.ImThemeBinder
import com.vk.im.ui.views.avatars.dialogs.ChatProfileAvatarViewContainer as ImAvatarViewContainer
import com.vk.im.ui.views.chat_profile.ChatProfileActionsView
import com.vk.im.ui.views.nested_recyclerview.NestedVerticalRecyclerViewContainer
import kotlin.LazyThreadSafetyMode
import shared.ActionsPopup
import shared.AdapterAttacher
import com.vk.im.R
import shared.Cancelable
import xsna.ChatProfileActionItem as ChatProfileAction
import shared.ChatProfileAdapter
import shared.ChatProfileCommand
import shared.ChatProfileEvent
import xsna.ProfileListEntry as ChatProfileItem
import shared.ChatProfileItemDecoration
import shared.ChatProfileOverlays
import androidx.core.content.ContextCompat
import com.vk.core.ui.themes.ThemeUtils
import xsna.Dimens
import shared.DndPopup
import com.vk.log.L
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import com.vk.im.ui.bridges.ImBridge
import androidx.core.view.children
import shared.OffsetInterpolator
import shared.PickerEntry
import shared.ScreenComponent
import shared.TitledConfirmPopup
import shared.TitledNoticePopup
import shared.TitledPromptPopup
import shared.TitledWarningPopup
import shared.UiSignals

/**
 * Implements several callback interfaces so that this one instance serves as the listener for the
 * app bar state tracker, the list adapter, the nested scroll container, custom commands and
 * UiSignals.
 */
class ChatProfileVc(
    private val context: Context,
    private val theme: ImThemeBinder
) : ScreenComponent,
    AppBarLayoutStateListener.Callback,
    ChatProfileAdapter.Listener,
    ChatProfileCommand.Custom.Host,
    NestedVerticalRecyclerViewContainer.Listener,
    UiSignals.Listener {

    companion object {
        /**
         * Base vertical shift that applyCollapseProgress uses for the title, secondary and status
         * text. Dimens.dpF turns 1.5 dp into pixels once, when the companion is initialized.
         */
        @Deprecated(message = "")
        val shadowOffset = Dimens.dpF(1.5f)
    }

    /**
     * Every lateinit view below is assigned in createView. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coordinatorLayout: CoordinatorLayout
    lateinit var recyclerView: RecyclerView
    lateinit var toolbar: Toolbar
    lateinit var appBarLayout: AppBarLayout
    lateinit var dividerView: View
    lateinit var contentLayout: ConstraintLayout
    lateinit var avatarContainer: ImAvatarViewContainer
    /**
     * Requested avatar clickability, kept apart from the view flag. The TRANSFORMING state forces
     * the view to non-clickable, and the EXPANDED and COLLAPSED states restore this value.
     */
    var avatarClickable: Boolean = false
    lateinit var titleView: TextView
    lateinit var subtitleSpace: View
    lateinit var statusView: TextView
    lateinit var secondaryView: TextView
    lateinit var actionsView: ChatProfileActionsView
    lateinit var spacerView: Space
    lateinit var shadowView: AppBarShadowView
    lateinit var nestedContainer: NestedVerticalRecyclerViewContainer
    lateinit var backgroundView: View
    lateinit var adapter: ChatProfileAdapter
    /**
     * At full collapse (progress 1) the title scales to 1 - 0.1764706 ≈ 0.824 and secondary text
     * to 1 - 0.071428575 ≈ 0.929. The status factor is used only when secondary text is hidden;
     * otherwise status scales with factor 1, down to 0.
     */
    private val titleScaleFactor = 0.1764706f
    private val secondaryScaleFactor = 0.071428575f
    private val statusScaleFactor = 0.071428575f
    /**
     * Built on first use. LazyThreadSafetyMode.NONE does no locking, so first access must not race
     * across threads.
     */
    private val popupController by lazy(LazyThreadSafetyMode.NONE) {
        PopupController(context)
    }
    /**
     * Receives this instance as its callback, but it reports nothing until initAppbar attaches it.
     * Its current state is read by the shadow, avatar and actions updates.
     */
    private val appBarListener = AppBarLayoutStateListener(this)
    /**
     * Overlay for hints from ShowHint commands. It is dismissed before the DND chooser opens and
     * on immediate popup dismissal.
     */
    private val tracker = ChatProfileOverlays.create(context)
    /**
     * A PublishSubject delivers only events emitted after a subscriber subscribes, on the thread
     * that calls onNext. events is typed as Observable, so outside code gets no onNext.
     */
    private val eventSubject = PublishSubject.create<ChatProfileEvent>()
    val events: Observable<ChatProfileEvent> = eventSubject
    /**
     * The expand interpolator shapes the second progress value passed to the actions view, and the
     * collapse interpolator shapes the avatar alpha. Both are fed the raw app bar offset.
     */
    private val expandInterpolator = OffsetInterpolator(0.25f)
    private val collapseInterpolator = OffsetInterpolator(0f)
    /**
     * Read by the drag callback from initAppbar on every drag. It starts true, so dragging the app
     * bar is allowed until setAppBarExpandable(true) stores false.
     */
    private var appBarExpanded = true

    /**
     * Finds and wires each view in an order the setup helpers rely on. The status and secondary
     * views exist before initAppbar installs pivot callbacks that query their visibility,
     * setupRecycler assigns adapter, and appBarLayout is set before setupNestedContainer attaches
     * it.
     */
    fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val root = inflater.inflate(R.layout.vkim_chat_profile, parent, false) as CoordinatorLayout
        coordinatorLayout = root
        contentLayout = root.findViewById(R.id.vkim_chat_profile_content_layout)
        dividerView = root.findViewById(R.id.vkim_chat_profile_divider)
        avatarContainer = root.findViewById<ImAvatarViewContainer>(R.id.vkim_chat_profile_avatar).also {
            // Avatar taps emit AvatarClick with the tapped view. Whether the view accepts taps is
            // set later by updateAvatarClickable.
            it.onClick { v -> eventSubject.onNext(ChatProfileEvent.AvatarClick(v)) }
        }
        titleView = root.findViewById(R.id.vkim_chat_profile_title)
        subtitleSpace = root.findViewById(R.id.vkim_chat_profile_subtitle_space)
        statusView = root.findViewById<TextView>(R.id.vkim_chat_profile_status).also(::setupTouch)
        secondaryView = root.findViewById(R.id.vkim_chat_profile_secondary)
        spacerView = root.findViewById(R.id.vkim_chat_profile_spacer)
        actionsView = root.findViewById<ChatProfileActionsView>(R.id.vkim_chat_profile_actions).also(::setupActionsListener)
        recyclerView = root.findViewById<RecyclerView>(R.id.vkim_chat_profile_recycler).also(::setupRecycler)
        toolbar = root.findViewById<Toolbar>(R.id.vkim_chat_profile_toolbar).also(::setupToolbar)
        appBarLayout = root.findViewById<AppBarLayout>(R.id.vkim_chat_profile_app_bar).also(::initAppbar)
        // The shadow starts in force mode 1, the same mode onHostStateChanged uses for an idle
        // nested host.
        shadowView = root.findViewById<AppBarShadowView>(R.id.vkim_chat_profile_shadow).apply { setForceMode(1) }
        // Must stay after the app bar assignment, because setupNestedContainer passes appBarLayout
        // to the container.
        nestedContainer = root.findViewById<NestedVerticalRecyclerViewContainer>(R.id.vkim_chat_profile_nested_container).also(::setupNestedContainer)
        backgroundView = root.findViewById(R.id.vkim_chat_profile_background)
        // The layout and theme tweaks touch many of the views found above, so they run only after
        // every field is assigned.
        applyLayout()
        applyTheme()
        return root
    }

    /**
     * The adapter callbacks only forward the item to subscribers as events.
     */
    override fun onItemClick(view: View, item: ChatProfileItem) {
        eventSubject.onNext(ChatProfileEvent.ItemClick(item))
    }

    override fun onItemLongClick(view: View, item: ChatProfileItem) {
        eventSubject.onNext(ChatProfileEvent.ItemLongClick(item))
    }

    /**
     * Secondary clicks emit the same ItemClick as primary clicks, so subscribers cannot tell them
     * apart.
     */
    override fun onItemSecondaryClick(view: View, item: ChatProfileItem) {
        eventSubject.onNext(ChatProfileEvent.ItemClick(item))
    }

    /**
     * While the nested host is ACTIVE, the shadow mode follows the app bar: 1 for EXPANDED or
     * TRANSFORMING, 0 otherwise. IDLE always restores mode 1. updateShadowMode applies the same
     * mapping on app bar changes, but only while the host is ACTIVE.
     */
    override fun onHostStateChanged(state: NestedVerticalRecyclerViewContainer.NestedScrollingHostState) {
        when (state) {
            NestedVerticalRecyclerViewContainer.NestedScrollingHostState.ACTIVE -> {
                when (appBarListener.state) {
                    AppBarLayoutStateListener.AppBarState.EXPANDED -> shadowView.setForceMode(1)
                    AppBarLayoutStateListener.AppBarState.TRANSFORMING -> shadowView.setForceMode(1)
                    else -> shadowView.setForceMode(0)
                }
            }

            NestedVerticalRecyclerViewContainer.NestedScrollingHostState.IDLE -> shadowView.setForceMode(1)
        }
    }

    /**
     * EXPANDED and COLLAPSED apply avatarClickable, while TRANSFORMING blocks taps during the
     * animation. COLLAPSED hides the avatar with makeInvisible and still applies avatarClickable.
     */
    fun updateAvatarClickable(state: AppBarLayoutStateListener.AppBarState) {
        when (state) {
            AppBarLayoutStateListener.AppBarState.EXPANDED -> {
                avatarContainer.makeVisible()
                avatarContainer.isClickable = avatarClickable
            }
            AppBarLayoutStateListener.AppBarState.TRANSFORMING -> {
                avatarContainer.makeVisible()
                avatarContainer.isClickable = false
            }
            AppBarLayoutStateListener.AppBarState.COLLAPSED -> {
                avatarContainer.makeInvisible()
                avatarContainer.isClickable = avatarClickable
            }
            else -> {}
        }
    }

    /**
     * The passed state drives the avatar and the actions, while the shadow reads
     * appBarListener.state directly.
     */
    override fun onStateChanged(state: AppBarLayoutStateListener.AppBarState) {
        updateAvatarClickable(state)
        updateActionsVisibility(state)
        updateShadowMode(appBarListener.state)
    }

    /**
     * Does nothing unless the nested host is ACTIVE, which leaves the mode that onHostStateChanged
     * set for an IDLE host untouched.
     */
    private fun updateShadowMode(state: AppBarLayoutStateListener.AppBarState) {
        if (nestedContainer.scrollableHostState != NestedVerticalRecyclerViewContainer.NestedScrollingHostState.ACTIVE) return
        shadowView.setForceMode(
            when (state) {
                AppBarLayoutStateListener.AppBarState.EXPANDED,
                AppBarLayoutStateListener.AppBarState.TRANSFORMING -> 1
                else -> 0
            }
        )
    }

    /**
     * At offset 0 the content and actions get no translation, and the translations grow linearly
     * with offset. isNameVisible stands for the secondary view and isTitleVisible for the status
     * view.
     */
    override fun onOffsetChanged(offset: Float) {
        val isNameVisible = isSecondaryVisible()
        val isTitleVisible = isStatusViewVisible()
        avatarContainer.alpha = collapseInterpolator.getInterpolation(offset)
        // leftY corrects the content shift for the header texts. Both visible gives
        // -statusView.height / 2, and exactly one visible gives 0. Neither visible centers the
        // title in the toolbar: a 56 px toolbar and 24 px title give 28 - 12 = 16.
        val leftY = when {
            isNameVisible && isTitleVisible -> -statusView.height / 2f
            !isNameVisible && !isTitleVisible -> toolbar.height / 2f - titleView.height / 2f
            else -> 0f
        }
        applyCollapseProgress(offset)
        if (!actionsView.isGone) {
            // With actions shown, the content moves by the actions' full vertical footprint plus
            // the spacer minus leftY. A footprint of 88, spacer of 20 and leftY of 16 at offset
            // 0.5 give (88 + 20 - 16) * 0.5 = 46 px. The actions view itself moves up by half its
            // height at offset 1.
            contentLayout.translationY = (getActionsBottomOffset() + (spacerView.height - leftY)) * offset
            actionsView.translationY = -actionsView.height * offset / 2
            actionsView.setProgress(1 - offset, expandInterpolator.getInterpolation(offset))
        } else {
            // Without actions, the secondary view's bottom margin is subtracted only when that
            // view is visible. Params that are not margin params give 0.
            val statusBottomMargin = if (isNameVisible) (secondaryView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0 else 0
            contentLayout.translationY = (spacerView.height - statusBottomMargin - leftY) * offset
            // Because the actions view is gone, it is reset to no translation and progress 1, 1,
            // whatever the offset.
            actionsView.translationY = 0F
            actionsView.setProgress(1f, 1F)
        }
    }

    // Scales and shifts the header texts while the app bar collapses.
    fun applyCollapseProgress(progress: Float) {
        // At progress 0.5 the title scales to 1 - 0.1764706 * 0.5 ≈ 0.912 and secondary text to ≈
        // 0.964. Status scales to 0.5 when secondary text is visible and to ≈ 0.964 otherwise.
        applyScale(titleView, 1f - titleScaleFactor * progress)
        applyScale(secondaryView, 1f - secondaryScaleFactor * progress)
        applyScale(statusView, 1f - (if (isSecondaryVisible()) 1f else statusScaleFactor) * progress)
        // Status fades only when both secondary and status text are visible, 1.5 times faster than
        // the progress. Progress 0.4 gives alpha 0.4, and alpha reaches 0 at progress ≈ 0.667.
        // Otherwise alpha stays 1.
        statusView.alpha = if (isSecondaryVisible() && isStatusViewVisible()) (1f - progress * 1.5f).coerceAtLeast(0f) else 1f
        // Disabled as soon as fading starts. A disabled view skips its touch listener, so the tap
        // and long-press gestures from setupTouch stop while the status is partly faded.
        statusView.isEnabled = statusView.alpha == 1f
        // The title moves down and secondary text up by progress times this offset. It is
        // shadowOffset plus half the status line height when both lower lines show, shadowOffset
        // alone when one shows, and 0 when neither does.
        val statusOffset: Float = when {
            isSecondaryVisible() && isStatusViewVisible() -> shadowOffset + statusView.getTextLineHeight() / 2f
            isStatusViewVisible() || isSecondaryVisible() -> shadowOffset
            else -> 0f
        }
        titleView.translationY = +progress * statusOffset
        secondaryView.translationY = -progress * statusOffset
        // With secondary text shown, status shifts by half the gap between the scaled line
        // heights, reading scaleX because applyScale sets both axes equal. A 20 px secondary line
        // at 0.929 and a 28 px title at 0.824 give (18.6 - 23.1) / 2 ≈ -2.2 px at progress 1.
        // Otherwise status moves up by statusOffset, opposite to the title.
        val leftY = when {
            isSecondaryVisible() -> {
                var height = secondaryView.getScaleX() * secondaryView.getTextLineHeight() - titleView.getScaleX() * titleView.getTextLineHeight()
                height / 2f
            }
            else -> -statusOffset
        }
        statusView.translationY = progress * leftY
    }

    private fun applyScale(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
    }

    private fun isStatusViewVisible(): Boolean {
        return statusView.visibility == View.VISIBLE
    }

    private fun isSecondaryVisible(): Boolean {
        return secondaryView.visibility == View.VISIBLE
    }

    /**
     * Returns the vertical space the actions row takes: the chosen top margin plus height plus
     * bottom margin, e.g. 16 + 64 + 8 = 88. goneTopMargin is used only when secondary text is
     * hidden and that margin is not -1. The cast throws if the actions view's params are not
     * ConstraintLayout params.
     */
    fun getActionsBottomOffset(): Int {
        val params = actionsView.layoutParams as ConstraintLayout.LayoutParams
        var topOffset = if (isSecondaryVisible() || params.goneTopMargin == -1) {
            params.topMargin
        } else {
            params.goneTopMargin
        }
        return topOffset + actionsView.height + params.bottomMargin
    }

    /**
     * An expandable app bar fills the parent over a flat content-colored background; otherwise it
     * wraps its content over the background drawable. appBarExpanded is set to the negation, so
     * the drag callback allows dragging only for the non-expandable bar. Reassigning layoutParams
     * makes the view request a new layout.
     */
    fun setAppBarExpandable(expandable: Boolean) {
        val newHeight = if (expandable) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        appBarLayout.layoutParams = appBarLayout.layoutParams.apply {
            height = newHeight
        }
        appBarExpanded = !expandable
        val backgroundDrawable = if (expandable) {
            ColorDrawable(ThemeUtils.resolveColor(backgroundView.context, R.attr.background_content))
        } else {
            ContextCompat.getDrawable(backgroundView.context, R.drawable.vkim_chat_profile_background)
        }
        backgroundView.background = backgroundDrawable
    }

    /**
     * Registers this instance for host state changes and hands the container the app bar, which
     * must already be assigned.
     */
    fun setupNestedContainer(container: NestedVerticalRecyclerViewContainer) {
        container.setListener(this)
        container.attachAppBar(appBarLayout)
    }

    /**
     * Keeps an existing AppBarLayout.Behavior or creates a new one; assigning it back to params is
     * what puts a new behavior into effect. The drag callback is asked on every drag, so changes
     * to appBarExpanded apply without reinstalling it.
     */
    fun initAppbar(layout: AppBarLayout) {
        appBarListener.attach(layout)
        val params = layout.layoutParams as CoordinatorLayout.LayoutParams
        val behaviour = (params.behavior as? AppBarLayout.Behavior) ?: AppBarLayout.Behavior()
        behaviour.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return appBarExpanded
            }
        })
        params.behavior = behaviour

        // Each pivot helper starts from the size measured when it is installed. It recomputes
        // pivots only after a layout that changes width or height, not on every pass. The title
        // scales around its bottom center when secondary or status text shows, keeping its bottom
        // edge fixed, and around its center otherwise.
        fun applyTitlePivot(view: TextView) {
            var lastMeasuredWidth = view.measuredWidth
            var lastMeasuredHeight = view.measuredHeight
            view.doOnEachLayout {
                val w = view.measuredWidth
                val h = view.measuredHeight
                if (lastMeasuredWidth != w || lastMeasuredHeight != h) {
                    lastMeasuredWidth = w
                    lastMeasuredHeight = h
                    val isBigGap = isSecondaryVisible() || isStatusViewVisible()
                    if (isBigGap) {
                        titleView.pivotX = w / 2f
                        titleView.pivotY = h.toFloat()
                    } else {
                        titleView.pivotX = w / 2f
                        titleView.pivotY = h / 2f
                    }
                }
            }
        }
        applyTitlePivot(titleView)
        // Secondary text scales around its top center, so its top edge stays in place.
        fun applySecondaryPivot(view: TextView) {
            var lastMeasuredWidth = view.measuredWidth
            var lastMeasuredHeight = view.measuredHeight
            view.doOnEachLayout {
                val w = view.measuredWidth
                val h = view.measuredHeight
                if (lastMeasuredWidth != w || lastMeasuredHeight != h) {
                    lastMeasuredWidth = w
                    lastMeasuredHeight = h
                    secondaryView.pivotX = w / 2f
                    secondaryView.pivotY = 0f
                }
            }
        }
        applySecondaryPivot(secondaryView)
        // Status scales around its center when secondary text shows and around its top center
        // otherwise. This choice is made only when the status size changes.
        fun applyStatusPivot(view: TextView) {
            var lastMeasuredWidth = view.measuredWidth
            var lastMeasuredHeight = view.measuredHeight
            view.doOnEachLayout {
                val w = view.measuredWidth
                val h = view.measuredHeight
                if (lastMeasuredWidth != w || lastMeasuredHeight != h) {
                    lastMeasuredWidth = w
                    lastMeasuredHeight = h
                    statusView.pivotX = w / 2f
                    statusView.pivotY = if (isSecondaryVisible()) h / 2f else 0f
                }
            }
        }
        applyStatusPivot(statusView)
    }

    /**
     * Navigation emits Back. The menu listener returns true for every item, including ids it does
     * not handle, so each click is reported as consumed.
     */
    fun setupToolbar(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.vkim_chat_profile)
        toolbar.navigationIcon = ThemeUtils.resolveDrawable(toolbar.context, R.attr.homeAsUpIndicator)
        toolbar.setNavigationOnClickListener { eventSubject.onNext(ChatProfileEvent.Back) }
        toolbar.onMenuItemClick { item ->
            when (item.itemId) {
                R.id.vkim_chat_profile_menu_share -> eventSubject.onNext(ChatProfileEvent.Link.Share)
                R.id.vkim_chat_profile_menu_extra -> eventSubject.onNext(ChatProfileEvent.ExtraMenuClick)
            }
            true
        }
    }

    /**
     * Assigns the adapter field, so setItems works only after createView. The decoration gets 12
     * dp edges, 8 dp spacing and the adapter itself.
     */
    fun setupRecycler(recycler: RecyclerView) {
        recycler.layoutManager = LinearLayoutManager(context)
        adapter = ChatProfileAdapter(theme, this)
        AdapterAttacher.attach(adapter, recycler)
        recycler.adapter = adapter
        val edge = Dimens.dp(12)
        val spaceH = Dimens.dp(8)
        recycler.addItemDecoration(ChatProfileItemDecoration(edge, edge, spaceH, adapter))
    }

    // Long press copies the link, a tap opens the link actions.
    @SuppressLint("ClickableViewAccessibility")
    fun setupTouch(view: TextView) {
        // onDown returns true so the detector keeps tracking the gesture and can report the later
        // tap or long press. Scroll and fling return false. A single tap calls performClick, which
        // reaches the click listener set below.
        val gestureDetector = GestureDetector(view.context, object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onShowPress(e: MotionEvent) {}

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                view.performClick()
                return true
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {
                view.performLongPressFeedback()
                eventSubject.onNext(ChatProfileEvent.Link.Copy)
            }

            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return false
            }
        })
        // Long-press detection is enabled explicitly, so onLongPress fires.
        gestureDetector.setIsLongpressEnabled(true)
        // The listener returns the detector's result, which onDown makes true for the down event,
        // so the view's own onTouchEvent is skipped for it. Clicks come from performClick in
        // onSingleTapUp.
        view.setOnTouchListener { v, event -> gestureDetector.onTouchEvent(event) }
        // The click listener, reached through performClick, opens the link chooser.
        view.setOnClickListener { showLinkActions() }
    }

    /**
     * A direct action emits ActionClick. "More" opens a chooser of the passed actions, and the
     * pick emits the same ActionClick.
     */
    fun setupActionsListener(actionsView: ChatProfileActionsView) {
        actionsView.setListener(object : ChatProfileActionsView.Listener {
            override fun onActionClick(view: View, action: ChatProfileAction) {
                eventSubject.onNext(ChatProfileEvent.ActionClick(action))
            }

            override fun onMoreClick(view: View, actions: List<ChatProfileAction>) {
                showMemberActionsPopup(actions)
            }
        })
    }

    /**
     * Without redesign, the content background is set, recycler descendants cannot take focus, and
     * the actions row gets 8 dp side margins with a 400 dp width cap. With redesign, status and
     * shadow are hidden, the avatar and title get new spacing and the spacer is 22 dp. The
     * background view also becomes visible, and the container, divider and collapsing toolbar take
     * the page color. Margins are changed on the existing params objects.
     */
    fun applyLayout() {
        if (!ImBridge.get().features().isRedesignEnabled()) {
            coordinatorLayout.setBackgroundColor(ThemeColors.resolveColor(R.attr.background_content))
            recyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            (actionsView.layoutParams as ConstraintLayout.LayoutParams).apply {
                marginStart = Dimens.dp(8)
                marginEnd = Dimens.dp(8)
                matchConstraintMaxWidth = Dimens.dp(400)
            }
        } else {
            // Hiding status here makes isStatusViewVisible false for the collapse math until a
            // non-empty status text arrives.
            statusView.visibility = View.GONE

            // Inside this branch the flag check yields GONE.
            shadowView.visibility = if (!ImBridge.get().features().isRedesignEnabled()) View.VISIBLE else View.GONE
            actionsView.setPaddingTop(Dimens.dp(28))
            (avatarContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = Dimens.dp(52)
                marginStart = Dimens.dp(20)
                marginEnd = Dimens.dp(20)
            }
            (titleView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = Dimens.dp(8)
            (subtitleSpace.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = Dimens.dp(8 + 16)
                marginEnd = Dimens.dp(8 + 16)
            }
            (spacerView.layoutParams as ConstraintLayout.LayoutParams).height = Dimens.dp(22)
            backgroundView.visibility = View.VISIBLE
            // The collapsing toolbar is looked up only here, since no field holds it. Its scrim,
            // shown when collapsed, gets the content color, and its own background gets the page
            // color.
            val collapsingToolbar = coordinatorLayout.findViewById<CollapsingToolbarLayout>(R.id.vkim_chat_profile_collapsing_toolbar)
            collapsingToolbar.setContentScrimColor(ThemeColors.resolveColor(R.attr.background_content))
            collapsingToolbar.setBackgroundColor(ThemeColors.resolveColor(R.attr.background_page))
            nestedContainer.setBackgroundColor(ThemeColors.resolveColor(R.attr.background_page))
            dividerView.setBackgroundColor(ThemeColors.resolveColor(R.attr.background_page))
        }
    }

    /**
     * With redesign, the accent is applied through an SRC_IN filter that replaces the colors of
     * the menu icons and the navigation icon. Otherwise the theme binder tints the toolbar and the
     * status text. Action colors are applied in both cases, and again in setActions.
     */
    fun applyTheme() {
        if (ImBridge.get().features().isRedesignEnabled()) {
            val colorFilter = PorterDuffColorFilter(ThemeColors.resolveColor(R.attr.accent), PorterDuff.Mode.SRC_IN)
            toolbar.menu.children.forEach { item -> item.icon?.setColorFilter(colorFilter) }
            toolbar.navigationIcon?.setColorFilter(colorFilter)
        } else {
            theme.tintToolbar(toolbar, R.attr.header_tint)
            theme.tintText(statusView, R.attr.text_secondary)
        }
        actionsView.applyColors(R.attr.accent, theme)
    }

    /**
     * When hasActions reports none, the row is GONE whatever the state, which also sends
     * onOffsetChanged down its no-actions branch. EXPANDED makes the action buttons clickable and
     * TRANSFORMING blocks them during the animation. COLLAPSED hides the row without changing
     * clickability. The default argument reads the listener's current state.
     */
    fun updateActionsVisibility(state: AppBarLayoutStateListener.AppBarState = appBarListener.state) {
        if (!actionsView.hasActions()) {
            actionsView.makeGone()
            return
        }
        when (state) {
            AppBarLayoutStateListener.AppBarState.EXPANDED -> {
                actionsView.makeVisible()
                for (index in 0 until actionsView.childCount) {
                    actionsView.getChildAt(index).isClickable = true
                }
            }
            AppBarLayoutStateListener.AppBarState.TRANSFORMING -> {
                actionsView.makeVisible()
                for (index in 0 until actionsView.childCount) {
                    actionsView.getChildAt(index).isClickable = false
                }
            }
            AppBarLayoutStateListener.AppBarState.COLLAPSED -> {
                actionsView.makeInvisible()
            }
            else -> {}
        }
    }

    fun bindVerifyInfo(info: VerifyInfo) {
    }

    /**
     * Ties the given cancelable to the popup controller through bindTo and returns the result.
     */
    override fun bindPopups(popup: Cancelable): Cancelable {
        return popup.bindTo(popupController)
    }

    override fun getBackgroundColor(): Int {
        return ThemeColors.resolveColor(R.attr.background_content)
    }

    /**
     * resetPhoto clears the avatar and ignores imageList, mask and border. Clickability is then
     * reapplied for the current state, so a call during TRANSFORMING still leaves the avatar
     * non-clickable.
     */
    fun setAvatar(imageList: ImageList, mask: Drawable?, avatarBorderType: AvatarBorderType, resetPhoto: Boolean, isClickable: Boolean) {
        if (resetPhoto) {
            avatarContainer.clear()
        } else {
            avatarContainer.bindImage(imageList, mask, avatarBorderType)
        }
        avatarClickable = isClickable
        updateAvatarClickable(appBarListener.state)
    }

    /**
     * New actions are recolored, then visibility is recomputed for the current app bar state.
     */
    fun setActions(actions: List<ChatProfileAction>, authOptions: List<ChatProfileAction>) {
        actionsView.setActions(actions, authOptions)
        actionsView.applyColors(R.attr.accent, theme)
        updateActionsVisibility(appBarListener.state)
    }

    fun setItems(items: List<ChatProfileListItem>) {
        adapter.setItems(items)
    }

    /**
     * Toggles the share item. findItem returns null if the menu lacks it, and then nothing
     * changes.
     */
    fun setMenuItemVisible(visible: Boolean) {
        val item = toolbar.menu.findItem(R.id.vkim_chat_profile_menu_share)
        item?.setVisible(visible)
    }

    /**
     * Toggles the extra menu item, the one whose click emits ExtraMenuClick.
     */
    fun setCallMenuItemVisible(visible: Boolean) {
        val item = toolbar.menu.findItem(R.id.vkim_chat_profile_menu_extra)
        item?.setVisible(visible)
    }

    fun setTitleText(text: CharSequence) {
        titleView.text = text
    }

    /**
     * Empty text hides the view as GONE. That changes the branches the collapse math and the
     * actions offset take on the next offset update.
     */
    fun setSecondaryText(text: CharSequence) {
        secondaryView.text = text
        secondaryView.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Status follows the same rule: empty text means GONE, and non-empty text makes the view
     * visible even after applyLayout hid it.
     */
    fun setStatusText(text: CharSequence) {
        statusView.text = text
        val emptyText = text.isEmpty()
        statusView.visibility = if (emptyText) View.GONE else View.VISIBLE
    }

    /**
     * Applies the top inset as coordinator padding. insets.top is then set to 0 on the caller's
     * rect.
     */
    fun applyInsets(insets: Rect) {
        coordinatorLayout.setPaddingTop(insets.top)
        insets.top = 0
    }

    /**
     * After the base handling, the app bar is collapsed each time the screen is shown.
     */
    override fun onShown(forceInitialDrawCycles: Int) {
        super.onShown(forceInitialDrawCycles)
        appBarLayout.setExpanded(false)
    }

    fun hideDividerView() {
        dividerView.makeGone()
    }

    fun showDividerView() {
        dividerView.makeVisible()
    }

    /**
     * Under redesign this registers this instance with UiSignals; without redesign nothing
     * happens.
     */
    fun onCallOptionsRequested() {
        showCallOptions()
    }

    /**
     * Under redesign this unregisters this instance from UiSignals; without redesign nothing
     * happens.
     */
    fun onMenuRequested() {
        showMenuIfAllowed()
    }

    /**
     * Immediate mode also dismisses the hint overlay. The DismissPopups command uses non-immediate
     * mode and leaves hints up.
     */
    fun dismissPopups() {
        dismissPopupsOrDefer(true)
    }

    /**
     * Uses showDialog rather than show, unlike most confirm helpers here.
     */
    fun showDefaultPopup(onDismissListener: () -> Unit) {
        popupController.showDialog(Popup.DeleteConfirm, onDismissListener)
    }

    fun showBlockConfirm(onDismissListener: () -> Unit) {
        popupController.show(Popup.BlockConfirm, onDismissListener)
    }

    fun showCancelConfirm(onDismissListener: () -> Unit) {
        popupController.show(Popup.CancelConfirm, onDismissListener)
    }

    fun showRestoreConfirm(onDismissListener: () -> Unit) {
        popupController.show(Popup.RestoreConfirm, onDismissListener)
    }

    /**
     * Shows the same RestoreConfirm popup as showRestoreConfirm.
     */
    fun showRepeatedRestoreConfirm(onDismissListener: () -> Unit) {
        popupController.show(Popup.RestoreConfirm, onDismissListener)
    }

    fun showSecondChatConfirm(dialog: DialogExt, onDismissListener: () -> Unit) {
        popupController.show(Popup.ChatConfirm(dialog), onDismissListener)
    }

    fun showReturnConfirm(onDismissListener: () -> Unit) {
        popupController.show(Popup.ReturnConfirm, onDismissListener)
    }

    fun showSimplePopup(onDismissListener: () -> Unit) {
        popupController.show(Popup.ClearConfirm, onDismissListener)
    }

    fun showLeaveConfirm(onDismissListener: () -> Unit) {
        popupController.show(Popup.LeaveConfirm, onDismissListener)
    }

    fun showChatConfirm(dialog: DialogExt, onDismissListener: () -> Unit) {
        popupController.show(Popup.ChatConfirm(dialog), onDismissListener)
    }

    /**
     * handleEvent passes the command's count as chatId.
     */
    fun showCountInfo(chatId: Int) {
        popupController.showDialog(Popup.CountInfo(context, chatId))
    }

    fun showCountConfirm(chatId: Int, onClickListener: () -> Unit, onCancelListener: () -> Unit) {
        popupController.showDialog(Popup.CountConfirm(context, chatId), onClickListener, onCancelListener)
    }

    /**
     * newChat true shows RestoreConfirm and false shows RemoveConfirm. handleEvent passes the
     * command's restore flag, and onClickListener is the command's onConfirm.
     */
    fun showToggleConfirm(onClickListener: () -> Unit, newChat: Boolean) {
        popupController.show(if (newChat) Popup.RestoreConfirm else Popup.RemoveConfirm, onClickListener)
    }

    fun showUnblockConfirm(onDismissListener: () -> Unit) {
        popupController.show(Popup.UnblockConfirm, onDismissListener)
    }

    /**
     * The title, message and button texts come from fixed string resources.
     */
    fun showResConfirm(onDismissListener: () -> Unit) {
        popupController.showDialog(
            Popup.ResConfirm(
                titleRes = R.string.vkim_chat_profile_confirm_title,
                messageRes = R.string.vkim_chat_profile_confirm_message,
                positiveRes = R.string.vkim_chat_profile_confirm_positive,
                negativeRes = R.string.vkim_chat_profile_confirm_negative
            ),
            onDismissListener
        )
    }

    /**
     * The chooser gets the extended-member-actions flag. The picked MemberAction goes straight to
     * onClickListener, not to the event stream.
     */
    fun showMemberActions(actions: List<MemberAction>, onClickListener: (MemberAction) -> Unit) {
        popupController.showChooser(Popup.MemberActions(actions, ImBridge.get().features().isMemberActionsExtended()), onClickListener)
    }

    /**
     * The hint overlay is dismissed before the chooser opens. The chosen period and sound return
     * as DndSelected.
     */
    fun showDndPopup(call: Boolean) {
        tracker.dismiss()
        val popup = DndPopup(call)
        popupController.showChooser(popup, { sound: DndPeriodAndSound ->
            eventSubject.onNext(ChatProfileEvent.DndSelected(sound))
        })
    }

    /**
     * COPY and SHARE map to the same Link events that the long press and the share menu item emit.
     */
    fun showLinkActions() {
        popupController.showChooser(ProfileLinkActionChooser(), { action: ProfileLinkActionChooser.LinkAction ->
            val ev = when (action) {
                ProfileLinkActionChooser.LinkAction.COPY -> ChatProfileEvent.Link.Copy
                ProfileLinkActionChooser.LinkAction.SHARE -> ChatProfileEvent.Link.Share
            }
            eventSubject.onNext(ev)
        })
    }

    fun showCallOptions() {
        if (ImBridge.get().features().isRedesignEnabled()) {
            UiSignals.register(this)
        }
    }

    /**
     * Emits Call(true) for VIDEO and Call(false) for every other option.
     */
    fun showCallOptionsPopup() {
        popupController.showChooser(CallOptionsDialogChooser(), { option: CallOptionsDialogChooser.CallOption ->
            eventSubject.onNext(ChatProfileEvent.Call(option == CallOptionsDialogChooser.CallOption.VIDEO))
        })
    }

    /**
     * The accent and secondary text colors come from ThemeColors under redesign and from the theme
     * binder otherwise. The pick emits ActionClick, like a direct action.
     */
    fun showMemberActionsPopup(members: List<ChatProfileAction>) {
        val popup = ActionsPopup(
            members,
            if (ImBridge.get().features().isRedesignEnabled()) {
                ThemeColors.resolveColor(R.attr.accent)
            } else {
                theme.getColor(R.attr.accent)
            },
            if (ImBridge.get().features().isRedesignEnabled()) {
                ThemeColors.resolveColor(R.attr.text_secondary)
            } else {
                theme.getColor(R.attr.text_secondary)
            }
        )
        popupController.showChooser(popup, { action: ChatProfileAction ->
            eventSubject.onNext(ChatProfileEvent.ActionClick(action))
        })
    }

    /**
     * Passes the chosen duration's int value to the callback instead of emitting an event.
     */
    fun showBanPopup(onSelectedAction: (Int) -> Unit) {
        popupController.showChooser(Popup.BanDurations, { duration: BanDuration ->
            onSelectedAction.invoke(duration.value)
        })
    }

    fun showMenuIfAllowed() {
        if (ImBridge.get().features().isRedesignEnabled()) {
            UiSignals.unregister(this)
        }
    }

    /**
     * Routes each command to its popup helper; types not listed fall to else and are ignored.
     * ShowDialogPicker and ShowFavoritesPicker share showFavoritesPopup and differ only in the
     * selection event emitted. Custom commands get this instance as Host, and the returned action
     * is invoked at once. DismissPopups uses non-immediate mode, so hints stay shown.
     */
    fun handleEvent(event: ChatProfileCommand) {
        when (event) {
            is ChatProfileCommand.ShowDnd -> showDndPopup(event.call)
            is ChatProfileCommand.ShowCallOptions -> showCallOptionsPopup()
            is ChatProfileCommand.ShowCountInfo -> showCountInfo(event.count)
            is ChatProfileCommand.ShowTitledConfirm -> showTitledConfirm(event.title, event.onConfirm)
            is ChatProfileCommand.ShowTitledPrompt -> showTitledPrompt(event.title, event.onConfirm)
            is ChatProfileCommand.ShowDialogPicker -> showFavoritesPopup(event.dialog, event.title)
            is ChatProfileCommand.ShowFavoritesPicker -> showFavoritesPopup(event.dialog, event.title, true)
            is ChatProfileCommand.ShowTextConfirm -> showTextPopup(event.text, event.onConfirm)
            is ChatProfileCommand.ShowTitledWarning -> showTitledWarning(event.title, event.onConfirm)
            is ChatProfileCommand.ShowTitledNotice -> showTitledNotice(event.title, event.onConfirm)
            is ChatProfileCommand.ShowResConfirm -> showResConfirm(event.onConfirm)
            is ChatProfileCommand.ShowToggleConfirm -> showToggleConfirm(event.onConfirm, event.restore)
            is ChatProfileCommand.ShowRestoreConfirm -> showRestoreConfirm(event.onConfirm)
            is ChatProfileCommand.ShowReturnConfirm -> showReturnConfirm(event.onConfirm)
            is ChatProfileCommand.ShowRepeatedRestoreConfirm -> showRepeatedRestoreConfirm(event.onConfirm)
            is ChatProfileCommand.ShowCountConfirm -> showCountConfirm(event.count, event.onConfirm, event.onCancel)
            is ChatProfileCommand.ShowCancelConfirm -> showCancelConfirm(event.onConfirm)
            is ChatProfileCommand.ShowSecondChatConfirm -> showSecondChatConfirm(event.dialog, event.onConfirm)
            is ChatProfileCommand.ShowMembersPicker -> showMembersPicker(event.dialog, event.onConfirm)
            is ChatProfileCommand.ShowChatConfirm -> showChatConfirm(event.dialog, event.onConfirm)
            is ChatProfileCommand.ShowMemberActions -> showMemberActions(event.actions, event.onSelect)
            is ChatProfileCommand.ShowDeleteConfirm -> showDefaultPopup(event.onConfirm)
            is ChatProfileCommand.ShowLeaveConfirm -> showLeaveConfirm(event.onConfirm)
            is ChatProfileCommand.ShowBlockConfirm -> showBlockConfirm(event.onConfirm)
            is ChatProfileCommand.ShowUnblockConfirm -> showUnblockConfirm(event.onConfirm)
            is ChatProfileCommand.LogError -> logError(event.error)
            is ChatProfileCommand.DismissPopups -> dismissPopupsOrDefer(false)
            is ChatProfileCommand.ShowContextConfirm -> showContextConfirm(event.onConfirm)
            is ChatProfileCommand.ShowClearConfirm -> showSimplePopup(event.onConfirm)
            is ChatProfileCommand.ShowHint -> tracker.show(event)
            is ChatProfileCommand.Custom -> event.action(this).invoke()
            is ChatProfileCommand.ShowBanDurations -> showBanPopup(event.onSelected)
            is ChatProfileCommand.ShowConfirm -> showConfirm(event.onConfirm)
            is ChatProfileCommand.ShowConfirmAgain -> showConfirmAgain(event.onConfirm)
            else -> {}
        }
    }

    /**
     * Hands the throwable to the log and shows nothing to the user.
     */
    fun logError(throwable: Throwable) {
        L.e(throwable)
    }

    /**
     * Each call builds a fresh Popup.Confirm; showConfirmAgain below shows the same popup type.
     */
    fun showConfirm(onDismissListener: () -> Unit) {
        popupController.show(Popup.Confirm(), onDismissListener)
    }

    fun showConfirmAgain(onDismissListener: () -> Unit) {
        popupController.show(Popup.Confirm(), onDismissListener)
    }

    /**
     * Each titled popup is built from the context and the title, and the callback is passed to
     * showDialog.
     */
    fun showTitledWarning(title: CharSequence, onCancelListener: () -> Unit) {
        popupController.showDialog(TitledWarningPopup(context, title), onCancelListener)
    }

    fun showTitledConfirm(title: CharSequence, onDismissListener: () -> Unit) {
        popupController.showDialog(TitledConfirmPopup(context, title), onDismissListener)
    }

    fun showContextConfirm(onDismissListener: () -> Unit) {
        popupController.showDialog(Popup.ContextConfirm(context), onDismissListener)
    }

    fun showTitledPrompt(title: CharSequence, onDismissListener: () -> Unit) {
        popupController.showDialog(TitledPromptPopup(context, title), onDismissListener)
    }

    /**
     * The picker is built with false as its third argument, and the picked entries go straight to
     * confirmAction.
     */
    fun showMembersPicker(dialog: DialogExt, confirmAction: (List<PickerEntry>) -> Unit) {
        popupController.showSelection(Popup.MembersPicker(context, dialog, false), { picked: List<PickerEntry> ->
            confirmAction(picked)
        })
    }

    fun showTitledNotice(title: CharSequence, onDismissListener: () -> Unit) {
        popupController.showDialog(TitledNoticePopup(context, title), onDismissListener)
    }

    /**
     * The local dialog shadows the parameter. When the wrapped dialog is null, the method returns
     * with no popup and no event. favorites selects FavoritesSelected instead of ItemsSelected.
     */
    fun showFavoritesPopup(dialog: DialogExt, title: CharSequence, favorites: Boolean = false) {
        val dialog = dialog.dialog ?: return
        popupController.showSelection(Popup.DialogPicker(context, dialog, title), { entries: List<PickerEntry> ->
            eventSubject.onNext(if (favorites) ChatProfileEvent.FavoritesSelected(entries) else ChatProfileEvent.ItemsSelected(entries))
        })
    }

    /**
     * The title is shown in a TextConfirm popup through show.
     */
    fun showTextPopup(title: CharSequence, onDismissListener: () -> Unit) {
        popupController.show(Popup.TextConfirm(title), onDismissListener)
    }

    /**
     * Controller popups are dismissed on every call, the hint overlay only when immediate is true.
     */
    fun dismissPopupsOrDefer(immediate: Boolean = false) {
        popupController.dismissAll()
        if (immediate) {
            tracker.dismiss()
        }
    }
}
