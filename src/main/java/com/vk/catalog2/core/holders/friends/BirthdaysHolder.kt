package com.vk.catalog2.core.holders.friends

import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockOwner
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.dto.common.id.UserId
import shared.ProfileRouter
import shared.ProfileRouterProvider

/** A user with a birthday: the name and the date, marked where the user is one of [friends]; a tap opens the profile. */
class BirthdaysHolder(private val friends: Set<UserId>?) : CatalogHolder(R.layout.catalog_user_item) {

    override fun bindBlock(block: UIBlock) {
        val profile = (block as? UIBlockOwner)?.profileOrGroup?.leftOrNull() ?: return
        val context = itemView?.context ?: return
        show(title, profile.fullName)
        val date = profile.birthdayInfo.orEmpty()
        show(subtitle, if (friends?.contains(profile.uid) == true) context.getString(R.string.catalog_friend_birthday, date) else date)
        show(action, null)
        itemView?.setOnClickListener { ProfileRouterProvider.get().openProfile(it.context, profile.uid, ProfileRouter.Params(ref = block.ref)) }
    }
}
