package com.vk.profile.core.info_items

import android.view.View

/**
 * An item of the information list that is one ready view (the wall tabs, the postponed posts'
 * row, an empty text): its type is the view's id; [backgroundType] tells how its card is drawn
 * (2: the top of a group, 4: its bottom, 6: a card of its own) and [dividerVisible] whether a
 * divider closes it.
 */
open class ViewInfoItem(val view: View) : InfoItem() {
    override val type: Int
        get() = view.id

    var backgroundType: Int = 0

    var dividerVisible: Boolean = false
}
