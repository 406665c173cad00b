package xsna

import android.content.Context
import io.reactivex.Observable

/**
 * The channels part of the messenger, as the dialogs screen uses it.
 */
interface ImChannels {
    fun getCarouselSource(): ChannelsCarouselSource

    fun getCarouselInteractor(): ChannelsCarouselInteractor

    /**
     * The count of unread channel posts, for the banner.
     */
    fun observeUnreadCount(): Observable<Int>

    fun openChannels(context: Context)
}
