package xsna

import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.ui.components.contacts.SortOrder

/** Orders the profiles of a set for the contacts list. */
object ProfilesSorter {
    /** By name ignoring case, or, for [SortOrder.BY_HINTS], in the order they were added. */
    @JvmStatic
    fun sort(info: ProfilesSimpleInfo, order: SortOrder): List<Profile> = when (order) {
        SortOrder.BY_NAME -> info.peerProfiles().sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name() })
        SortOrder.BY_HINTS -> info.peerProfiles()
    }
}
