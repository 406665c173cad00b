/*
 * Shows friend requests from the data set, in cells made by the factory and bound by position.
 */
package xsna

import android.view.ViewGroup
import com.vk.dto.user.RequestUserProfile
import com.vk.lists.ListDataSet

/** Friend requests, in the cells the [cellFactory] makes. */
class FriendRequestsAdapter(
    private val cellFactory: FriendsCellFactory,
    dataSet: ListDataSet<RequestUserProfile>
) : SpanAwareAdapter<FriendProfileViewHolder, RequestUserProfile>(dataSet) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendProfileViewHolder = cellFactory.create(parent)

    override fun onBindViewHolder(holder: FriendProfileViewHolder, position: Int) {
        // Each request is bound as a plain profile, so the cell shows only the name and the online
        // status.
        holder.bind(dataSet.get(position))
    }
}
