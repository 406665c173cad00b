package xsna

import com.vk.dto.common.data.VKList
import com.vk.dto.group.GroupChat
import io.reactivex.disposables.Disposable

/**
 * The screen of a community's chats, as its presenter drives it.
 */
interface CommunityChatsView {

    /** A page of chats: the first one after a refresh, [isNextFrom] when more pages follow. */
    fun onChatsLoaded(chats: VKList<GroupChat>, isRefresh: Boolean, isNextFrom: Boolean)

    fun onError()

    /** Takes a subscription of the presenter, to dispose of it with the screen. */
    fun attachDisposable(d: Disposable?)

    /** The manager asked to create a new chat of the community. */
    fun onCreateChatClicked()
}
