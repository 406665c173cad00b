package com.vk.notifications

import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import com.vk.im.R
import com.vk.lists.PaginationHelper
import io.reactivex.Observable
import requests.UsersPageRequest
import shared.NotificationsRequest

/**
 * The people and communities whose new posts the user is notified of (what wall.subscribe turned
 * on), listed by "wall.getSubscriptions" (a name of the API stand-in); removing one turns them off
 * (wall.unsubscribe).
 */
class WallSourcesNotificationsSettingsFragment : SourcesNotificationsSettingsFragment() {

    override fun loadProfiles(offset: Int, helper: PaginationHelper): Observable<VKList<UserProfile>> =
        UsersPageRequest("wall.getSubscriptions", offset, helper.pageSize).toUiObservable()

    override fun unfollowSource(userId: UserId): Observable<Boolean> = NotificationsRequest(userId, false).toObservable()

    override fun getEmptyTitleRes() = R.string.sources_settings_empty_title

    override fun getEmptySubtitleRes() = R.string.sources_settings_empty_subtitle

    override fun onListEmpty() {
        if (adapter?.itemCount == 0) recyclerView?.showEmpty()
    }

    class Builder : SourcesNotificationsSettingsFragment.Builder(WallSourcesNotificationsSettingsFragment::class.java)
}
