package shared

import android.app.AlertDialog
import android.content.Context
import com.vk.catalog2.core.R
import com.vk.catalog2.core.analytics.tracking.FriendsAnalyticsInfo
import com.vk.catalog2.core.api.dto.CatalogUserMeta
import com.vk.catalog2.core.blocks.UIBlockProfile
import com.vk.dto.common.id.UserId
import com.vk.dto.search.SearchStatsLoggingInfo
import router.ProfileRouteOptions
import xsna.ImUiDependencies
import router.ProfileRouter as PageRouter

/** Told when a person's row of the friends catalog shows a block and lets it go. */
interface FriendsBlockListener {
    fun onBind(block: UIBlockProfile)

    fun onUnbind(block: UIBlockProfile?)
}

/** Told when a person's profile is opened from the friends catalog. */
interface FriendsRequestListener {
    fun onOpenProfile(meta: CatalogUserMeta)
}

/** A click on the person of [block]: what was clicked is in [info]. */
data class FriendsClickEvent(val block: UIBlockProfile, val info: FriendsAnalyticsInfo) : CatalogEvent

/** A change of the user's friends made from a row of the friends catalog. */
sealed class FriendsEvent(val block: UIBlockProfile) : CatalogEvent {
    class FriendAdded(block: UIBlockProfile) : FriendsEvent(block)

    class FriendRemoved(block: UIBlockProfile) : FriendsEvent(block)

    class FollowerRemoved(block: UIBlockProfile) : FriendsEvent(block)
}

/** How a person is taken off the user's list. */
object FriendsRemovalHelper {
    /** A person whose request the user got (friend status 2) is declined: they stop following the user. */
    fun shouldRemoveToFollowers(block: UIBlockProfile): Boolean = block.profile.friendStatus == 2
}

/** Opens a person's profile from the friends catalog. */
interface ProfileNavigator {

    /** How the profile is opened: [prefix] is the ref, [feedItemFrom] the track code of the row. */
    data class OpenParams(
        val allowSubscribe: Boolean = false,
        val prefix: String? = null,
        val feedItemFrom: String? = null,
        val searchLoggingInfo: SearchStatsLoggingInfo? = null,
        val friendReferrerTitle: String? = null,
        val friendReferrerImage: String? = null,
        val needJoinGroup: Boolean = false,
        val allowDetailsFade: Boolean = false,
    )

    fun openProfile(context: Context, oid: UserId, detailsLinkParams: OpenParams)
}

private val profileNavigator = object : ProfileNavigator {
    override fun openProfile(context: Context, oid: UserId, detailsLinkParams: ProfileNavigator.OpenParams) {
        PageRouter.get().openProfile(
            context,
            oid,
            ProfileRouteOptions.Options().setReferrer(detailsLinkParams.prefix).setTrackCode(detailsLinkParams.feedItemFrom),
        )
    }
}

fun provideProfileNavigator(): ProfileNavigator = profileNavigator

/** What the friends catalog opens outside itself: the request-sent notice and a chat. */
interface FriendsBridge {
    /** Tells that the request went (or that the user now follows); true when the notice was shown. */
    fun showRequestSentDialog(context: Context, isFollow: Boolean): Boolean

    fun openChat(context: Context, userId: UserId, ref: String)
}

private val friendsBridge = object : FriendsBridge {
    override fun showRequestSentDialog(context: Context, isFollow: Boolean): Boolean {
        AlertDialog.Builder(context)
            .setMessage(if (isFollow) R.string.startedFollowingMessage else R.string.requestSentMessage)
            .setPositiveButton(android.R.string.ok, null)
            .show()
        return true
    }

    override fun openChat(context: Context, userId: UserId, ref: String) {
        ImUiDependencies.get().getRouter().openDialog(context, userId.value, null)
    }
}

fun provideFriendsBridge(): FriendsBridge = friendsBridge
