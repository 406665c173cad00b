package com.vk.catalog2.core.holders.friends

import com.vk.catalog2.core.CatalogUtil
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockOwner
import com.vk.catalog2.core.holders.common.CatalogHolder

/** A user's card in a slider: the photo and name; a tap opens the profile through [util]. */
class FriendsSliderHolder(private val util: CatalogUtil) : CatalogHolder(R.layout.catalog_link_slider_item) {

    override fun bindBlock(block: UIBlock) {
        val profile = (block as? UIBlockOwner)?.profileOrGroup?.leftOrNull() ?: return
        show(title, profile.fullName)
        show(subtitle, null)
        showImage(profile.avatarImage)
        itemView?.setOnClickListener { util.openProfile(it.context, profile.uid, block.ref) }
    }
}
