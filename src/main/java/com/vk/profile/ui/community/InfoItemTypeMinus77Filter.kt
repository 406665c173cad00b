/*
 * Predicate that is true only for an InfoItem whose type is exactly -77.
 */
package com.vk.profile.ui.community

import com.vk.profile.core.info_items.InfoItem

internal object InfoItemTypeMinus77Filter : (InfoItem) -> Boolean {
    override fun invoke(item: InfoItem): Boolean {
        return item.type == -77
    }
}
