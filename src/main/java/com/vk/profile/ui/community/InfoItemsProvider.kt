/*
 * Returns the list given at construction on every call, without copying or filtering it.
 */
package com.vk.profile.ui.community

import com.vk.profile.core.info_items.InfoItem

internal class InfoItemsProvider(val items: List<InfoItem>) : () -> List<InfoItem> {
    override fun invoke(): List<InfoItem> {
        return items
    }
}
