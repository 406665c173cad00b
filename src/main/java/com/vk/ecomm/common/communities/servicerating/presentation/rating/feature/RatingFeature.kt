package com.vk.ecomm.common.communities.servicerating.presentation.rating.feature

import com.vk.api.base.ApiErrors
import com.vk.core.util.AppContextHolder
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingBenefitBlock
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import shared.MviFeature
import xsna.Effects
import xsna.RatingEvent
import xsna.RatingInput
import xsna.RatingItem
import xsna.RatingTitle
import xsna.RatingViewState
import xsna.StoreConfig
import xsna.ViewItem

/** Where the service rating screen goes: the list of the rating's benefits. */
sealed class RatingNavigation {
    class Benefits(val block: CommunityServiceRatingBenefitBlock) : RatingNavigation()
}

/**
 * The community service rating's logic: loads the community's rating
 * (market.getCommunityServiceRating) with a skeleton the first time and a spinner on refresh, and
 * shows its rows, or the empty screen when the community has no rating; a failed load shows its
 * message as a toast and in the empty screen.
 */
class RatingFeature(
    private val input: RatingInput,
    private val feature: RatingFeatureBuilder,
    val config: StoreConfig,
) : MviFeature<RatingViewState, ViewItem> {

    private val state = RatingViewState()
    private val navigation = Effects<RatingNavigation>()
    private val events = Effects<RatingEvent>()
    private val disposables = CompositeDisposable()
    private var loaded = false

    fun actions(): Effects<RatingNavigation> = navigation

    fun events(): Effects<RatingEvent> = events

    override fun viewStates(): Observable<RatingViewState> = Observable.just(state)

    override fun accept(action: ViewItem) {
        when (action) {
            ViewItem.Load -> if (!loaded) {
                state.showSkeleton()
                load()
            }
            ViewItem.Refresh -> {
                state.showRefreshing()
                load()
            }
            is ViewItem.OpenBenefits -> navigation.emit(RatingNavigation.Benefits(action.block))
        }
    }

    private fun load() {
        disposables.add(
            feature.load(input.communityId).subscribe(
                { rating ->
                    loaded = true
                    val items = feature.build(rating)
                    if (rating.rating == null) {
                        state.showEmpty(RatingViewState.Content(items, RatingTitle.Res(RatingFeatureBuilder.TITLE)))
                    } else {
                        state.showContent(RatingViewState.Content(items, RatingTitle.Res(RatingFeatureBuilder.TITLE)))
                    }
                },
                { e ->
                    val message = ApiErrors.getMessage(AppContextHolder.context, e)
                    events.emit(RatingEvent.ShowToast(message))
                    state.showEmpty(
                        RatingViewState.Content(listOf(RatingItem.Message(RatingTitle.Plain(message))), RatingTitle.Res(RatingFeatureBuilder.TITLE))
                    )
                },
            )
        )
    }

    override fun release() {
        disposables.dispose()
    }
}
