/*
 * Hosts a swipeable card stack of friend requests and recommended users, turning a right swipe
 * into an accept and a left swipe into a decline through the presenter. The presenter owns the
 * data set; the adapter and the card listener read it by position, and the presenter calls back
 * through the view methods to change the adapter's footer state. The bottom buttons, the screen
 * title and the empty and error controls change whenever a new card appears. A one-time onboarding
 * hint plays a chain of delayed card animations. Each step's completion callback posts the next
 * runnable, and the chain ends by running a pending action and resetting the list. Right swipes
 * can be held behind a confirmation dialog, and scroll position is relayed from the activity's
 * navigation controller.
 */
package com.vk.friends.discover

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.syvitix.android.R
import com.vk.core.extensions.setPaddingTop
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.ContextUtils
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.friends.discover.UserDiscoverItem
import com.vk.dto.hints.HintId
import com.vk.home.HomeFragment2
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.lists.PaginationHelper
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import xsna.ActivityState
import xsna.AppearAware
import xsna.ArgKeys
import xsna.ArgumentsEditor
import xsna.CardSwipeListener
import xsna.DiscoverEmptyView
import xsna.DiscoverErrorView
import xsna.DiscoverLoadingView
import xsna.DiscoverPresenter
import xsna.DiscoverSkeletonView
import xsna.DiscoverView
import xsna.DisposableHolder
import xsna.DisposableRef
import xsna.EmptyViewConfig
import xsna.ErrorViewConfig
import xsna.ExitGuard
import xsna.ExitGuardFactory
import xsna.FragmentBackNavigation
import xsna.FragmentNavigator
import xsna.FriendsStats
import xsna.HintsComponent
import xsna.IconSpan
import xsna.InsetsCompat
import xsna.ModalSheet
import xsna.ModalUserProfileBuilder
import xsna.NavigationController
import xsna.NavigationControllerProvider
import xsna.ScrollListener
import xsna.ScrollPositionListener
import xsna.StatusBarStyleProvider
import xsna.ThemableFragment
import xsna.ThemeColors
import xsna.UserIdUtils
import xsna.ViewAnimations
import xsna.ViewClicks
import xsna.ViewHighlight
import xsna.VkDialog
import xsna.WindowInsetsExt
import xsna.WindowInsetsWrapper

class UsersDiscoverFragment : BaseMvpFragment<DiscoverPresenter>(), DiscoverView, ScrollPositionListener,
    PaginationHelper.PagedView, ThemableFragment, ArgumentsEditor, StatusBarStyleProvider, DisposableHolder {

    /**
     * Collects launch arguments for the fragment; every setter returns the same builder so calls
     * can be chained.
     */
    class Builder : FragmentNavigator(UsersDiscoverFragment::class.java) {
        fun setSwipeHint(swipeHint: Boolean): Builder {
            args.putBoolean(ArgKeys.SWIPE_HINT, swipeHint)
            return this
        }

        fun setRef(ref: String?): Builder {
            // Null and empty refs are both left out of the arguments, so the key is absent rather
            // than blank.
            if (ref != null && ref.isNotEmpty()) {
                args.putString(ArgKeys.REF, ref)
            }
            return this
        }

        fun setUserId(userId: UserId): Builder {
            // A user id that fails the validity check is dropped silently, and the builder is
            // still returned.
            if (UserIdUtils.isValid(userId)) {
                args.putParcelable(ArgKeys.USER_ID, userId)
            }
            return this
        }
    }

    /**
     * Created during construction with this fragment as its view, before the adapter below, which
     * reads the presenter's data set during its own initialization.
     */
    override var presenter: DiscoverPresenter? = UsersDiscoverPresenter(this)

    private var listView: UsersDiscoverListView? = null

    private var titleView: TextView? = null
    private var primaryTab: TextView? = null
    private var secondaryTab: TextView? = null
    private var emptyTitle: TextView? = null
    private var emptyButton: TextView? = null
    private var closeButton: ImageView? = null
    private var placeholderView: View? = null

    private var dialog: AlertDialog? = null
    private var pageObserver: NavigationController<*>? = null
    private var scrolledDown: Boolean = false
    private var scrollThreshold: Int = 0
    private val exitGuard: ExitGuard = ExitGuardFactory.create()
    /**
     * Set only by showSwipeHint and run once the last hint step finishes; resetList clears it
     * without running it.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Set to true once a confirmation dialog is requested and not cleared anywhere in this class.
     */
    private var isModalShown: Boolean = false
    /**
     * Keeps the swipe hint to one run per fragment instance.
     */
    private var swipeHintShown: Boolean = false

    /**
     * Supplied by the presenter and invoked from the adapter's retry callback; it stays null until
     * setOnLoadNextRetryClickListener runs.
     */
    private var loadNextRetryListener: (() -> Unit)? = null

    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * The callbacks, in order, open a preview sheet for an item, retry loading the next page, and
     * open the full profile. Items that are not UserDiscoverItem are ignored by the first and
     * third.
     */
    private val adapter = UsersDiscoverAdapter(
        presenter!!.getDataSet(),
        presenter?.getRef(),
        { ad ->
            if (ad is UserDiscoverItem) {
                showToast(ad)
            }
        },
        { this.loadNextRetryListener?.invoke() },
        { pos, ad -> if (ad is UserDiscoverItem) openProfile(pos, ad) }
    )

    private val cardListener = object : CardSwipeListener {
        override fun canSwipeLeft(position: Int): Boolean {
            // With no presenter, swipes in both directions are allowed.
            return presenter?.canSwipeLeft(position) ?: true
        }

        // The hint callbacks chain the onboarding swipe-hint animation steps.
        override fun onHintSwipeLeftShown() {
            // Fourth hint step: after the left swipe hint, wait for its duration plus pause,
            // defaulting to 150 + 0 ms, then play the return-from-left animation.
            val manager = listView?.layoutManager as? UsersDiscoverLayoutManager
            val duration = manager?.getSwipeLeftHintDuration() ?: 150L
            val pause = manager?.getSwipeLeftHintPause() ?: 0L
            listView?.postDelayed(runShowError, duration + pause)
        }

        override fun onCardSwiped(previous: Direction, direction: Direction, position: Int, bySwipe: Boolean) {
            // Only a right swipe counts as an accept; every other direction is treated as a
            // decline.
            val accepted = direction == Direction.Right
            val items = presenter?.getDataSet()?.list ?: return
            // Positions outside the list, or cards that are not user items, such as the loading or
            // empty cards, end the call without tracking anything.
            val item = (if (position >= 0 && position < items.size) items[position] else null) as? UserDiscoverItem
                ?: return
            // The action is tracked before the presenter processes it, while the item is still in
            // the data set at this position.
            trackAction(position, item, accepted, bySwipe)
            if (accepted) {
                acceptRequest(item, bySwipe)
            } else {
                declineRequest(item, bySwipe)
            }
        }

        override fun onHintSwipeRightShown() {
            // First completion in the hint chain: after the right swipe hint, wait for its
            // duration plus pause (defaults 300 + 1000 = 1300 ms), then play the return-from-right
            // animation.
            val manager = listView?.layoutManager as? UsersDiscoverLayoutManager
            val duration = manager?.getSwipeRightHintDuration() ?: 300L
            val pause = manager?.getSwipeRightHintPause() ?: 1000L
            listView?.postDelayed(runHideError, duration + pause)
        }

        override fun onHintReturnFromRightShown() {
            // Third hint step: once the card returns from the right, wait (defaults 150 + 1000 ms)
            // and then play the left swipe hint.
            val manager = listView?.layoutManager as? UsersDiscoverLayoutManager
            val duration = manager?.getReturnFromRightHintDuration() ?: 150L
            val pause = manager?.getReturnFromRightHintPause() ?: 1000L
            listView?.postDelayed(runHideProgress, duration + pause)
        }

        override fun onHintReturnFromLeftShown() {
            // Last hint step: after the return-from-left animation's duration (default 300 ms),
            // run the pending action and reset the list.
            val manager = listView?.layoutManager as? UsersDiscoverLayoutManager
            val duration = manager?.getReturnFromLeftHintDuration() ?: 300L
            listView?.postDelayed(runPendingAndReset, duration)
        }

        // Returns false while a confirmation dialog decides whether the right swipe goes through.
        override fun onSwipeRightRequested(position: Int): Boolean {
            // An open dialog always counts as needing confirmation. Without one, confirmation is
            // asked for only if no dialog has been requested before and the presenter asks for it.
            val needsConfirmation = if (dialog == null) {
                !isModalShown && (presenter?.needsAddConfirmation(position) ?: false)
            } else {
                true
            }
            if (needsConfirmation) {
                // If the data set, the item or the confirmation hint is missing, the swipe is
                // allowed straight away.
                val items = presenter?.getDataSet()?.list ?: return true
                val item =
                    (if (position >= 0 && position < items.size) items[position] else null) as? UserDiscoverItem
                if (item == null || HintsComponent.get().getHintsManager()
                        .getHint(HintId.INFO_FRIENDS_ONBOARDING_ADD_CONFIRMATION.getId()) == null
                ) {
                    return true
                }
                isModalShown = true
                // The list view keeps the swipe pending. The dialog's buttons either complete it
                // or roll it back, and this call returns false so the card does not move yet.
                showConfirmDialog(item, { listView?.confirmPendingSwipe() }, { listView?.cancelPendingSwipe() })
            }
            return !needsConfirmation
        }

        override fun onCardAppeared(view: View, position: Int) {
            val discoverPresenter = presenter
            // Out-of-range positions and a missing presenter leave the item null, so the card's
            // view type picks the controls instead.
            val item = if (discoverPresenter != null && position >= 0 &&
                position < discoverPresenter.getDataSet().size()
            ) {
                discoverPresenter.getDataSet().list[position]
            } else {
                null
            }
            if (item is UserDiscoverItem) {
                // Recommended users get the add-style button and title, and requests get
                // accept/skip with the swipe hint.
                if (item.isRecommended) {
                    showHintState()
                } else {
                    showDefaultState()
                }
            } else {
                // Empty and error cards switch the bottom controls; loading, skeleton and any
                // other card hide them.
                when (view) {
                    is DiscoverEmptyView -> showEmptyState()
                    is DiscoverErrorView -> showErrorState()
                    is DiscoverLoadingView -> hideCounters()
                    is DiscoverSkeletonView -> hideCounters()
                    else -> hideCounters()
                }
            }
            // Lets a card react to becoming visible, for example to start its own animation.
            if (view is AppearAware) {
                view.onAppeared()
            }
        }

        override fun canSwipeRight(position: Int): Boolean {
            return presenter?.canSwipeRight(position) ?: true
        }

        // No work is needed when a card leaves.
        override fun onCardDisappeared(view: View, position: Int) {
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The context may wrap an activity, so it is unwrapped before the provider check; without
        // a provider no scroll tracking is set up.
        val activity = context?.let { ContextUtils.toActivity(it) }

        (activity as? NavigationControllerProvider)?.getNavigationController()?.let {
            this.pageObserver = it
            this.scrollThreshold = it.getThreshold()
            // Removing first keeps a repeated onCreate from registering this fragment twice.
            it.removeListener(this)
            it.addListener(this)
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val inflate = layoutInflater.inflate(R.layout.fragment_users_discover, viewGroup, false)
        val udlv = inflate.findViewById<UsersDiscoverListView>(R.id.users_discover_list)
        this.listView = udlv
        this.listView?.setCardListener(this.cardListener)
        this.listView?.setAdapter(this.adapter)
        this.listView?.setHasFixedSize(true)
        this.listView?.setNestedScrollingEnabled(false)
        // With the toggle on, vertical scrolling is turned off only when its value parses to 1. A
        // null or non-numeric value counts as 0, so scrolling stays on. With the toggle off, the
        // list keeps its default.
        val type = Features.Type.FEATURE_FRIENDS_REQUESTS_SWIPE
        if (FeatureManager.isEnabled(type)) {
            this.listView?.setCanScrollVertical(
                (FeatureManager.getFeature(type)?.value?.toIntOrNull() ?: 0) != 1
            )
        }
        this.emptyTitle = inflate.findViewById(R.id.users_discover_empty_title)
        this.emptyButton = inflate.findViewById(R.id.users_discover_empty_button)
        this.titleView = inflate.findViewById(R.id.users_discover_title)
        this.primaryTab = inflate.findViewById(R.id.users_discover_primary_tab)
        this.secondaryTab = inflate.findViewById(R.id.users_discover_secondary_tab)
        this.closeButton = inflate.findViewById(R.id.users_discover_close)
        this.placeholderView = inflate.findViewById(R.id.users_discover_placeholder)
        // The primary and secondary buttons drive the same swipe animations as a finger swipe, so
        // they go through the card listener and the confirmation check too.
        this.primaryTab?.let { tab ->
            ViewClicks.setSafeClickListener(tab) {
                this.listView?.swipeRight()
            }
        }
        this.secondaryTab?.let { tab ->
            ViewClicks.setSafeClickListener(tab) {
                this.listView?.swipeLeft()
            }
        }
        // The empty title acts like the accept button by swiping the current card right.
        this.emptyTitle?.let { title ->
            ViewClicks.setSafeClickListener(title) {
                this.listView?.swipeRight()
            }
        }
        this.emptyButton?.let { button ->
            ViewClicks.setSafeClickListener(button) {
                onBackPressed()
            }
        }
        this.closeButton?.let { button ->
            ViewClicks.setSafeClickListener(button) {
                onBackPressed()
            }
        }
        // All bottom controls start invisible and are revealed by onCardAppeared once the first
        // card shows its type.
        this.primaryTab?.visibility = View.INVISIBLE
        this.secondaryTab?.visibility = View.INVISIBLE
        this.emptyTitle?.visibility = View.INVISIBLE
        this.emptyButton?.visibility = View.INVISIBLE
        // The root gets the status bar height as top padding and consumes the insets so children
        // do not apply them again.
        InsetsCompat.setOnApplyInsetsListener(inflate) { _, insets ->
            inflate.setPaddingTop(WindowInsetsExt.getStatusBarInset(insets))
            WindowInsetsWrapper.CONSUMED
        }
        return inflate
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // The presenter reads the launch arguments before the base class finishes view setup.
        presenter?.init(arguments)

        super.onViewCreated(view, bundle)
    }

    override fun onPause() {
        // Drops every hint runnable from the fragment's handler, then resets the cards and buttons
        // so a half-played hint does not stay on screen.
        this.handler.removeCallbacks(this.runShowProgress)
        this.handler.removeCallbacks(this.runHideError)
        this.handler.removeCallbacks(this.runShowError)
        this.handler.removeCallbacks(this.runHideProgress)
        this.handler.removeCallbacks(this.runPendingAndReset)
        resetList()
        super.onPause()
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate so the controller no longer calls this
        // fragment.
        this.pageObserver?.removeListener(this)
        this.pageObserver = null
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        // The base class gets the first chance to consume back; otherwise handleBack always
        // consumes it.
        return super.onBackPressed() || handleBack()
    }

    private fun handleBack(): Boolean {
        // The exit guard decides whether leaving should land on the home screen, in which case
        // home is opened and this screen finished; otherwise the fragment just closes.
        if (exitGuard.shouldOpenHome(requireActivity())) {
            openHome(context)
            finish()
        } else {
            FragmentBackNavigation.close(this)
        }
        return true
    }

    private fun openHome(context: Context?) {
        context?.let {
            ContextUtils.toActivity(it)?.let {
                HomeFragment2.Builder().open(it)
            }
        }
    }

    private fun resetList() {
        // Undoes the swipe hint's setup: ends the hint, resets card positions, re-enables the
        // buttons that showSwipeHint disabled, and drops the pending action without running it.
        this.listView?.finishSwipeHint()
        this.listView?.resetCards()
        this.primaryTab?.isEnabled = true
        this.secondaryTab?.isEnabled = true
        this.pendingAction = null
    }

    private fun resetScrollDirection() {
        this.scrolledDown = false
        // The presenter is told each time the list returns above the scroll threshold.
        presenter?.onScrollReset()
    }

    private fun setScrolledDown() {
        this.scrolledDown = true
    }

    private fun hideCounters() {
        // Visibility 4 is View.INVISIBLE, so the controls keep their layout space while hidden.
        this.primaryTab?.let { animateVisibility(it, 4) }
        this.secondaryTab?.let { animateVisibility(it, 4) }
        this.emptyTitle?.let { animateVisibility(it, 4) }
        this.emptyButton?.let { animateVisibility(it, 4) }
    }

    override fun attachScrollListener(listener: ScrollListener) {
        this.listView?.attachScrollListener(listener)
    }

    override fun detachScrollListener(listener: ScrollListener) {
        this.listView?.detachScrollListener(listener)
    }

    override fun setColors() {
        context?.let { context ->
            this.primaryTab?.setTextColor(ThemeColors.get(context, R.color.users_discover_primary_text))
            this.secondaryTab?.setTextColor(ThemeColors.get(context, R.color.users_discover_secondary_text))
        }
        this.closeButton?.setImageDrawable(ThemeHelper.getDrawable(R.drawable.ic_close))
    }

    override fun showLoading() {
        adapter.setState(UsersDiscoverAdapter.AdapterState.Loading)
        // The adapter's state change only affects its last two positions, so just those are
        // refreshed. For example, with 10 items positions 8 and 9 are rebound. Every state method
        // below uses the same pattern.
        adapter.notifyRangeChanged(adapter.getItemCount() - 2, 2)
    }

    override fun showLoadNextProgress() {
        adapter.setState(UsersDiscoverAdapter.AdapterState.Loading)
        adapter.notifyRangeChanged(adapter.getItemCount() - 2, 2)
    }

    override fun showError() {
        adapter.setState(UsersDiscoverAdapter.AdapterState.Error)
        adapter.notifyRangeChanged(adapter.getItemCount() - 2, 2)
    }

    override fun showLoadNextError() {
        adapter.setState(UsersDiscoverAdapter.AdapterState.Error)
        adapter.notifyRangeChanged(adapter.getItemCount() - 2, 2)
    }

    override fun onLoadingFailed(error: Throwable, errorConfig: ErrorViewConfig) {
        adapter.setState(UsersDiscoverAdapter.AdapterState.Error)
        adapter.notifyRangeChanged(adapter.getItemCount() - 2, 2)
    }

    override fun showEmpty(emptyConfig: EmptyViewConfig) {
        // An empty result shows the idle footer; the empty card itself switches the controls in
        // onCardAppeared.
        adapter.setState(UsersDiscoverAdapter.AdapterState.Idle)
        adapter.notifyRangeChanged(adapter.getItemCount() - 2, 2)
    }

    override fun showIdle() {
        adapter.setState(UsersDiscoverAdapter.AdapterState.Idle)
        adapter.notifyRangeChanged(adapter.getItemCount() - 2, 2)
    }

    override fun bind(disposable: DisposableRef) {
        disposeOnDestroy(disposable)
    }

    override fun createPaginationHelper(builder: PaginationHelper.Builder): PaginationHelper {
        builder.setDataAdapter(adapter)
        return builder.build(this)
    }

    override fun onDataChanged() {
        // A data change rebuilds the card stack rather than notifying single positions.
        this.listView?.refreshCards()
    }

    override fun getCount(): Int {
        // The pager sees one item at offset 0 no matter how many cards are loaded.
        return 1
    }

    override fun getOffset(): Int {
        return 0
    }

    override fun hideEmpty() {
    }

    override fun hideError() {
    }

    override fun showRefreshing() {
    }

    override fun setTitle(i: Int) {
        this.titleView?.setText(i)
    }

    override fun isPreviewEnabled(): Boolean {
        // Previews are enabled only in the light theme.
        return !ThemeHelper.isDarkTheme()
    }

    override fun getTopPosition(): Int {
        // Returns -1 when the list view has not been created or has been released.
        return this.listView?.getTopPosition() ?: -1
    }

    override fun hideFields(str: String) {
        // Removes the given key from the launch arguments so it is not applied again.
        arguments?.remove(str)
    }

    override fun setOnLoadNextRetryClickListener(listener: () -> Unit) {
        this.loadNextRetryListener = listener
    }

    override fun setDataObserver(listener: () -> Unit) {
    }

    override fun setOnRefreshListener(listener: () -> Unit) {
    }

    override fun setOnReloadRetryClickListener(listener: () -> Unit) {
    }

    override fun onScrolled(position: Int) {
        // Acts only when the side of the threshold changes. With a threshold of 100, position 150
        // marks the list scrolled down, a second 150 does nothing, and 50 resets it.
        val down = position > scrollThreshold
        if (down == scrolledDown) return

        if (down) {
            setScrolledDown()
        } else {
            resetScrollDirection()
        }
    }

    private fun showDefaultState() {
        // Accept/skip labels, then the swipe hint, which starts at most once per fragment.
        this.primaryTab?.setText(R.string.users_discover_accept)
        this.secondaryTab?.setText(R.string.users_discover_skip)
        this.primaryTab?.let { animateVisibility(it, 0) }
        this.secondaryTab?.let { animateVisibility(it, 0) }
        this.emptyTitle?.let { animateVisibility(it, 4) }
        this.emptyButton?.let { animateVisibility(it, 4) }

        showSwipeHint()
        this.titleView?.setText(R.string.users_discover_title_requests)
    }

    private fun showEmptyState() {
        this.primaryTab?.let { animateVisibility(it, 4) }
        this.secondaryTab?.let { animateVisibility(it, 4) }
        this.emptyTitle?.let { animateVisibility(it, 0) }
        this.emptyButton?.let { animateVisibility(it, 0) }
    }

    private fun showErrorState() {
        this.primaryTab?.let { animateVisibility(it, 4) }
        this.secondaryTab?.let { animateVisibility(it, 4) }
        this.emptyTitle?.let { animateVisibility(it, 4) }
        this.emptyButton?.let { animateVisibility(it, 0) }
    }

    private fun showHintState() {
        this.primaryTab?.apply {
            val spb = SpannableStringBuilder()
            // The leading spaces leave room for the icon: the span over the first character draws
            // the tinted add icon in its place, raised by 1 dp.
            spb.append("   ${this.resources.getString(R.string.users_discover_add)}")
            val icon2 = ThemeHelper.getTintedDrawable(R.drawable.ic_user_add, R.attr.icon_tint)
            val imgIcon = IconSpan(icon2).apply { setVerticalOffset(-Screen.dp(1)) }
            spb.setSpan(imgIcon, 0, 1, 0)
            text = spb
        }

        this.secondaryTab?.setText(R.string.users_discover_skip)
        this.primaryTab?.let { animateVisibility(it, 0) }
        this.secondaryTab?.let { animateVisibility(it, 0) }
        this.emptyTitle?.let { animateVisibility(it, 4) }
        this.emptyButton?.let { animateVisibility(it, 4) }
        this.titleView?.setText(R.string.users_discover_title_recommended)
    }

    private fun animateVisibility(view: View, visibility: Int) {
        // Every visibility change fades over 200 ms.
        ViewAnimations.animateVisibility(view, visibility, true, 200)
    }

    private fun showSwipeHint(onDone: (() -> Unit)? = null) {
        // In each case where the hint is skipped (already shown, unavailable or missing), onDone
        // runs right away so the caller's follow-up is never lost.
        if (swipeHintShown) {
            onDone?.invoke()
            return
        }

        if (!HintsComponent.get().getHintsManager().isAvailable(HintId.INFO_FRIENDS_ONBOARDING_SWIPE.getId())) {
            onDone?.invoke()
            return
        }
        if (HintsComponent.get().getHintsManager().getHint(HintId.INFO_FRIENDS_ONBOARDING_SWIPE.getId()) == null) {
            onDone?.invoke()
            return
        }

        // Marked before the animation starts, so another card that appears during the hint does
        // not start a second run.
        swipeHintShown = true

        this.listView?.prepareSwipeHint()
        // Buttons stay disabled until resetList re-enables them at the end of the hint chain or in
        // onPause.
        this.primaryTab?.isEnabled = false
        this.secondaryTab?.isEnabled = false
        // First step of the chain: after the start delay (500 ms by default) the right swipe hint
        // plays, and onHintSwipeRightShown takes over from there.
        val duration = (this.listView?.layoutManager as? UsersDiscoverLayoutManager)?.getHintStartDelay() ?: 500L
        this.listView?.postDelayed(this.runShowProgress, duration)
        this.pendingAction = onDone
    }

    private fun showConfirmDialog(item: UserDiscoverItem, onConfirm: () -> Unit, onCancel: () -> Unit) {
        // Without a context the pending swipe is rolled back at once, so the card is not left
        // waiting.
        val context = getContext() ?: run {
            onCancel()
            return
        }
        // An open dialog already owns the pending swipe, so neither callback runs here.
        if (this.dialog != null) return

        // The dialog is not cancelable, so only its two buttons close it. Each clears the field
        // before its callback, which lets a later swipe open a new dialog.
        dialog = VkDialog.Builder(context)
            .setTitle(
                getString(
                    R.string.users_discover_confirm_title,
                    item.getFirstName() ?: ""
                )
            )
            .message(
                if (item.isFemale()) R.string.users_discover_confirm_message_female
                else R.string.users_discover_confirm_message_male
            )
            .cancelable(false)
            .setPositiveButton(R.string.users_discover_confirm_positive) { dv, _ ->
                dv.dismiss()
                this.dialog = null
                onConfirm()
            }
            .setNegativeButton(R.string.users_discover_confirm_negative) { dv, _ ->
                dv.dismiss()
                this.dialog = null
                onCancel()
            }
            .showDialog()
    }

    private fun acceptRequest(item: UserDiscoverItem, swipe: Boolean) {
        // Both directions go through the same presenter call, which differs only in the accept
        // flag.
        presenter?.processRequest(item, true)
    }

    private fun declineRequest(item: UserDiscoverItem, swipe: Boolean) {
        presenter?.processRequest(item, false)
    }

    fun showToast(item: UserDiscoverItem) {
        // Shows the user's preview in a full-width modal sheet. Nothing happens if the fragment is
        // detached or the preview cannot be built.
        val parent = this.activity ?: return
        val view = createPreviewView(item) ?: return
        ModalSheet.Builder(parent)
            .setCustomView(view)
            .setFullWidth()
            .setTitle(R.string.users_discover_preview_title)
            .setBackgroundAttr(R.attr.background_content)
            .setHighlight(ViewHighlight(view))
            .setTopPadding(0)
            .setBottomPadding(0)
            .show()
    }

    private fun createPreviewView(item: UserDiscoverItem): View? {
        val parent = activity ?: return null
        // Inflated without a parent because the modal sheet hosts the view.
        return LayoutInflater.from(parent).inflate(R.layout.users_discover_request_overlay, null)?.apply {
            val ivRequestOverlayAvatar = findViewById<VKImageView>(R.id.request_overlay_avatar)
            val requestOverlayNameView = findViewById<TextView>(R.id.request_overlay_name)
            val requestOverlaySubTitleView = findViewById<TextView>(R.id.request_overlay_subtitle)

            ivRequestOverlayAvatar.load(item.photo)
            requestOverlayNameView.text = item.name
            requestOverlaySubTitleView.text = item.subtitle
        }
    }

    private fun openProfile(position: Int, item: UserDiscoverItem) {
        // Opening needs an AppCompatActivity's fragment manager and is skipped while that activity
        // is finishing or destroyed.
        val activity = activity as? AppCompatActivity ?: return
        if (ActivityState.isFinishingOrDestroyed(activity)) {
            return
        }

        val fm = activity.supportFragmentManager

        // The open is tracked before the modal is shown, using the position the adapter reported.
        trackView(position, item)

        ModalUserProfileBuilder(
            item.userId,
            screenName = item.getScreenName().takeIf { !it.isNullOrEmpty() } ?: "id${item.userId}"
        ).setRef(presenter?.getRef())
            .setShowAsModal()
            .setExpanded()
            .build()
            .show(fm, "ModalUserProfileFragment${item.userId}")
    }

    private fun trackView(position: Int, item: UserDiscoverItem) {
        val items = presenter?.getDataSet()?.list ?: return
        val source = when {
            item.isRecommended -> "recommended"
            else -> "request"
        }
        // Recommended items follow the requests; positions are counted within each block.
        val offset = items.indexOfFirst { it is UserDiscoverItem && it.isRecommended }
        // Requests report the presenter's request count; recommended users report -1, as they do
        // when no presenter is set.
        val targetId = if (!item.isRecommended) presenter?.getRequestCount() ?: -1 else -1

        FriendsStats.DiscoverEvents.trackOpen(
            source,
            item.userId,
            if (offset != -1 && position >= offset) position - offset else position,
            targetId,
            position
        )
    }

    private fun trackAction(position: Int, item: UserDiscoverItem, accepted: Boolean, swipe: Boolean) {
        val items = presenter?.getDataSet()?.list ?: return
        val source = when {
            item.isRecommended.not() -> "request"
            else -> "recommended"
        }
        val action = when {
            accepted -> "accept"
            else -> "decline"
        }
        val method = when {
            swipe -> "swipe"
            else -> "button"
        }
        val offset = items.indexOfFirst { it is UserDiscoverItem && it.isRecommended }
        val targetId = if (!item.isRecommended) presenter?.getRequestCount() ?: -1 else -1
        // True only for a declined request; accepts and recommended users send null.
        val declinedId = item.takeIf { !it.isRecommended && !accepted }?.let { true }

        FriendsStats.DiscoverEvents.trackAction(
            source,
            action,
            method,
            item.userId,
            if (offset != -1 && position >= offset) position - offset else position,
            targetId,
            position,
            declinedId
        )
    }

    /**
     * Each runnable plays the animation its code names; the chain order is right swipe, return
     * from right, left swipe, return from left, then runPendingAndReset.
     */
    private val runShowProgress = Runnable { this.listView?.playHintSwipeRight() }
    private val runHideProgress = Runnable { this.listView?.playHintSwipeLeft() }
    private val runShowError = Runnable { this.listView?.playHintReturnFromLeft() }
    private val runHideError = Runnable { this.listView?.playHintReturnFromRight() }
    private val runPendingAndReset = Runnable {
        // The pending action runs before the reset, since resetList clears it.
        this.pendingAction?.invoke()
        resetList()
    }
}
