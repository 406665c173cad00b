/*
 * Keeps the cart screen's state in a BehaviorSubject, so a screen that subscribes late still gets
 * the latest state at once. Every action goes through accept. The three load actions choose how
 * the start of a load looks and then call load. load's repository result goes to onLoaded or
 * onFailed, and each of those pushes one new state. The two tap actions only emit navigation
 * events. At most one load subscription is kept in loading, and release disposes it.
 */
package com.vk.ecomm.cart.impl.cart.feature

import com.vk.ecomm.cart.impl.cart.CartErrorModel
import com.vk.ecomm.cart.impl.cart.CartText
import com.vk.ecomm.cart.impl.cart.CartViewState
import com.vk.ecomm.cart.impl.cart.ViewStatePart
import com.vk.ecomm.cart.impl.cart.ViewStateValue
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.im.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import shared.MviFeature
import xsna.CartItem
import xsna.CartRepository
import xsna.NowCartAction

/**
 * The cart's logic: loads the cart through the repository and turns each result into the view
 * state (full-screen loading before the first result, refreshing over the list on a pull, the
 * goods, the empty cart or the error); the item and empty-state taps become navigation events.
 */
class CartFeature(
    params: CartFeatureParams,
    private val cartRepository: CartRepository
) : MviFeature<CartViewState, NowCartAction> {
    private val userId = params.initialState.userId
    /**
     * Starts in full-screen loading, the same state the first SilentLoad would push, so a
     * subscriber sees the loader before any action arrives.
     */
    private val states = BehaviorSubject.createDefault(CartViewState(loaded = ViewStatePart(Unit)))
    private val navigation = FeatureEvents<CartNavigationEvent>()
    /**
     * Null until the first successful load, and it decides how SilentLoad looks. A failed load
     * leaves it unchanged, so after one earlier success a silent reload keeps whatever is on
     * screen until its result comes.
     */
    private var items: List<CartItem>? = null
    private var loading: Disposable? = null

    override fun viewStates(): Observable<CartViewState> = states

    fun navigationEvents(): FeatureEvents<CartNavigationEvent> = navigation

    override fun accept(action: NowCartAction) {
        when (action) {
            // The first visit covers the screen with loading. Later visits reload without changing
            // what is shown until the result arrives.
            NowCartAction.SilentLoad -> load(if (items == null) Look.FULL_SCREEN else Look.NONE)
            NowCartAction.ManualRefresh -> load(Look.REFRESHING)
            NowCartAction.TryAgainButtonClick -> load(Look.FULL_SCREEN)
            NowCartAction.EmptyStateButtonClick -> navigation.emit(CartNavigationEvent.OpenMarket)
            is NowCartAction.ItemClick -> navigation.emit(CartNavigationEvent.OpenGood(action.item.ownerId, action.item.id))
        }
    }

    private enum class Look { NONE, FULL_SCREEN, REFRESHING }

    /**
     * A load already running is replaced by the new one.
     */
    private fun load(look: Look) {
        // Disposing first means the result of an earlier load can no longer arrive after this
        // one's and overwrite the newer state.
        loading?.dispose()
        when (look) {
            Look.FULL_SCREEN -> states.onNext(CartViewState(loaded = ViewStatePart(Unit)))
            Look.REFRESHING -> states.onNext(CartViewState(skeleton = ViewStatePart(Unit)))
            Look.NONE -> Unit
        }
        // No scheduler is set here, so results and errors are handled on whatever thread the
        // repository's stream delivers them.
        loading = cartRepository.loadCart(userId).subscribe(::onLoaded, ::onFailed)
    }

    private fun onLoaded(loaded: List<CartItem>) {
        items = loaded
        states.onNext(
            if (loaded.isEmpty()) {
                // An empty list gets the empty-cart state rather than a content state with no
                // rows.
                CartViewState(empty = ViewStatePart(Unit))
            } else {
                CartViewState(
                    content = ViewStatePart(
                        CartViewState.Content(
                            footerVisible = ViewStateValue(true),
                            cartItems = ViewStateValue(CartViewState.CartItems(loaded))
                        )
                    )
                )
            }
        )
    }

    private fun onFailed(error: Throwable) {
        // An API error shows its message; a network failure shows the title alone.
        val message = (error as? VKApiExecutionException)?.getErrorMsg()
        states.onNext(
            CartViewState(
                error = ViewStatePart(
                    CartViewState.Error(
                        ViewStateValue(
                            CartErrorModel(
                                title = CartText.Res(R.string.cart_error_default_title),
                                description = message?.let { CartText.Plain(it) },
                                buttonText = null
                            )
                        )
                    )
                )
            )
        )
    }

    override fun release() {
        // Only the running load is stopped. The states subject is not completed, so its
        // subscribers keep the last state.
        loading?.dispose()
        loading = null
    }
}
