package com.vk.friends.requests.impl.requests_list.presentation

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiErrors
import com.vk.dto.user.RequestUserProfile
import com.vk.friends.FriendsCampaignFeatureImpl
import com.vk.im.R
import holders.ProfileViewHolder
import router.ProfileRouteOptions
import router.ProfileRouter
import shared.FriendsRequests

/**
 * The rows of the friend requests screen: a header with the number of requests (a tap opens all
 * of them; its button moves the requests to the followers), then a row for each request with its
 * accept and decline buttons. View type 4 is the header, 0 a request.
 */
class FriendRequestsPresenter(
    private val campaignFeature: FriendsCampaignFeatureImpl,
    private val openAllRequests: () -> Unit,
    private val moveToFollowers: () -> Unit,
    private var featureEnabled: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Where the confirmed requests stand: the offset loaded so far and the cursor of their pages. */
    class PagingState {
        private var offset = 0
        private var cursor: String? = null

        fun offset(): Int = offset
        fun setOffset(offset: Int) {
            this.offset = offset
        }

        fun cursor(): String? = cursor
        fun setCursor(cursor: String?) {
            this.cursor = cursor
        }
    }

    private val items = ArrayList<RequestUserProfile>()
    private val pagingState = PagingState()
    private var pendingItems: List<RequestUserProfile>? = null
    private var requestsCount = 0
    private var followersCount = 0
    private var movedToFollowers = false
    private var ref: String? = null

    var recyclerView: RecyclerView? = null
        private set

    fun withRef(ref: String) = apply { this.ref = ref }

    fun pagingState(): PagingState = pagingState

    fun setCursor(cursor: String?) = pagingState.setCursor(cursor)

    /** The request options of the cursor pages: the screen's ref. */
    fun requestOptions(): Map<String, String> = ref?.let { mapOf("ref" to it) } ?: emptyMap()

    fun setFeatureEnabled(enabled: Boolean) {
        featureEnabled = enabled
        notifyDataSetChanged()
    }

    fun setRequestsCount(count: Int) {
        requestsCount = count
        notifyItemChanged(0)
    }

    fun setFollowersCount(count: Int) {
        followersCount = count
        notifyItemChanged(0)
    }

    fun setMovedToFollowers(moved: Boolean) {
        movedToFollowers = moved
        notifyItemChanged(0)
    }

    /** The confirmed requests: the number of requests the server counts. */
    fun confirmedCount(): Int = requestsCount

    fun pendingItems(): List<RequestUserProfile>? = pendingItems
    fun setPendingItems(items: List<RequestUserProfile>?) {
        pendingItems = items
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addItems(list: List<RequestUserProfile>?) {
        if (list.isNullOrEmpty()) return
        val start = items.size + HEADERS
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun allItems(): List<RequestUserProfile> = items

    fun findItem(predicate: (RequestUserProfile?) -> Boolean): RequestUserProfile? = items.firstOrNull(predicate)

    /** The adapter position of the first request that matches, or null. */
    fun indexOfItem(predicate: (RequestUserProfile?) -> Boolean): Int? =
        items.indexOfFirst(predicate).takeIf { it >= 0 }?.plus(HEADERS)

    fun replaceItem(old: RequestUserProfile, new: RequestUserProfile) {
        val index = items.indexOf(old)
        if (index < 0) return
        items[index] = new
        notifyItemChanged(index + HEADERS)
    }

    /** The request at an adapter position; null for the header or past the end. */
    fun itemAt(position: Int): RequestUserProfile? = items.getOrNull(position - HEADERS)

    fun viewTypeAt(position: Int): Int? = if (position in 0 until itemCount) getItemViewType(position) else null

    override fun getItemCount(): Int = if (items.isEmpty() && requestsCount == 0 && followersCount == 0) 0 else items.size + HEADERS

    override fun getItemViewType(position: Int): Int = if (position < HEADERS) TYPE_HEADER else TYPE_REQUEST

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_HEADER) HeaderHolder(parent) else RequestHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> holder.bind()
            is RequestHolder -> itemAt(position)?.let { holder.bindRequest(it) }
        }
    }

    private inner class HeaderHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.friend_requests_header, parent, false)
    ) {
        private val title: TextView = itemView.findViewById(R.id.friend_requests_title)
        private val hideAll: TextView = itemView.findViewById(R.id.friend_requests_hide_all)

        init {
            title.setOnClickListener { openAllRequests() }
            hideAll.setOnClickListener { moveToFollowers() }
        }

        fun bind() {
            val res = itemView.resources
            // With no requests the followers are counted: those the page lists, or after Hide all.
            title.text = if (requestsCount > 0 || (followersCount == 0 && !movedToFollowers)) {
                res.getQuantityString(R.plurals.friend_requests_count, requestsCount, requestsCount)
            } else {
                res.getQuantityString(R.plurals.friend_followers_count, followersCount, followersCount)
            }
            // The requests can go to the followers once, while there are any.
            hideAll.visibility = if (requestsCount > 0 && !movedToFollowers) View.VISIBLE else View.GONE
        }
    }

    private inner class RequestHolder(parent: ViewGroup) : ProfileViewHolder<RequestUserProfile>(R.layout.friend_request_item, parent) {
        private val mutual: TextView = itemView.findViewById(R.id.friend_request_mutual)
        private val accept: TextView = itemView.findViewById(R.id.friend_request_accept)
        private val decline: TextView = itemView.findViewById(R.id.friend_request_decline)
        private val avatar: View = itemView.findViewById(R.id.friend_request_avatar)

        init {
            accept.setOnClickListener { item?.let { answer(it, true) } }
            decline.setOnClickListener { item?.let { answer(it, false) } }
            withOpenListener { ProfileRouter.get().openProfile(itemView.context, it.uid, ProfileRouteOptions.Options()) }
            avatar.setOnClickListener {
                val profile = item ?: return@setOnClickListener
                if (featureEnabled && profile.hasNewStories) {
                    campaignFeature.openStories(itemView.context, profile)
                }
            }
        }

        fun bindRequest(profile: RequestUserProfile) {
            item = profile
            onBind(profile)
            val res = itemView.resources
            mutual.text = if (profile.mutualFriendsCount > 0) {
                res.getQuantityString(R.plurals.friend_request_mutual, profile.mutualFriendsCount, profile.mutualFriendsCount)
            } else {
                ""
            }
            avatar.isActivated = featureEnabled && profile.hasNewStories
            accept.visibility = if (profile.isAdded) View.GONE else View.VISIBLE
            decline.visibility = accept.visibility
            if (profile.isAdded) {
                mutual.setText(R.string.friend_request_added)
            }
        }

        /**
         * Accepting adds the user to the friends (friends.add), declining takes the request back
         * (friends.delete): the row is replaced by the answered one, the header counts one less, and
         * the other screens hear the new status (1, a friend; 0, none).
         */
        private fun answer(profile: RequestUserProfile, accepted: Boolean) {
            val context = itemView.context
            val call = if (accepted) FriendsRequests.accept(profile.uid) else FriendsRequests.decline(profile.uid)
            call.toUiObservable().subscribe({
                if (requestsCount > 0) requestsCount-- else if (followersCount > 0) followersCount--
                notifyItemChanged(0)
                if (accepted) {
                    profile.isAdded = true
                    replaceItem(profile, profile)
                } else {
                    val index = items.indexOf(profile)
                    if (index >= 0) {
                        items.removeAt(index)
                        // the last one takes the header with it
                        if (itemCount == 0) notifyDataSetChanged() else notifyItemRemoved(index + HEADERS)
                    }
                }
                context.sendBroadcast(
                    Intent(ACTION_FRIEND_STATUS_CHANGED).setPackage(context.packageName)
                        .putExtra("id", profile.uid).putExtra("status", if (accepted) 1 else 0)
                )
            }, { ApiErrors.show(it) })
        }
    }

    private companion object {
        const val HEADERS = 1
        const val TYPE_REQUEST = 0
        const val TYPE_HEADER = 4
        const val ACTION_FRIEND_STATUS_CHANGED = "com.syvitix.android.ACTION_FRIEND_STATUS_CHANGED"
    }
}
