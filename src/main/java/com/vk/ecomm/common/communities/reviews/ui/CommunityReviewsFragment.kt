/*
 * Shows a community's reviews screen driven by an MVI feature. createFeature builds the feature
 * from the fragment arguments. bindState switches the screen between a review list and loading,
 * empty or error placeholders, and bindFeature forwards render commands, delegate events and
 * one-shot effects. Clicks, list items, scroll paging and fragment results all go through
 * actionListener, which maps each CommunityReviewsEvent into actions for processActions. onCreate
 * creates contentRenderer and registers the result listeners before it dispatches Init, and the
 * nested builder writes the argument keys that createFeature reads back.
 */
package com.vk.ecomm.common.communities.reviews.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vk.core.snackbar.VkSnackbar
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.core.view.AppBarShadowView
import com.vk.core.view.ColorProgressBar
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.communities.reviews.feature.CommunityReviewsFeature
import com.vk.ecomm.common.communities.reviews.feature.ReviewsFeatureReducer
import com.vk.ecomm.common.communities.reviews.ui.delegate.ReviewsActionsDelegate
import com.vk.ecomm.common.communities.reviews.ui.recycler.ReviewsAdapter
import com.vk.ecomm.common.communities.reviews.ui.recycler.view_holder.ReviewsViewHolder
import com.vk.extensions.setClickListener
import com.vk.extensions.setVisible
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.FragmentBuilder
import xsna.CommunityReviewsAction
import com.vk.im.R.attr as CommunityReviewsAttrs
import com.vk.im.R.drawable as CommunityReviewsDrawables
import xsna.CommunityReviewsEffect
import xsna.CommunityReviewsEvent
import xsna.CommunityReviewsEventMapper
import com.vk.im.R.id as CommunityReviewsIds
import com.vk.im.R.layout as CommunityReviewsLayouts
import xsna.CommunityReviewsParams
import xsna.CommunityReviewsState
import com.vk.im.R.string as CommunityReviewsStrings
import xsna.ContentRenderer
import xsna.FeatureContext
import xsna.LoadMoreScrollListener
import xsna.LoadMoreTrigger
import xsna.ScreenConfig
import xsna.UiEvent
import xsna.UiEventListener
import com.vk.extensions.findView
import xsna.getFloatOrNull
import xsna.getIntOrNull
import xsna.openLink
import xsna.resolveColor
import xsna.setNavigationClick
import xsna.setTextOrHide
import xsna.showToast

class CommunityReviewsFragment : MviImplFragment<CommunityReviewsFeature, CommunityReviewsState, CommunityReviewsAction>() {
    /**
     * Picks which one placeholder showViewState makes visible inside the scroll view; the loaded
     * list is handled separately by showLoadedContent.
     */
    enum class LoadingState { LOADING, EMPTY, ERROR }

    /**
     * These view references stay null until bindViews runs from bindState, so every use goes
     * through a ?. call.
     */
    private var refreshLayout: SwipeRefreshLayout? = null
    private var scrollView: ScrollView? = null
    private var recyclerView: RecyclerView? = null
    private var appBarShadow: AppBarShadowView? = null
    private var contentGroup: Group? = null
    private var errorView: View? = null
    private var emptyView: View? = null
    private var progressBar: ColorProgressBar? = null
    private var badgeView: TextView? = null
    private var titleView: TextView? = null
    private var countView: TextView? = null
    /**
     * Assigned in onCreate; a render command that arrived before that would hit an uninitialized
     * lateinit and throw.
     */
    private lateinit var contentRenderer: ContentRenderer
    private val eventMapper = CommunityReviewsEventMapper()

    /**
     * Clicks, adapter callbacks, paging, refresh and fragment results all enter here, so each path
     * reaches the feature the same way.
     */
    private val actionListener = object : UiEventListener<UiEvent> {
        override fun dispatch(event: UiEvent) {
            // Any other UiEvent type passed to dispatch is dropped without reaching the feature.
            if (event is CommunityReviewsEvent) {
                // The mapper returns an array, spread as varargs, so one UI event can yield
                // several actions, or none if the array is empty.
                processActions(*eventMapper.map(event))
            }
        }
    }

    /**
     * Built with the listener at construction, so interactions inside list items take the same
     * route as the screen's own buttons.
     */
    private val reviewsAdapter = ReviewsAdapter(actionListener)
    /**
     * Called by the scroll listener attached in bindViews; each trigger asks the feature for the
     * next page.
     */
    private val retryHandler = LoadMoreTrigger {
        actionListener.dispatch(CommunityReviewsEvent.LoadNextPage)
    }

    /**
     * Lazy because requireContext() is only valid once the fragment is attached; the delegate is
     * created on the first delegate event in bindFeature and reused after that.
     */
    private val delegate = lazy {
        ReviewsActionsDelegate(requireContext(), actionListener, getFragmentHost())
    }

    override fun createFeature(bundle: Bundle, deps: FeatureContext): CommunityReviewsFeature {
        // Reads back the keys written by CommunityReviewsFragmentBuilder; the builder only writes
        // the rate keys for non-null values, hence the OrNull getters below.
        val isAdmin = bundle.getBoolean(BUNDLE_IS_ADMIN)
        val communityId = bundle.getParcelable<UserId>(BUNDLE_COMMUNITY_ID)
        val rateValue = bundle.getFloatOrNull(BUNDLE_RATE_VALUE)
        val rateCount = bundle.getIntOrNull(BUNDLE_RATE_COUNT)
        return CommunityReviewsFeature(
            stub = CommunityReviewsParams(
                communityId = communityId,
                isCommunityAdmin = isAdmin,
                rateValue = rateValue,
                rateCount = rateCount
            ),
            reducer = ReviewsFeatureReducer()
        )
    }

    /**
     * Each observed substate calls its own show method, so the visible section follows whichever
     * of content, empty, loading or error the state holds.
     */
    override fun bindState(state: CommunityReviewsState, view: View) {
        // Runs before the observers so the view fields they touch are already assigned.
        bindViews(view)

        observeState(state.content) { loaded ->
            showLoadedContent()
            observeValue(loaded.items) { reviewsAdapter.setItems(it) }
            observeValue(loaded.isRefreshing) { refreshLayout?.isRefreshing = it }
            observeValue(loaded.isShadowVisible) { appBarShadow?.setVisible(it) }
            observeValue(loaded.isContentGroupVisible) { contentGroup?.setVisible(it) }
        }

        observeState(state.empty) { empty ->
            showViewState(LoadingState.EMPTY)
            // Header data exists only for the empty state; it fills the empty placeholder's title,
            // subtitle and action badge.
            observeValue(empty.header) { renderHeader(it) }
        }

        observeState(state.loading) {
            showViewState(LoadingState.LOADING)
        }

        observeState(state.error) {
            showViewState(LoadingState.ERROR)
        }
    }

    override fun bindFeature(feature: CommunityReviewsFeature) {
        // Render commands go to contentRenderer, which onCreate must already have created.
        feature.renderCommands.subscribe(this) { command -> contentRenderer.render(command) }
        feature.delegateEvents.subscribe(this) { event -> delegate.value.handle(event) }
        // Links and toasts take their data from the effect, but the error snackbar always shows a
        // fixed message.
        feature.effects.subscribe(this) { effect ->
            when (effect) {
                is CommunityReviewsEffect.OpenLink -> openLink(context, effect.link)
                is CommunityReviewsEffect.ShowToast -> showToast(effect.message)
                is CommunityReviewsEffect.ShowErrorSnackbar -> showSnackbar()
            }
        }
    }

    private fun bindViews(view: View) {
        appBarShadow = view.findView(CommunityReviewsIds.app_bar_shadow)
        // The back arrow uses the activity's back handling; the ?. call does nothing when no
        // activity is attached.
        view.findViewById<Toolbar>(CommunityReviewsIds.toolbar).setNavigationClick { activity?.onBackPressed() }
        // This button and the empty-state badge both dispatch AddReviewClick, so either one starts
        // the same flow.
        view.findViewById<TextView>(CommunityReviewsIds.add_review_button).setClickListener {
            actionListener.dispatch(CommunityReviewsEvent.AddReviewClick)
        }
        contentGroup = view.findViewById(CommunityReviewsIds.content_group)
        refreshLayout = view.findView<SwipeRefreshLayout>(CommunityReviewsIds.swipe_refresh)?.apply {
            setOnRefreshListener { actionListener.dispatch(CommunityReviewsEvent.Refresh) }
        }
        recyclerView = view.findView<RecyclerView>(CommunityReviewsIds.recycler)?.apply {
            adapter = reviewsAdapter
        }?.apply {
            // Paging is driven by scrolling through LoadMoreScrollListener and retryHandler, not
            // by the adapter.
            addOnScrollListener(LoadMoreScrollListener(retryHandler))
            // Extra space below the last item and above a leading header item
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Example: with five items, position 4 gets 15 dp extra at the bottom, and
                    // position 0 gets 12 dp on top only when its holder is a ReviewsViewHolder.
                    // With a single item the bottom branch wins, so that item gets no top offset.
                    val position = parent.getChildAdapterPosition(view)
                    val prevHolder = parent.getChildViewHolder(view)
                    if (position == reviewsAdapter.itemList.lastIndex) {
                        outRect.bottom += Screen.dp(15)
                    } else if ((position == 0) && prevHolder is ReviewsViewHolder) {
                        outRect.top += Screen.dp(12)
                    }
                }
            })
        }
        // Holds the loading, empty and error placeholders, and is shown whenever the list is
        // hidden.
        scrollView = view.findView(CommunityReviewsIds.placeholder_scroll)

        progressBar = view.findView(CommunityReviewsIds.progress)
        val emptyIcon = view.findView<ImageView>(CommunityReviewsIds.empty_icon)
        emptyView = view.findView(CommunityReviewsIds.empty_container)
        badgeView = view.findView(CommunityReviewsIds.empty_action)
        titleView = view.findView(CommunityReviewsIds.empty_title)
        countView = view.findView(CommunityReviewsIds.empty_subtitle)
        errorView = view.findView(CommunityReviewsIds.error_container)
        val errorButton = view.findView<TextView>(CommunityReviewsIds.error_button)
        val errorIcon = view.findView<ImageView>(CommunityReviewsIds.error_icon)
        badgeView?.setOnClickListener {
            actionListener.dispatch(CommunityReviewsEvent.AddReviewClick)
        }
        // Dark or light artwork is chosen from the theme each time bindViews runs.
        emptyIcon.setImageResource(
            if (ThemeHelper.isDarkTheme()) CommunityReviewsDrawables.empty_dark else CommunityReviewsDrawables.empty_light
        )
        errorIcon.setImageResource(
            if (ThemeHelper.isDarkTheme()) CommunityReviewsDrawables.error_dark else CommunityReviewsDrawables.error_light
        )
        // Retry on the error placeholder dispatches RetryClick, which is separate from the
        // LoadNextPage event used for paging.
        errorButton.setOnClickListener {
            actionListener.dispatch(CommunityReviewsEvent.RetryClick)
        }
    }

    /**
     * Subtitle visibility comes from isSubtitleVisible, and setTextOrHide then applies the
     * subtitle text; the badge reuses the add-review click wired in bindViews.
     */
    private fun renderHeader(header: CommunityReviewsState.Header) {
        titleView?.setTextOrHide(header.title)
        countView?.setVisible(header.isSubtitleVisible)
        countView?.setTextOrHide(header.subtitle)
        badgeView?.setVisible(header.isActionVisible)
    }

    /**
     * Mirror of showViewState: the list is visible, the placeholder scroll is hidden, and
     * pull-to-refresh is enabled only here.
     */
    private fun showLoadedContent() {
        refreshLayout?.isRefreshing = false
        refreshLayout?.isEnabled = true
        scrollView?.setVisible(false)
        recyclerView?.setVisible(true)
    }

    /**
     * Example: ERROR shows errorView and hides emptyView and progressBar, while LOADING shows only
     * progressBar. The app bar shadow is forced visible here, while with loaded content it follows
     * isShadowVisible.
     */
    private fun showViewState(state: LoadingState) {
        appBarShadow?.setVisible(true)
        refreshLayout?.isRefreshing = false
        refreshLayout?.isEnabled = false
        scrollView?.setVisible(true)
        recyclerView?.setVisible(false)
        errorView?.setVisible(state == LoadingState.ERROR)
        emptyView?.setVisible(state == LoadingState.EMPTY)
        progressBar?.setVisible(state == LoadingState.LOADING)
    }

    /**
     * A one-line snackbar with an error icon tinted from the theme attribute and a fixed error
     * string, built against this fragment.
     */
    private fun showSnackbar() {
        val ctx = requireContext()
        VkSnackbar.Builder(ctx)
            .setMaxLines(1)
            .setIcon(CommunityReviewsDrawables.ic_error)
            .setIconTint(ctx.resolveColor(CommunityReviewsAttrs.snackbar_icon_tint))
            .setMessage(CommunityReviewsStrings.reviews_error)
            .build(this)
            .show()
    }

    /**
     * Supplies the screen's layout resource through the screen config.
     */
    override fun getSystemBarsConfig(): ScreenConfig = ScreenConfig.Layout(CommunityReviewsLayouts.community_reviews)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentRenderer = ContentRenderer(requireContext())
        // Listeners sit on the host's fragment manager with this fragment as lifecycle owner, so
        // results set there under these request keys arrive as events carrying the result bundle.
        val manager: FragmentManager = getFragmentHost().getFragmentManager()
        manager.setFragmentResultListener(REQUEST_ACTION_CREATE_REVIEW, this) { _, bundle ->
            actionListener.dispatch(CommunityReviewsEvent.ReviewCreated(bundle))
        }
        manager.setFragmentResultListener(REQUEST_REVIEWS_MODAL_BOTTOM_SHEET, this) { _, bundle ->
            actionListener.dispatch(CommunityReviewsEvent.ReviewsModalResult(bundle))
        }
        // Dispatched after both listeners are registered; arguments may be null and is handed to
        // the event as it is.
        actionListener.dispatch(CommunityReviewsEvent.Init(arguments))
    }

    /**
     * Always writes the community id and admin flag, and writes each rate only when it is
     * non-null.
     */
    class CommunityReviewsFragmentBuilder(
        communityId: UserId,
        isCommunityAdmin: Boolean,
        rateValue: Float?,
        rateCount: Int?
    ) :
        FragmentBuilder(CommunityReviewsFragment::class.java) {
        init {
            args.putParcelable(BUNDLE_COMMUNITY_ID, communityId)
            args.putBoolean(BUNDLE_IS_ADMIN, isCommunityAdmin)
            rateValue?.let { args.putFloat(BUNDLE_RATE_VALUE, it) }
            rateCount?.let { args.putInt(BUNDLE_RATE_COUNT, it) }
        }
    }

    /**
     * The builder and createFeature share the argument keys; a result set under any other request
     * key does not reach the listeners in onCreate.
     */
    companion object {
        private const val BUNDLE_COMMUNITY_ID = "community_id_extra"
        private const val BUNDLE_IS_ADMIN = "is_admin_extra"
        private const val BUNDLE_RATE_VALUE = "rate_value"
        private const val BUNDLE_RATE_COUNT = "rate_count"
        private const val REQUEST_ACTION_CREATE_REVIEW = "create_community_review_result"
        private const val REQUEST_REVIEWS_MODAL_BOTTOM_SHEET = "COMMUNITY_REVIEWS_REVIEWS_MODAL_BOTTOM_SHEET"
    }
}
