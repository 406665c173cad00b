package xsna

import io.reactivex.Observable

/**
 * The source used while channels are off: a carousel loaded with no items.
 */
class EmptyChannelsCarouselSource : ChannelsCarouselSource {
    override fun observe(): Observable<CarouselItemsState> = Observable.just(CarouselItemsState.Loaded(emptyList()))
}
