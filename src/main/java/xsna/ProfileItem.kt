package xsna

import com.vk.dto.user.UserProfile

/** A user found by the search (type 0) or suggested to the user (type 1). */
class ProfileItem @JvmOverloads constructor(
    val profile: UserProfile?,
    private val type: Int = TYPE_PROFILE,
) : ListItem, UserSearchItem {
    /** A friend request was sent from this row. */
    var requestSent = false
        private set

    /** The row is marked as chosen (a community the viewer is in). */
    var isSelected = false
        private set

    fun setSelected(selected: Boolean) {
        isSelected = selected
    }

    override fun getItemType(): Int = type
    override fun profile(): UserProfile? = profile
    override fun setAdded(added: Boolean) {
        requestSent = added
    }

    companion object {
        const val TYPE_PROFILE = 0
        const val TYPE_SUGGESTION = 1
    }
}
