package xsna

import android.view.ViewGroup
import com.vk.dto.user.UserProfile
import com.vk.lists.ListDataSet

/**
 * The friends of a list; a click on a cell goes to [onClick] with the profile and its position.
 */
class FriendsProfilesAdapter(
    private val onClick: (UserProfile, Int) -> Unit,
    dataSet: ListDataSet<UserProfile>
) : SpanAwareAdapter<FriendProfileViewHolder, UserProfile>(dataSet) {

    /** How many items the last loaded page brought. */
    var lastLoadedCount = 0
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendProfileViewHolder {
        val holder = FriendProfileViewHolder.create(parent)
        return holder.onClick { profile -> onClick(profile, holder.itemPosition()) }
    }

    override fun onBindViewHolder(holder: FriendProfileViewHolder, position: Int) {
        holder.bind(dataSet.get(position))
    }

    fun onItemsLoaded(count: Int) {
        lastLoadedCount = count
    }
}
