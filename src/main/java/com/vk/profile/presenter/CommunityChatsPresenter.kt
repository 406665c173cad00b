package com.vk.profile.presenter

import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.group.GroupChat
import org.json.JSONObject
import xsna.CommunityChatsView

/**
 * Pages through the chats of the community [ownerId] ("groups.getChats", by the next_from cursor
 * of each answer) and hands each page, or the error, to the view.
 */
class CommunityChatsPresenter(
    private val view: CommunityChatsView,
    ownerId: UserId
) : CommunityPagesPresenter<GroupChat>("groups.getChats", ownerId, view::attachDisposable, view::onError) {

    override fun item(json: JSONObject) = GroupChat(json)

    override fun showPage(page: VKList<GroupChat>, isReload: Boolean, hasMore: Boolean) {
        view.onChatsLoaded(page, isReload, hasMore)
    }

    /** The create-chat row was tapped. */
    fun createChat() {
        view.onCreateChatClicked()
    }
}
