/*
 * Renders a shopping cart screen from an MVI feature. createFeature builds a CartFeature from an
 * optional user id in the arguments and a repository taken from a fragment-scoped component, and
 * the base class then passes view states to bindViewState. Each part of the state (loaded,
 * skeleton, error, empty, content) shows or hides the same views that bindViews looks up. Toolbar
 * back, pull to refresh, retry, empty-state buttons, adapter and decoration callbacks all send a
 * NowCartAction through onAction. Navigation events go to a lazily built presenter.
 */
package com.vk.ecomm.cart.impl.cart

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vk.core.extensions.hide
import com.vk.core.extensions.show
import com.vk.extensions.onClick
import com.vk.core.util.Screen
import com.vk.im.R
import androidx.fragment.app.Fragment
import com.vk.dto.common.id.UserId
import com.vk.ecomm.cart.impl.cart.feature.CartFeature
import com.vk.ecomm.cart.impl.cart.feature.CartFeatureParams
import com.vk.ecomm.cart.impl.cart.ui.CartNavigationPresenter
import com.vk.ecomm.cart.impl.cart.ui.adapter.CartAdapter
import com.vk.ecomm.cart.impl.cart.ui.emptycart.EmptyCartFragment
import com.vk.ecomm.cart.impl.cart.ui.view.error.CartErrorView
import com.vk.extensions.setVisible
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.toggle.Features
import xsna.CartActionHandler
import xsna.CartComponent
import xsna.CartFeatureState
import xsna.CartItemDecoration
import xsna.CartLoadingState
import xsna.CartSpacingDecoration
import xsna.ComponentProvider
import xsna.FeatureParams
import xsna.FragmentScopes
import xsna.ItemDecorationListener
import xsna.FragmentLayout
import xsna.NowCartAction
import xsna.UiScreen
import xsna.onNavigationClick
import xsna.toNullableId
import xsna.viewById

class CartFragment : MviImplFragment<CartFeature, CartViewState, NowCartAction>(), UiScreen {

    /*
    Action Handler for this screen
     */
    private val actionHandler: CartActionHandler<NowCartAction> = CartActionHandler { action -> onAction(action) }
    /**
     * The adapter and the item decoration share actionHandler, so item-level actions reach
     * onAction the same way as the screen's own buttons do.
     */
    private val adapter = CartAdapter(actionHandler)
    private val itemDecoration = CartItemDecoration(actionHandler)
    /**
     * Reset whenever the empty state is shown.
     */
    private val loadingState = CartLoadingState()

    /**
     * One instance is reused across empty renders; it is added only when the empty container holds
     * no child fragment.
     */
    private val emptyCartFragment by lazy { EmptyCartFragment() }

    /*
    Cart Repository implementation
     */
    private val cartRepository by lazy {
        // Lazy, so the component is fetched from this fragment's scope only when createFeature
        // first needs the repository.
        val cartComponent = ComponentProvider.get(FragmentScopes.of(this), CartComponent::class)
        cartComponent.cartRepository
    }

    /*
    Feature implementation
     */
    override fun createFeature(
        savedInstanceState: Bundle, config: FeatureParams
    ): CartFeature {
        // The id is optional: NavigationBuilder stores it only when non-null, so a missing key
        // gives a null id. requireArguments still throws if the fragment has no arguments bundle
        // at all.
        val userId = requireArguments().getParcelable<UserId>(NavigatorKeys.USER_ID)?.toNullableId()
        val featureParams = CartFeatureParams(
            CartFeatureState(userId)
        )
        return CartFeature(
            params = featureParams,
            cartRepository = cartRepository
        )
    }

    /**
     * Reading navigationPresenter here is its first access, so the lazy presenter is created with
     * this fragment and the shared actionHandler.
     */
    override fun bindFeature(feature: CartFeature) {
        super.bindFeature(feature)

        /*
        Handle navigation in the separated presenter.
         */
        feature.navigationEvents().subscribe(this, navigationPresenter::applyNavigationPatch)
    }

    override fun bindViewState(
        state: CartViewState,
        view: View
    ) {
        // bindViews runs on every state. It looks up the views, sets their listeners and hides
        // both content containers each time, so the sections below must show whatever they need
        // again.
        val view = bindViews(view)
        state.loaded.renderState {
            showLoadedState(view = view)
        }
        state.skeleton.renderState {
            showSkeleton(view = view)
        }
        state.error.renderState { errorState ->
            showError(errorState, view = view)
        }
        state.empty.renderState {
            showEmptyState(view = view)
        }
        state.content.renderState { content ->
            content.footerVisible.renderValue { isVisible ->
                view.footerView.setVisible(isVisible)
            }
            // A new item list hides the loading views, the content group and the error view, then
            // shows the list. Through hideContent it also removes the empty-cart fragment.
            content.cartItems.renderValue { cartItems ->
                hideLoading(view = view)
                hideContent(view = view)
                view.errorView.hide()
                view.refreshLayout.show()
                view.recyclerView.show()
                adapter.setItems(cartItems.items)
            }
        }
    }

    /*
    View bindings implementation
     */
    private fun bindViews(view: View): ViewHolder {
        view.findViewById<Toolbar>(R.id.cart_toolbar).onNavigationClick {
            activity?.onBackPressed()
        }
        val refreshLayout = view.viewById<SwipeRefreshLayout>(R.id.cart_refresh_layout)
        val recyclerView = view.viewById<RecyclerView>(R.id.cart_recycler_view).apply {
            addOnScrollListener(ItemDecorationListener(itemDecoration))
            adapter = this@CartFragment.adapter
        }

        // The 20dp offset and 8dp minimum height are converted to pixels for the current screen
        // density before reaching the spacing decoration.
        val offset = Screen.dpFloat(20f)
        val minHeight = Screen.dp(8)

        recyclerView.addItemDecoration(CartSpacingDecoration(offset, minHeight, adapter))

        refreshLayout.setOnRefreshListener {
            onAction(NowCartAction.ManualRefresh)
        }
        val unwrappedContentGroup = view.viewById<ViewGroup>(R.id.cart_content_container)
        val unwrappedLoadingView = view.viewById<ShimmerFrameLayout>(R.id.cart_shimmer_layout)
        val errorView = view.viewById<CartErrorView>(R.id.cart_error_view)
        val footerView = view.viewById<ViewGroup>(R.id.cart_footer)

        applyShimmer(unwrappedLoadingView)

        // errorView
        errorView.button.onClick { onAction(NowCartAction.TryAgainButtonClick) }

        val unwrappedEmptyView = unwrappedContentGroup.viewById<View>(R.id.cart_empty_button)

        unwrappedEmptyView.onClick {
            onAction(NowCartAction.EmptyStateButtonClick)
        }

        // Both empty-state containers start hidden. Only the one picked as contentGroup below is
        // ever shown again.
        unwrappedContentGroup.hide()

        val expUnwrappedEmptyView = view.viewById<ViewGroup>(R.id.cart_empty_cart_container)

        expUnwrappedEmptyView.hide()

        // The feature flag chooses which container acts as content. With the flag on,
        // cart_empty_cart_container hosts EmptyCartFragment and the older cart_content_container
        // with its empty button stays hidden. With the flag off, the roles swap.
        val contentGroup = if (isNewEmptyCartEnabled) expUnwrappedEmptyView else unwrappedContentGroup

        return ViewHolder(
            refreshLayout = refreshLayout,
            loadingView = unwrappedLoadingView,
            errorView = errorView,
            contentGroup = contentGroup,
            recyclerView = recyclerView,
            footerView = footerView
        )
    }

    /*
    Shimmer animation configuration
     */
    private fun applyShimmer(layout: ShimmerFrameLayout) {
        // The shimmer starts on its own. Its base alpha is 0 and its highlight alpha is 1.
        layout.setShimmer(
            Shimmer.AlphaHighlightBuilder()
                .setAutoStart(true)
                .setBaseAlpha(0f)
                .setHighlightAlpha(1f)
                .setDropoff(0.08f)
                .build()
        )
    }

    /**
     * Read from the toggle on every access rather than cached, so bindViews and showEmptyState
     * each ask for the current value.
     */
    private val isNewEmptyCartEnabled: Boolean
        get() = Features.Type.FEATURE_ECOMM_NEW_EMPTY_CART.isEnabled()

    private fun showEmptyState(view: ViewHolder) {
        hideLoading(view)
        view.errorView.hide()
        view.recyclerView.hide()
        loadingState.reset()
        // With the flag on, the refresh layout is hidden and the fragment is added only once. With
        // it off, the refresh layout stays shown alongside the older empty content.
        if (isNewEmptyCartEnabled) {
            view.refreshLayout.hide()
            // Showing EmptyCartFragment
            if (findListFragment() == null) {
                childFragments().transaction().add(R.id.cart_empty_cart_container, emptyCartFragment)
            }
        } else {
            view.refreshLayout.show()
        }

        view.contentGroup.show()
    }

    /**
     * Returns whatever child fragment occupies the empty-cart container, which is the
     * EmptyCartFragment when one has been added.
     */
    private fun findListFragment(): Fragment? = childFragments().findById(R.id.cart_empty_cart_container)

    private fun showError(
        errorState: CartViewState.Error,
        view: ViewHolder
    ) {
        // Title and description are resolved against the context and may be null. The button text
        // is passed to the error view unchanged.
        errorState.errorModel.renderValue { errorModel ->
            hideLoading(view)
            hideContent(view)
            view.refreshLayout.hide()

            view.errorView.show()
            view.errorView.bind(
                title = errorModel.title?.resolve(requireContext()),
                description = errorModel.description?.resolve(requireContext()),
                buttonText = errorModel.buttonText
            )
        }
    }

    /**
     * Shows the shimmer placeholder, hides content, error and refresh layout, and stops any
     * spinner that is still running.
     */
    private fun showLoadedState(view: ViewHolder) {
        hideContent(view)
        view.errorView.hide()
        view.refreshLayout.hide()
        view.refreshLayout.isRefreshing = false
        view.loadingView.show()
    }

    /**
     * The skeleton state keeps the refresh layout visible and turns its spinner on, while the
     * shimmer and error view stay hidden.
     */
    private fun showSkeleton(view: ViewHolder) {
        view.errorView.hide()
        view.loadingView.hide()
        view.refreshLayout.show()
        view.refreshLayout.isRefreshing = true
    }

    private fun hideLoading(view: ViewHolder) {
        view.refreshLayout.isRefreshing = false
        view.loadingView.hide()
    }

    /**
     * Removing the child fragment here means the next empty state finds the container empty and
     * adds the fragment again.
     */
    private fun hideContent(view: ViewHolder) {
        view.contentGroup.hide()
        findListFragment()?.let { fragment ->
            childFragments().transaction().remove(fragment)
        }
    }

    override fun provideLayout(): FragmentLayout = FragmentLayout.Resource(R.layout.cart_fragment)

    override fun onResume() {
        super.onResume()
        // A silent load is requested on every resume, including the first one after creation.
        onAction(NowCartAction.SilentLoad)
    }

    class ViewHolder(
        val refreshLayout: SwipeRefreshLayout,
        val loadingView: View,
        val errorView: CartErrorView,
        val contentGroup: ViewGroup,
        val recyclerView: View,
        val footerView: View
    )

    /**
     * Builds navigation to this screen. A null userId leaves USER_ID out of the arguments, and
     * createFeature then reads it as null.
     */
    class NavigationBuilder(userId: UserId?) : Navigator(CartFragment::class.java) {
        init {
            userId?.let {
                args.putParcelable(NavigatorKeys.USER_ID, it)
            }
        }
    }

    /**
     * Created on first access, which happens in bindFeature.
     */
    private val navigationPresenter: CartNavigationPresenter by lazy {
        CartNavigationPresenter(
            fragment = this,
            actionHandler = actionHandler
        )
    }
}
