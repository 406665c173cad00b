/*
 * Drives a good's reviews list and logs its statistics. MarketItemReviewsFeature takes actions
 * through accept and loads pages through the interactor with the current rating filter. Across
 * calls it keeps the loaded reviews, the server's total and a loading flag. It writes results into
 * a single MarketItemReviewsState, and show switches which of its loading, content or error parts
 * is set. Navigation goes out on commands, while clipboard copies and messages go out on events.
 * The repository logs the opening and each filter change, and release disposes any pending loads.
 */
package com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.feature

import android.os.Bundle
import com.vk.ecomm.reviews.api.model.MarketItemReviewsArguments
import com.vk.ecomm.reviews.impl.marketitem.reviews.domain.interactor.MarketItemReviewsInteractor
import com.vk.im.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import shared.MviFeature
import xsna.Effects
import xsna.MarketItemReview
import xsna.MarketItemReviewsAnalytics
import xsna.MarketReviewsAuthInteractor
import xsna.StateProperty

/** Reports the stats of a good's reviews screen. */
class MarketItemReviewsFeatureRepository(private val analytics: MarketItemReviewsAnalytics) {
    fun onOpened(arguments: MarketItemReviewsArguments) = analytics.logOpen(arguments.ownerId, arguments.itemId)

    fun onFiltered(rating: Int?) = analytics.logRatingFilter(rating)
}

/**
 * A good's reviews: loads them a page at a time (market.getReviews), all of them or those of the
 * rating chosen in the filter; a review is copied on a tap. Anyone signed in but the good's owner,
 * who has not reviewed it yet among the reviews shown, is offered to write one.
 */
class MarketItemReviewsFeature(
    arguments: Bundle?,
    private val interactor: MarketItemReviewsInteractor,
    private val authInteractor: MarketReviewsAuthInteractor,
    private val repository: MarketItemReviewsFeatureRepository,
) : MviFeature<MarketItemReviewsState, MarketItemReviewsAction> {

    /**
     * Construction throws if the bundle or the arguments stored under the class's qualified name
     * are missing.
     */
    private val args: MarketItemReviewsArguments =
        arguments?.getParcelable(MarketItemReviewsArguments::class.qualifiedName)
            ?: throw IllegalArgumentException("the reviews screen needs the good's arguments")

    private val state = MarketItemReviewsState()
    private val disposables = CompositeDisposable()
    private var reviews: List<MarketItemReview> = emptyList()
    private var total = 0
    private var rating: Int? = null
    private var loading = false
    private var started = false

    val commands = Effects<MarketItemReviewsCommand>()
    val events = Effects<MarketItemReviewsEvent>()

    /**
     * The same state object is emitted once. Later changes reach the screen only through its
     * StateProperty fields.
     */
    override fun viewStates(): Observable<MarketItemReviewsState> = Observable.just(state)

    override fun accept(action: MarketItemReviewsAction) {
        when (action) {
            is MarketItemReviewsAction.Init -> if (!started) {
                started = true
                repository.onOpened(args)
                load(0, refreshing = false)
            }
            // Refresh does not check the loading flag and always restarts at offset 0.
            MarketItemReviewsAction.Refresh -> load(0, refreshing = true)
            // Example: with 20 of 45 reviews loaded and nothing in flight, the next page starts at
            // offset 20. With 45 of 45 loaded, or none, nothing happens.
            MarketItemReviewsAction.LoadMore -> if (!loading && reviews.isNotEmpty() && reviews.size < total) load(reviews.size, refreshing = false)
            MarketItemReviewsAction.ActionButtonClick -> commands.emit(MarketItemReviewsCommand.WriteReview(args.ownerId, args.itemId))
            is MarketItemReviewsAction.RatingClick -> filter(action.rating)
            is MarketItemReviewsAction.ReviewItem.ReviewNumberClick -> filter(action.rating)
            is MarketItemReviewsAction.ReviewItem.UserClick -> commands.emit(MarketItemReviewsCommand.OpenProfile(action.userId))
            is MarketItemReviewsAction.ReviewItem.ReviewClick -> reviews.firstOrNull { it.id == action.reviewId }?.let {
                events.emit(MarketItemReviewsEvent.CopyToClipboard(it.text))
                events.emit(MarketItemReviewsEvent.ShowMessage(ReviewsText(R.string.market_item_reviews_copied)))
            }
        }
    }

    /** The chosen rating again shows all the reviews. */
    private fun filter(chosen: Int) {
        // Picking 4 then 4 again shows all reviews, while 4 then 3 switches to 3.
        rating = if (rating == chosen) null else chosen
        repository.onFiltered(rating)
        // A filter change always reloads from the first page.
        load(0, refreshing = false)
    }

    private fun load(offset: Int, refreshing: Boolean) {
        loading = true
        // Only a first-page load switches to the loading part. Later pages keep the content shown
        // while they load.
        if (offset == 0) show(state.loading, MarketItemReviewsState.Loading(refreshing))
        disposables.add(
            interactor.loadPage(args.ownerId, args.itemId, offset, rating).subscribe(
                { page ->
                    loading = false
                    // The first page replaces the list and later pages are appended, so total
                    // always counts reviews on the server, not reviews loaded.
                    reviews = if (offset == 0) page.items else reviews + page.items
                    total = page.count
                    val me = authInteractor.currentUserId()
                    // Checked only against the reviews loaded so far, so an earlier review of the
                    // viewer's that is not yet loaded still shows the button.
                    val canWrite = me != null && me != args.ownerId && reviews.none { it.userId == me }
                    show(
                        state.content,
                        MarketItemReviewsState.Content(
                            listOf<MarketItemReviewRow>(MarketItemReviewRow.RatingFilter(rating)) + reviews.map { MarketItemReviewRow.Review(it) },
                            args.productImage,
                            args.productName.orEmpty(),
                            canWrite,
                        ),
                    )
                },
                {
                    loading = false
                    // A failed page of any offset replaces the shown content with the error part.
                    show(state.error, Unit)
                },
            )
        )
    }

    private fun <T : Any> show(part: StateProperty<T>, value: T) {
        // Parts are compared by identity. Every part except the one given is cleared, so only one
        // is set at a time.
        listOf(state.loading, state.content, state.error).filter { it !== part }.forEach { it.set(null) }
        part.set(value)
    }

    override fun release() {
        // Disposing cancels loads in flight, so their callbacks no longer touch the state.
        disposables.dispose()
    }
}
