/*
 * Shows a community's service rating screen as an MVI fragment whose RatingFeature store is built
 * from the community id that Builder puts into the arguments. UI actions from the list adapter,
 * pull-to-refresh, creation and activity results all go through actionListener, which turns each
 * one into store actions via ActionProcessor. Store actions go to RatingRouter for navigation and
 * store events become toasts. bindState switches the screen between the shimmer skeleton,
 * refreshing, content and empty states, filling one shared ItemsAdapter and the toolbar title. The
 * router is assigned in onCreate and is used by the store's action observer.
 */
package com.vk.ecomm.common.communities.servicerating.presentation.rating.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.communities.servicerating.presentation.rating.feature.RatingFeature
import com.vk.ecomm.common.communities.servicerating.presentation.rating.feature.RatingFeatureBuilder
import com.vk.ecomm.common.communities.servicerating.presentation.rating.ui.recycler.adapter.ItemsAdapter
import com.vk.ecomm.common.communities.servicerating.presentation.rating.ui.router.RatingRouter
import com.vk.extensions.setVisible
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.FragmentBuilder
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import xsna.ActionProcessor
import xsna.ActionSink
import com.vk.im.R.attr as AttrIds
import com.vk.im.R.layout as LayoutIds
import xsna.Notifiers
import xsna.RatingEvent
import xsna.RatingInput
import xsna.RatingViewState
import xsna.ScreenConfig
import xsna.ScreenConfigOwner
import xsna.SkeletonAdapter
import xsna.SkeletonHeaderItem
import xsna.SkeletonListItem
import xsna.SkeletonSummaryItem
import xsna.StoreConfig
import xsna.StoreFactory
import xsna.UiAction
import com.vk.im.R.id as ViewIds
import xsna.ViewItem
import com.vk.extensions.findView
import xsna.onNavigationClick

class CommunityServiceRatingFragment :
    MviImplFragment<RatingFeature, RatingViewState, ViewItem>(),
    ScreenConfigOwner {

    override fun getScreenConfig(): ScreenConfig =
        ScreenConfig.Layout(LayoutIds.community_service_rating_fragment)

    private lateinit var router: RatingRouter

    /**
     * process returns an array of actions, which is spread into dispatch's varargs, so one UI
     * action may yield several store actions or none.
     */
    private val actionProcessor = ActionProcessor()

    /**
     * This is the single path by which every UI action reaches the store: adapter clicks, refresh,
     * creation and activity results.
     */
    private val actionListener = object : ActionSink<UiAction> {
        override fun accept(action: UiAction) {
            dispatch(*actionProcessor.process(action))
        }
    }

    /**
     * One adapter instance per fragment; createViewHolder attaches it to the recycler.
     */
    private val adapter = ItemsAdapter(actionListener)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 3901 is forwarded to the store as an ActivityResult; any other result
        // is ignored here.
        when (requestCode) {
            3901 -> {
                actionListener.accept(
                    UiAction.ActivityResult(requestCode, resultCode, data)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // router is lateinit, so it must be assigned before the action observer in
        // subscribeToStore calls it, or the access throws.
        router = RatingRouter(this)
        // Created carries the raw arguments bundle, which may be null.
        actionListener.accept(UiAction.Created(arguments))
    }

    fun createItemDecoration(): SpacingDecoration {
        return SpacingDecoration()
    }

    override fun subscribeToStore(feature: RatingFeature) {
        feature.actions().observe(this) { action -> router.navigate(action) }
        feature.events().observe(this) { event ->
            when (event) {
                is RatingEvent.ShowToast -> {
                    Notifiers.get().show(requireContext(), event.message)
                }
            }
        }
    }

    /**
     * content and empty both stop the refresh spinner and the shimmer, refreshing only turns the
     * spinner on, and skeleton only shows and starts the shimmer.
     */
    override fun bindState(state: RatingViewState, view: View) {
        with(createViewHolder(view)) {
            observe(state.content) { content ->
                collect(content.items) { adapter.setItems(it) }
                // A null title clears the toolbar title rather than keeping the previous one.
                collect(content.title) { toolbar.title = it?.resolve(requireContext()) }

                refreshLayout.isRefreshing = false
                recyclerView.setVisible(true)
                skeletonView.setVisible(false)
                skeletonView.stopShimmer()
            }

            observe(state.refreshing) { refreshLayout.isRefreshing = true }

            observe(state.skeleton) {
                skeletonView.setVisible(true)
                skeletonView.startShimmer()
            }

            observe(state.empty) { empty ->
                collect(empty.items) { adapter.setItems(it) }
                collect(empty.title) { toolbar.title = it?.resolve(requireContext()) }

                // The empty state paints the list with the theme's content background colour,
                // resolved from an attribute.
                recyclerView.setBackgroundColor(com.vk.core.ui.themes.ThemeColors.resolveColor(AttrIds.content_background))
                refreshLayout.isRefreshing = false
                skeletonView.setVisible(false)
                skeletonView.stopShimmer()
            }
        }
    }

    override fun createStore(
        arguments: Bundle,
        storeFactory: StoreFactory
    ): RatingFeature {
        // If the id is missing, the store gets UserId.DEFAULT instead of failing.
        val communityId = arguments
            .getParcelable<UserId>(COMMUNITY_ID_KEY) ?: UserId.DEFAULT

        // isForeground is true only when both the host and its navigator exist and report this
        // fragment on top; otherwise it is false.
        return RatingFeature(
            input = RatingInput(
                communityId = communityId,
            ),
            feature = RatingFeatureBuilder(),
            config = StoreConfig(
                className = toString(),
                isTablet = Screen.isTablet(requireContext()),
                isForeground = getFragmentHost()?.getNavigator()?.isTop(this) == true
            )
        )
    }

    class Builder(communityId: UserId) : FragmentBuilder(CommunityServiceRatingFragment::class.java) {
        init {
            // The id is stored under the same key that createStore reads back.
            args.putParcelable(COMMUNITY_ID_KEY, communityId)
        }
    }

    fun createViewHolder(view: View): ViewHolder {
        val toolbar = view.findViewById<Toolbar>(ViewIds.toolbar)
        // The toolbar's navigation icon delegates to the activity's back handling.
        toolbar.onNavigationClick { activity?.onBackPressed() }

        val refreshLayout = view.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)
        val recyclerView = view.findView<RecyclerView>(ViewIds.recycler_view)

        // A pull-to-refresh sends UiAction.Refresh through the same listener as other UI actions.
        refreshLayout.setOnRefreshListener { onRefresh() }

        with(recyclerView) {
            addItemDecoration(createItemDecoration())
            setAdapter(this@CommunityServiceRatingFragment.adapter)
        }

        return ViewHolder(
            refreshLayout = refreshLayout,
            toolbar = toolbar,
            skeletonView = view.setUpSkeletonView(),
            recyclerView = recyclerView
        )
    }

    private fun onRefresh() {
        actionListener.accept(UiAction.Refresh)
    }

    class ViewHolder(
        val refreshLayout: SwipeRefreshLayout,
        val toolbar: Toolbar,
        val skeletonView: ShimmerFrameLayout,
        val recyclerView: RecyclerView,
    )

    /**
     * Builds the loading placeholder: a fixed list of five skeleton rows under a shimmer overlay.
     */
    fun View.setUpSkeletonView(): ShimmerFrameLayout {
        val skeletonView = findView<ShimmerFrameLayout>(ViewIds.skeleton_view)
        val recyclerView = findView<RecyclerView>(ViewIds.skeleton_recycler_view)
        val context = requireContext()

        /**
         * Vertical scrolling is disabled so the placeholder list stays still beneath the shimmer.
         */
        recyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean = false
        }
        val skeletonAdapter = SkeletonAdapter().apply {
            setItems(
                listOf(
                    SkeletonHeaderItem(),
                    SkeletonSummaryItem(),
                    SkeletonListItem(1),
                    SkeletonListItem(3),
                    SkeletonListItem(6)
                )
            )
        }
        recyclerView.adapter = skeletonAdapter

        /**
         * The highlight sweeps from a fully transparent base to a fully opaque highlight, with a
         * dropoff of 0.08.
         */
        skeletonView.setShimmer(
            Shimmer.AlphaHighlightBuilder()
                .setBaseAlpha(0f)
                .setHighlightAlpha(1f)
                .setDropoff(0.08f)
                .build()
        )

        return skeletonView
    }

    companion object {
        /** Bundle -> UserId */
        private const val COMMUNITY_ID_KEY = "community_id_extra"
    }
}
