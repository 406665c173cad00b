package com.vk.profile.core.info_items

/**
 * An item of a profile's information list (the header blocks under the cover); its type tells
 * which kind of block it is, and the community screen picks blocks out by it.
 */
abstract class InfoItem {
    abstract val type: Int

    /** The id the list knows the item's view by: its type. */
    open val viewId: Int
        get() = type
}
