package xsna

import io.reactivex.Observable

/**
 * Gives the channels shown in the carousel above the dialogs.
 */
interface ChannelsCarouselSource {
    fun observe(): Observable<CarouselItemsState>
}
