package friendsblock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.TrackableOwner
import com.vk.dto.newsfeed.entries.FriendsBlock
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKCircleImageView
import com.vk.lists.ListDataAdapter
import com.vk.lists.ListDataSet
import profile.R

/** The strip of a profile's friends as its presenter sees it. */
interface FriendsView {
    fun scrollToPosition(position: Int)
}

/** Holds the friends a strip shows. */
interface FriendsPresenter {
    fun dataSet(): ListDataSet<TrackableOwner>

    fun setFriendsBlock(id: UserId, friendsBlock: FriendsBlock)
}

/** Shows a profile's friends block: another profile's block starts the strip from its first friend. */
class FriendsBlockPresenter(private val view: FriendsView) : FriendsPresenter {
    private val friends = ListDataSet<TrackableOwner>()
    private var profileId: UserId? = null

    override fun dataSet(): ListDataSet<TrackableOwner> = friends

    override fun setFriendsBlock(id: UserId, friendsBlock: FriendsBlock) {
        friends.setItems(friendsBlock.friends)
        if (id != profileId) {
            profileId = id
            view.scrollToPosition(0)
        }
    }
}

/** A friend's photo and first name; a tap hands the friend and the row to the click listener. */
class FriendsAdapter(dataSet: ListDataSet<TrackableOwner>) : ListDataAdapter<TrackableOwner, RecyclerView.ViewHolder>(dataSet) {
    private var onOwnerClick: ((TrackableOwner, View) -> Unit)? = null

    fun setOnOwnerClickListener(listener: (TrackableOwner, View) -> Unit) {
        onOwnerClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.friends_block_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val friend = getItem(position)
        holder.itemView.findViewById<VKCircleImageView>(R.id.friends_block_photo).load(friend.owner.photo, ImageScreenSize.SIZE_48DP)
        holder.itemView.findViewById<TextView>(R.id.friends_block_name).text = friend.owner.firstName
        holder.itemView.setOnClickListener { onOwnerClick?.invoke(friend, it) }
    }
}
