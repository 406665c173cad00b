package com.vk.friends

import android.content.Context
import com.vk.dto.common.id.UserId
import com.vk.dto.user.RequestUserProfile
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import holders.ProfileViewHolder
import io.reactivex.disposables.CompositeDisposable
import shared.StoriesOpener

/**
 * The stories of the people on the friend requests screen: a tap on the avatar of a requester with
 * new stories opens them through [opener]; the opening lives as long as the screen's view
 * ([disposables]). [holderOf] finds the row of a user (by id, or by access key for a user with no
 * valid id), from which the stories open; the screen's name goes as the ref of the call.
 */
class FriendsCampaignFeatureImpl(
    private val opener: StoriesOpener,
    private val disposables: CompositeDisposable,
    private val holderOf: (Pair<UserId, String>) -> ProfileViewHolder<*>?,
    private val screenName: String,
    @Suppress("unused") private val eventScreen: MobileOfficialAppsCoreNavStat.EventScreen,
) {
    fun openStories(context: Context, profile: RequestUserProfile) {
        val row = holderOf(profile.uid to (profile.accessKey ?: ""))
        disposables.add(opener.open(row?.itemView?.context ?: context, profile.uid, screenName))
    }
}
