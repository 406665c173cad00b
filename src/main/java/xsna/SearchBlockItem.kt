package xsna

import com.vk.dto.user.UserProfile

/**
 * A block of the search-everything answer, named by [blockId]: the recently opened people
 * ("search_all_recent", type 1, with its [profiles]), a section header (type 2) or the row that
 * clears the recent people (type 3).
 */
class SearchBlockItem(private val type: Int, private val blockId: String, val profiles: List<UserProfile> = emptyList()) : ListItem {
    override fun getItemType(): Int = type

    fun getBlockId(): String = blockId

    companion object {
        const val TYPE_RECENT = 1
        const val TYPE_HEADER = 2
        const val TYPE_CLEAR_RECENT = 3
    }
}
