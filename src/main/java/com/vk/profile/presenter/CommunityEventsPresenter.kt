package com.vk.profile.presenter

import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import org.json.JSONObject
import xsna.CommunityEventsView

/**
 * Pages through the events of the community [ownerId] ("groups.getEvents", by the next_from
 * cursor of each answer) and hands each page, or the error, to the view.
 */
class CommunityEventsPresenter(
    private val view: CommunityEventsView,
    ownerId: UserId
) : CommunityPagesPresenter<Group>("groups.getEvents", ownerId, view::attachDisposable, view::onError) {

    override fun item(json: JSONObject) = Group(json)

    override fun showPage(page: VKList<Group>, isReload: Boolean, hasMore: Boolean) {
        view.showGroups(page, isReload, hasMore)
    }
}
