package xsna

import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile
import com.vk.lists.ListDataSet
import com.vk.lists.Paginator

/** What the friends list presenter drives. */
interface FriendsListView : ContextProvider {
    fun showProfiles(dataSet: ListDataSet<UserProfile>)

    fun showRequests(dataSet: ListDataSet<RequestUserProfile>)

    fun createPaginatedView(builder: Paginator.Builder): Paginator

    /** A page of [i] items came in. */
    fun onItemsLoaded(i: Int)
}
