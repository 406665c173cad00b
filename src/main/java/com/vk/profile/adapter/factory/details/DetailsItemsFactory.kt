package com.vk.profile.adapter.factory.details

import android.content.Context
import com.vk.im.R
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.DetailsTextItem

/**
 * The rows of a community's details sheet, in the order the sheet shows them: the description,
 * the members, the address, the phone, the site, the links and the contacts. Fields the community
 * has not filled give no row.
 */
class DetailsItemsFactory(private val context: Context) {

    fun create(entity: CommunityEntity): List<BaseInfoItem> {
        val items = ArrayList<BaseInfoItem>()
        entity.description?.takeIf { it.isNotBlank() }?.let { items.add(DetailsTextItem(it, null)) }
        entity.activity?.takeIf { it.isNotBlank() }?.let { items.add(DetailsTextItem(it, context.getString(R.string.profile_details_activity))) }
        if (entity.membersCount > 0) {
            items.add(DetailsTextItem(context.resources.getQuantityString(R.plurals.profile_details_members, entity.membersCount, entity.membersCount), null))
        }
        val place = entity.address?.fullAddress ?: listOfNotNull(entity.city, entity.country).joinToString(", ").ifEmpty { null }
        place?.let { items.add(DetailsTextItem(it, entity.address?.title)) }
        entity.phone?.takeIf { it.isNotBlank() }?.let { items.add(DetailsTextItem.link(it, null, "tel:$it")) }
        entity.website?.takeIf { it.isNotBlank() }?.let { items.add(DetailsTextItem.link(it, null, it)) }
        entity.links?.forEach { link ->
            if (!link.url.isNullOrEmpty()) {
                items.add(DetailsTextItem.link(link.name?.ifEmpty { null } ?: link.url, link.description, link.url))
            }
        }
        entity.contacts?.forEach { contact ->
            val reach = contact.phone ?: contact.email
            val text = contact.description ?: reach
            if (text != null) {
                items.add(DetailsTextItem(text, if (text == reach) null else reach))
            }
        }
        return items
    }
}
