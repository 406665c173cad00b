package xsna

import com.vk.dto.common.data.VKList
import com.vk.dto.group.Group
import io.reactivex.disposables.Disposable

/**
 * The screen of a community's events, as its presenter drives it.
 */
interface CommunityEventsView {

    /** A page of events: the first one after a refresh, [isNextFrom] when more pages follow. */
    fun showGroups(events: VKList<Group>, isRefresh: Boolean, isNextFrom: Boolean)

    fun onError()

    /** Takes a subscription of the presenter, to dispose of it with the screen. */
    fun attachDisposable(d: Disposable?)
}
