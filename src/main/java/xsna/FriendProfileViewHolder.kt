package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.user.UserProfile
import com.vk.im.R

/**
 * A friend's cell: the name, and "online" while the friend is online. A click hands the bound
 * profile on.
 */
class FriendProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val name: TextView = itemView.findViewById(R.id.friend_name)
    private val status: TextView = itemView.findViewById(R.id.friend_status)
    var profile: UserProfile? = null
        private set

    fun bind(profile: UserProfile) {
        this.profile = profile
        name.text = profile.fullName
        status.visibility = if (profile.online) View.VISIBLE else View.GONE
    }

    /** Clicks on the cell go to [listener] with the bound profile; gives the holder back. */
    fun onClick(listener: (UserProfile) -> Unit): FriendProfileViewHolder {
        itemView.setOnClickListener { profile?.let(listener) }
        return this
    }

    /** The cell's position in the adapter (NO_POSITION while it is not bound). */
    fun itemPosition(): Int = bindingAdapterPosition

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): FriendProfileViewHolder =
            FriendProfileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.friend_profile_cell, parent, false))
    }
}
