package xsna

import android.content.Context
import io.reactivex.Observable

/**
 * Loads the channels carousel and opens a channel tapped in it.
 */
interface ChannelsCarouselInteractor {
    fun observeItems(): Observable<CarouselItemsState>

    fun openChannel(context: Context, item: CarouselItemsState.Item)
}
