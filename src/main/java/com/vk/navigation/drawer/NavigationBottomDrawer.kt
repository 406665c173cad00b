/*
 * Builds a bottom-anchored navigation drawer as a custom ViewGroup that inflates its own layout on
 * demand, stacks its visible children vertically, and passes user actions to a
 * NavigationDrawerPresenter. Setup is lazy: ensureInitialized must run before measuring, layout or
 * colour refreshes do real work. It inflates the views, wires the header, menu list, QR entry,
 * theme switch and passport block, then tells the presenter the views exist. While attached, the
 * view turns app broadcasts, event-bus events and theme changes into profile reloads, menu reloads
 * or adapter refreshes, and detaching removes each of these listeners. The presenter calls back
 * through the NavigationDrawerView methods to bind the profile, build menus and navigate.
 */
package com.vk.navigation.drawer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.concurrent.VkExecutors
import com.vk.core.extensions.applyBottomInset
import com.vk.core.extensions.hide
import com.vk.core.extensions.isClickedWithin
import com.vk.core.extensions.isRecentlyClicked
import com.vk.core.ui.themes.VKTheme
import com.vk.core.ui.themes.VkThemeHelper
import com.vk.core.ui.tracking.UiTracker
import com.vk.core.util.Screen
import com.vk.core.view.VkCheckableButton
import com.vk.dto.common.Image
import com.vk.dto.common.id.UserId
import com.vk.dto.hints.HintId
import com.vk.dto.user.UserProfile
import com.vk.extensions.globalRect
import com.vk.extensions.runOnLayout
import com.vk.menu.MenuUtils
import com.vk.navigation.NavigationDelegate
import com.vk.stat.scheme.SchemeStat
import com.vk.status.ImageStatusNavigator
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.toggle.FeaturesHelper
import com.vk.webapp.fragments.AccountFragment
import com.vk.webapp.helpers.MiniAppOpener
import com.syvitix.android.fragments.SettingsDomainFragment
import com.syvitix.android.ui.passport.PassportView
import themes.AppComponents
import shared.AppEvents
import xsna.AppRouter
import xsna.CacheEvent
import shared.ClickableLinkSpan
import com.vk.core.util.ContextUtils
import shared.DashboardConfig
import xsna.DisposableBag
import shared.DrawableUtils
import shared.DrawerAdapter
import shared.DrawerInsets
import shared.DrawerItemDecoration
import shared.DrawerMenuCallbacks
import shared.HintManager
import shared.HintPopup
import shared.HintTarget
import shared.InsetsCompat
import xsna.InsetsListener
import shared.MeasureSpecs
import shared.NavigationDelegates
import shared.NavigationDrawerView
import shared.ProfileMenuPopup
import shared.SchemeClickListener
import shared.TextViewUtils
import shared.TintableDrawable
import shared.UserSessionManager
import shared.ViewDirectionUtils
import shared.idExtra
import shared.pop
import shared.subscribeBy
import shared.toPx

class NavigationBottomDrawer constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle), NavigationDrawerView, InsetsListener {

    /**
     * The presenter holds the drawer logic and receives this view to call back into it.
     */
    private val presenter = NavigationDrawerPresenter(this)
    /**
     * Holds subscriptions made on attach and those handed over by the presenter through
     * addDisposable; all are disposed on detach.
     */
    private val disposables = DisposableBag()
    /**
     * Hint popups opened by showHint; dismissPopups dismisses and clears them.
     */
    private val popups = mutableListOf<HintPopup>()
    /**
     * Built from presenter.menuCallback(), so it must be declared after presenter, because
     * properties initialise in declaration order.
     */
    private val adapter: DrawerAdapter = DrawerAdapter(presenter.menuCallback())

    /**
     * Child views stay null until inflateViews runs, which is why every use goes through a
     * null-safe call.
     */
    private var scrollView: NestedScrollView? = null
    private var headerView: NavigationBottomDrawerHeaderView? = null
    private var recyclerView: RecyclerView? = null
    private var bottomContainer: ViewGroup? = null
    private var qrCodeView: TextView? = null
    private var themeButton: VkCheckableButton? = null
    private var passportView: PassportView? = null

    /**
     * Non-null while the subtitle's profile menu is open; touch handling checks it to block the
     * drawer content.
     */
    private var actionMode: ActionMode? = null
    /**
     * Guards measure, layout, colour refresh and broadcast handling against running before
     * inflation.
     */
    private var initialized = false
    /**
     * Set when this view starts its own theme toggle so the next theme callback leaves the button
     * alone, since the animation already toggles it.
     */
    private var themeChanging = false

    init {
        // Enable insets for the whole view
        fitsSystemWindows = true

        // Layout previews never call ensureInitialized, so the views are inflated here to make the
        // preview show content.
        if (isInEditMode) {
            ensureInitialized()
        }
    }

    /**
     * Idempotent: later calls return at once. The presenter is told only after the views exist,
     * and the flag is set last.
     */
    fun ensureInitialized() {
        if (initialized) return
        inflateViews()
        presenter.onViewInflated()
        initialized = true
    }

    private fun inflateViews() {
        // Attaching to this ViewGroup makes the layout's children direct children, which onMeasure
        // and onLayout then size and stack.
        LayoutInflater.from(context).inflate(R.layout.drawer_bottom, this, true)

        scrollView = findViewById(R.id.scroll_content)
        headerView = findViewById(R.id.drawer_header)
        recyclerView = findViewById(R.id.recycler_view)
        bottomContainer = findViewById(R.id.bottom_container)
        qrCodeView = findViewById(R.id.qr_code)
        themeButton = findViewById(R.id.night_theme_btn)
        passportView = findViewById(R.id.passport_view)

        // Each setup step runs only if the layout contains that view.
        headerView?.let { setupHeaderView(it) }
        recyclerView?.let { setupRecyclerView(it) }
        qrCodeView?.let { setupQrCodeView(it) }
        themeButton?.let { setupThemeView(it) }
        // The flow name is set before setupProfileDashboard, which may hide the view.
        passportView?.setFlowServiceName("account_actions")
        passportView?.let { setupProfileDashboard(it) }

        // Lets other components look up the adapter position of a menu item
        DrawerMenuCallbacks.setItemPositionResolver { superAppItem ->
            findMenuPosition(superAppItem)
        }

        // Apply the bottom system bar inset to this view
        ViewDirectionUtils.setOnApplyWindowInsetsListener(this) { _, insets ->
            val systemBarsInsets = insets.getInsets(InsetsCompat.Types.systemBars())
            // Only a positive bottom inset is applied, so a zero inset leaves any earlier padding
            // in place.
            val bottomInset = systemBarsInsets.bottom
            if (bottomInset > 0) {
                applyBottomInset(bottomInset)
            }
            // Returning CONSUMED keeps the insets from reaching the child views.
            InsetsCompat.CONSUMED
        }
    }

    private fun setupHeaderView(header: NavigationBottomDrawerHeaderView) {
        // With the compact header feature on, the header is shortened by headerHeightSubtraction
        // (8dp converted to pixels).
        if (FeaturesHelper.isCompactDrawerHeaderEnabled()) {
            header.setHeightSubtraction(headerHeightSubtraction)
        }
    }

    private fun setupQrCodeView(qrCodeView: TextView) {
        // The tint uses the drawer icon colour of the current theme; refreshColors re-applies it
        // after a theme change.
        TextViewUtils.setDrawableTint(qrCodeView, ColorStateList.valueOf(VkThemeHelper.resolveColor(R.attr.drawer_icon_tint)))
        val icon = DrawableUtils.getDrawable(context, R.drawable.ic_drawer_qr_code)
        qrCodeView.text = context.getText(R.string.drawer_qr_code)
        TextViewUtils.setDrawables(qrCodeView, icon, null, null, null)
        qrCodeView.setOnClickListener {
            // isRecentlyClicked drops quick repeat taps, so the card mini app opens only once.
            if (!isRecentlyClicked()) {
                openCardApp()
            }
        }
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        // Lets RecyclerView skip re-measuring itself when the item contents change.
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                // Item views without their own params get full width and the fixed itemHeight
                // (48dp in pixels).
                return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            }
        })
        recyclerView.addItemDecoration(DrawerItemDecoration())
        recyclerView.adapter = adapter

        // The adapter reports the tapped menu id, and the presenter decides where to navigate.
        adapter.setOnItemClickListener { menuId ->
            presenter.onItemSelected(menuId)
        }
    }

    private fun setupProfileDashboard(view: PassportView) {
        // DashboardConfig.settings() may return null. Then syncState is null and `null == false`
        // is false, so only an explicitly disabled state hides the view; otherwise the passport
        // opener is set.
        val syncState = DashboardConfig.settings()?.state()
        val shouldUseHack = syncState?.isEnabled() == false
        if (shouldUseHack) {
            view.hide()
        } else {
            view.setPassportOpener {
                AccountFragment.newBuilder().open(context)
            }
        }
    }

    private fun setupThemeView(view: VkCheckableButton) {
        // The initial checked state mirrors whether the current theme is dark.
        val isNight = VkThemeHelper.isDarkTheme()
        view.setChecked(isNight)

        view.setOnClickListener(object : SchemeClickListener(SchemeStat.TypeClickItem.Subtype.THEME_SWITCH) {
            override fun onClick(clickedView: View) {
                // Taps within the isClickedWithin window of the last one are ignored;
                // super.onClick keeps the base listener's handling for the THEME_SWITCH subtype.
                if (!isClickedWithin(700L)) {
                    super.onClick(clickedView)
                    animateThemeToggle(view)
                }
            }
        })

        // Long press opens the theme settings screen; returning true consumes the event so no
        // click follows.
        view.setOnLongClickListener {
            AppComponents.get()
                .themeSettings()
                .open(it.context)
            true
        }
    }

    private fun animateThemeToggle(view: VkCheckableButton) {
        // Raised before the animation so themeListener does not set the button a second time.
        themeChanging = true

        // The animated view toggles the button itself as part of the theme-change animation.
        val animator = VkThemeHelper.AnimatedView(view.drawable, view) {
            view.toggle()
        }

        // The animation starts from the button's centre in global coordinates. For example, a rect
        // of (100,200)-(148,248) gives the point (124,224).
        val visibleRect = view.globalRect()
        val location = floatArrayOf(visibleRect.centerX().toFloat(), visibleRect.centerY().toFloat())
        VkThemeHelper.animateThemeChange(ContextUtils.toActivity(context), location, arrayOf(animator))
        // The presenter is told only after the animation has been started.
        presenter.onThemeToggled()
    }

    private val themeListener = object : VkThemeHelper.ThemeListener() {
        // A theme change from elsewhere syncs the button, so a dark theme checks it. The flag is
        // then cleared on every callback, so only the first callback after this view's own toggle
        // is skipped.
        override fun onThemeChanged(themeToApply: VKTheme) {
            if (!themeChanging) {
                themeButton?.setChecked(!themeToApply.isLight())
            }
            themeChanging = false
        }
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts that arrive before inflation, and intents without an action, are ignored.
            if (!initialized) return
            when (intent.action ?: return) {
                "com.syvitix.android.USER_PHOTO_CHANGED" -> {
                    // A missing id is replaced with UserId.DEFAULT before the current-user check.
                    // The new avatar is taken at the 56dp size, and a missing image leaves the
                    // avatar unchanged.
                    if (UserSessionManager.get().isCurrentUser(intent.getParcelableExtra<UserId>("id") ?: UserId.DEFAULT)
                        && intent.extras != null
                    ) {
                        val image = intent.getParcelableExtra<Image>("image")
                        if (image != null) {
                            headerView?.setAvatarUrl(image.sizeForWidth(Screen.dp(56))?.url)
                        }
                    }
                }
                "com.syvitix.android.ACTION_PROFILE_UPDATED" -> {
                    // Profile updates trigger a reload only when they concern the signed-in user.
                    val profileId = intent.idExtra("uid")
                    if (UserSessionManager.get().isCurrentUser(profileId)) {
                        presenter.reloadProfile()
                    }
                }
                "com.syvitix.android.ACTION_ORDER_CREATED",
                "com.syvitix.android.ACTION_DRAWER_MENU_CHAGNED" -> {
                    // Both actions rebuild the menu through the presenter.
                    presenter.reloadMenu()
                }
                "com.syvitix.android.COUNTERS_UPDATED" -> {
                    // Counter changes only rebind the existing items, with no presenter reload.
                    refreshMenu()
                }
                "com.syvitix.android.ACTION_USER_IMAGE_STATUS_CHANGED" -> {
                    // Image-status and name changes reload the profile without checking which user
                    // changed.
                    presenter.reloadProfile()
                }
                "com.syvitix.android.USER_NAME_CHANGED" -> {
                    presenter.reloadProfile()
                }
            }
        }
    }

    private fun refreshMenu() {
        adapter.refresh()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        IntentFilter().apply {
            addAction("com.syvitix.android.ACTION_PROFILE_UPDATED")
            addAction("com.syvitix.android.USER_PHOTO_CHANGED")
            addAction("com.syvitix.android.USER_NAME_CHANGED")
            addAction("com.syvitix.android.COUNTERS_UPDATED")
            addAction("com.syvitix.android.ACTION_ORDER_CREATED")
            addAction("com.syvitix.android.ACTION_DRAWER_MENU_CHAGNED")
            addAction("com.syvitix.android.ACTION_USER_IMAGE_STATUS_CHANGED")
            // Registered with a broadcast permission, so only senders holding it reach the
            // receiver. A null handler means onReceive runs on the main thread.
            context.registerReceiver(broadcastReceiver, this, "com.syvitix.android.permission.21.ACCESS_DATA", null)
        }

        // Any bus event reloads the menu, but only once the presenter has built one; results are
        // observed on the main scheduler because the reload touches views.
        addDisposable(
            AppEvents.bus()
                .events()
                .observeOn(VkExecutors.mainScheduler())
                .subscribeBy {
                    if (presenter.isMenuInitialized()) {
                        presenter.reloadMenu()
                    }
                }
        )

        VkThemeHelper.addThemeListener(themeListener)
    }

    override fun onDetachedFromWindow() {
        // The resolver is cleared first so other components stop asking a detached adapter for
        // positions.
        DrawerMenuCallbacks.setItemPositionResolver(null)
        ContextUtils.unregisterReceiverSafe(context, broadcastReceiver)
        disposables.dispose()
        VkThemeHelper.removeThemeListener(themeListener)
        // Popups and the action mode are closed before super so none outlive the window.
        dismissPopups()
        super.onDetachedFromWindow()
    }

    private fun dismissPopups() {
        // The action mode is finished and nulled, then each popup is dismissed and the list
        // emptied so later calls do not dismiss them again.
        actionMode?.finish()
        actionMode = null
        popups.forEach {
            it.dismiss()
        }
        popups.clear()
    }

    /**
     * Subscriptions from the presenter join the same bag, so they end on detach with this view's
     * own.
     */
    override fun addDisposable(disposable: CacheEvent) {
        disposables.add(disposable)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val actionMode = this.actionMode
        // While the profile menu is open, every event is intercepted so children get none. A press
        // closes the menu and popups and is itself consumed.
        if (actionMode != null) { // Disallow interception while action mode is in progress
            if (ev.action == MotionEvent.ACTION_DOWN) {
                dismissPopups()
            }
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves events unhandled by this view while the menu is open.
        if (actionMode != null) { // Disallow handling if action mode is in progress
            return false
        }
        return super.onTouchEvent(event)
    }

    override fun refreshColors() {
        // Skipped before inflation. The tint is resolved once and applied to the QR drawable and
        // to each menu icon that is a TintableDrawable; other icons keep their colours.
        if (!initialized) {
            return
        }
        val colorStateList = ColorStateList.valueOf(VkThemeHelper.resolveColor(R.attr.drawer_icon_tint))
        qrCodeView?.let { TextViewUtils.setDrawableTint(it, colorStateList) }
        adapter.items().forEach {
            val icon = it.menuItem().icon
            if (icon is TintableDrawable) {
                icon.applyTint(colorStateList)
            }
        }
    }

    override fun createMenu(): MenuBuilder {
        return MenuBuilder(context)
    }

    override fun bindProfile(profile: UserProfile) {
        // Without a header view nothing is bound.
        val header = headerView ?: return

        header.setAvatarUrl(profile.avatarImage?.sizeForWidth(Screen.dp(56))?.url)
        header.setName(profile.firstName, profile.lastName)
        bindSubtitle(header, profile)
        updateContentDescription(header, profile)

        val coinsImage = profile.imageStatus
        // The image status is shown at 20dp; when the profile has none, null is passed for both
        // the url and the description.
        header.setImageStatusUrl(coinsImage?.statusImage()?.sizeForWidth(Screen.dp(20))?.url)
        header.setImageStatusContentDescription(coinsImage?.getTitle())
        header.setOnImageStatusClickListener {
            // The profile captured at bind time is read on click; without an image status the
            // click does nothing.
            val imageStatus = profile.imageStatus ?: return@setOnImageStatusClickListener
            if (!isRecentlyClicked()) {
                ImageStatusNavigator.open(context, profile.uid, imageStatus)
            }
        }

        // Tapping the header acts like choosing the profile menu item.
        header.setOnClickListener {
            if (!isRecentlyClicked()) {
                presenter.onItemSelected(R.id.page_link_profile)
            }
        }
    }

    private fun updateContentDescription(header: NavigationBottomDrawerHeaderView, profile: UserProfile) {
        val contentDescription = StringBuilder()
        contentDescription.append(header.context.getString(R.string.drawer_header_description))
        contentDescription.append(", ")
        if (!profile.firstName.isNullOrEmpty()) {
            contentDescription.append(profile.firstName)
            if (!profile.lastName.isNullOrEmpty()) {
                contentDescription.append(' ')
            }
        }
        if (!profile.lastName.isNullOrEmpty()) {
            contentDescription.append(profile.lastName)
        }
        // When the domain is in the label, the subtitle repeats it and is excluded from
        // accessibility; without a domain the subtitle holds the prompt link, so it stays
        // accessible.
        if (!profile.domain.isNullOrEmpty()) {
            contentDescription.append(", @").append(profile.domain)
            header.setSubtitleIsImportantForAccessibility(false)
        } else {
            header.setSubtitleIsImportantForAccessibility(true)
        }
        header.setContentDescription(contentDescription)
    }

    private fun bindSubtitle(header: NavigationBottomDrawerHeaderView, profile: UserProfile) {
        // With a domain, the subtitle shows "@domain"; a long press opens the profile menu as an
        // action mode, and the menu's close callback clears actionMode.
        if (!profile.domain.isNullOrEmpty()) {
            header.setSubtitle("@" + profile.domain)
            header.setOnSubtitleLongClickListener {
                actionMode = header.showSubtitleMenu(
                    ProfileMenuPopup(header.context, profile) {
                        actionMode = null
                    }
                )
                true
            }
            header.setOnSubtitleClickListener { header.performClick() }
        } else {
            // Without a domain, the subtitle becomes the prompt link, its listeners are removed,
            // and any open menu or popup is closed.
            header.setSubtitle(buildSubtitle())
            header.setOnSubtitleLongClickListener(null)
            header.setOnSubtitleClickListener(null)
            dismissPopups()
        }
    }

    override fun getString(resId: Int): String {
        return context.getString(resId)
    }

    /**
     * Linear search of adapter items by menu id; returns -1 when no item matches.
     */
    fun findMenuPosition(itemId: Int): Int {
        val size = adapter.items().size
        for (i in 0 until size) {
            val item = adapter.items().getOrNull(i)
            if (item != null && item.menuItem().itemId == itemId) {
                return i
            }
        }
        return -1
    }

    /**
     * Looks up the bound view by adapter position and, failing that, by stable id; returns null
     * when the item is not currently bound to a view.
     */
    fun findItemView(superAppItem: Int): View? {
        val position = adapter.items().indexOfFirst { it.menuItem().itemId == superAppItem }
        val viewHolder = if (position >= 0) recyclerView?.findViewHolderForAdapterPosition(position) else null
        return viewHolder?.itemView ?: recyclerView?.findViewHolderForItemId(superAppItem.toLong())?.itemView
    }

    /**
     * Returns false when the hint should not show or the target is not a HintTarget. Otherwise it
     * returns true at once, while the popup is created after the target's next layout.
     */
    fun showHint(activity: Activity, hintId: String, superAppItemId: Int): Boolean {
        if (!HintManager.get().hints().shouldShow(hintId)) {
            return false
        }
        val targetView = findItemView(superAppItemId) as? HintTarget ?: return false
        targetView.runOnLayout {
            val iconRect = targetView.iconGlobalRect
            // Anchor the hint 8dp below the icon
            iconRect.offset(0, 8.toPx())
            val popups = HintManager.get().hints().create(hintId, iconRect)
                .gravity(Gravity.BOTTOM)
                .show(activity)
            // Popups that were shown are kept so dismissPopups can close them on detach or on a
            // touch.
            if (popups != null) {
                this@NavigationBottomDrawer.popups += popups
            }
        }
        return true
    }

    fun showPendingHints(activity: Activity) {
        val list = mutableListOf<String>()
        // The hint is marked shown before it is attempted, so one that fails to display is not
        // retried later.
        if (AppRouter.get().callerId().settings().shouldShowHint(context)) {
            AppRouter.get().callerId().settings().markHintShown()
            list += HintId.CALLER_ID_SETTINGS.id
        }

        var shown = false
        // Tries queued hints until one is shown or the list is empty, so at most one hint appears
        // per call.
        while (!shown && list.isNotEmpty()) {
            shown = showHint(activity, list.pop(), R.id.page_link_settings)
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        // Children without params get wrap-content MarginLayoutParams, which the margin helpers
        // below require.
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    @SuppressLint("RestrictedApi")
    override fun inflateMenu(menuRes: Int) = MenuBuilder(context).apply {
        ContextUtils.toActivity(context)?.menuInflater?.inflate(menuRes, this)
    }

    override fun shouldShowMenuItem(item: Int): Boolean {
        return MenuUtils.isItemVisible(item, context)
    }

    override fun withNavigationDelegate(action: (NavigationDelegate<*>) -> Unit) {
        // Without a navigation delegate for this context, the action is dropped.
        val navigationDelegate = NavigationDelegates.from(context) ?: return
        UiTracker.trackNavigation(
            { navigationDelegate.onBackPressed() },
            { action(navigationDelegate) }
        )
    }

    /**
     * Target of the subtitle's domain prompt link.
     */
    fun openSettingsDomain() {
        withNavigationDelegate {
            SettingsDomainFragment.Builder().open(context)
        }
    }

    fun scrollToTop() {
        scrollView?.scrollTo(0, 0)
    }

    fun refreshPassport() {
        passportView?.refresh()
    }

    private fun openCardApp() {
        val miniAppId = InternalMiniAppIds.APP_ID_CARD_APP.id
        // Opens the card mini app with the crash promo suppressed.
        MiniAppOpener.openApp(context, miniAppId, hideCrashPromo = true)
    }

    private fun buildSubtitle(): CharSequence {
        val subtitle = context.getString(R.string.drawer_domain_prompt)
        val result = SpannableStringBuilder().append(subtitle)
        val linkSpan = ClickableLinkSpan {
            openSettingsDomain()
        }
        linkSpan.setUnderlineEnabled(true)
        // The whole prompt is one underlined link span; SPAN_EXCLUSIVE_EXCLUSIVE keeps text added
        // at either end from joining the link.
        result.setSpan(linkSpan, 0, subtitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before inflation the base measurement is used.
        if (!initialized) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val horizontalPadding = paddingLeft + paddingRight
        val widthSize = getSuggestedMinimumWidth()

        val heightSize = getSuggestedMinimumHeight()

        // Calculate and set the custom sizes that we like
        val desiredWidth = MeasureSpecs.resolveSize(widthMeasureSpec, widthSize, Int.MAX_VALUE, horizontalPadding)
        val desiredHeight = MeasureSpecs.resolveSize(heightMeasureSpec, heightSize, Int.MAX_VALUE, 0)

        // Measure bottomContainer first so we know its height
        var bottomContainerHeight = 0
        bottomContainer?.takeIf { it.visibility != GONE }?.apply {
            // Side margins are set before measuring so they count in this pass.
            applyHorizontalMargins(this, desiredWidth)
            measureChildWithMargins(
                this,
                MeasureSpecs.exactly(desiredWidth), 0,
                MeasureSpecs.atMost(desiredHeight), 0
            )
            // The bottom container's height plus its margins is removed from the scroll area. For
            // example, a desired height of 1000, a container of 180 and margins of 20 give the
            // scroll view exactly 800.
            bottomContainerHeight = measuredHeight + getVerticalMargins(this)
        }

        scrollView?.takeIf { it.visibility != GONE }?.apply {
            measureChildWithMargins(
                this,
                MeasureSpecs.exactly(desiredWidth), 0,
                MeasureSpecs.exactly(desiredHeight - bottomContainerHeight), 0
            )
            measuredHeight + getVerticalMargins(this)
        }

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    private fun applyHorizontalMargins(v: View, desiredWidth: Int) {
        val lp = (v.layoutParams as? MarginLayoutParams ?: return)
        // Narrow widths drop the side margins; wider ones use sideMargin on each side. Children
        // without margin params are left as they are.
        if (DrawerInsets.isNarrow(desiredWidth)) {
            lp.rightMargin = 0
            lp.leftMargin = 0
        } else {
            lp.rightMargin = sideMargin
            lp.leftMargin = sideMargin
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!initialized) return
        // Stacks visible children from paddingTop in child order, each one starting at the
        // previous child's bottom plus its own top margin. For example, a first child 800 tall
        // ends at 800, so a next child with topMargin 10 starts at 810; bottom margins are not
        // added.
        var topPos = paddingTop
        val left = paddingLeft

        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i) ?: continue
            if (child.visibility != GONE) {
                topPos = layoutChild(child, left, topPos)
            }
        }
    }

    private fun layoutChild(child: View, left: Int, top: Int): Int {
        // The start margin is added to the left edge whatever the layout direction.
        val l = left + getStartMargin(child)
        val t = top + getTopMargin(child)
        val r = l + child.measuredWidth
        val b = t + child.measuredHeight
        child.layout(l, t, r, b)
        return child.bottom
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        // Rejecting other params makes the framework convert them through generateLayoutParams, so
        // every child ends up with MarginLayoutParams.
        return p is MarginLayoutParams
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return when {
            p is MarginLayoutParams -> MarginLayoutParams(p)
            p != null -> MarginLayoutParams(p)
            else -> generateDefaultLayoutParams()
        }
    }

    private fun getStartMargin(view: View): Int {
        // Children without margin params count as having no margin.
        val lp = view.layoutParams as? MarginLayoutParams ?: return 0
        return lp.marginStart
    }

    private fun getTopMargin(view: View): Int {
        val lp = view.layoutParams as? MarginLayoutParams ?: return 0
        return lp.topMargin
    }

    private fun getVerticalMargins(view: View): Int {
        val lp = view.layoutParams as? MarginLayoutParams ?: return 0
        return lp.topMargin + lp.bottomMargin
    }

    companion object {

        /**
         * Pixel sizes are computed once, when the companion object is first used.
         */
        @Deprecated("use dimen res")
        val itemHeight: Int = 48.toPx()

        @Deprecated("use dimen res")
        val sideMargin: Int = 4.toPx()

        @Deprecated("use dimen res")
        val headerHeightSubtraction: Int = 8.toPx()

        @Deprecated("use custom animator")
        val animationDuration = 300L
    }
}
