/*
 * Turns a FriendsImportContacts.Result into list rows: each main item becomes a REQUEST row, and
 * when otherItems is non-empty a TITLE row comes before their REQUEST rows, so an empty otherItems
 * adds no header.
 */
package com.vk.friends.recommendations

import com.vk.api.contacts.FriendsImportContacts
import com.vk.im.R
import com.syvitix.android.data.VKFromList
import io.reactivex.functions.Function

internal object ItemsMapper : Function<FriendsImportContacts.Result, VKFromList<Item>> {
    override fun apply(response: FriendsImportContacts.Result): VKFromList<Item> {
        val items = VKFromList<Item>(null)
        response.items.forEach {
            items.add(Item(Item.Type.REQUEST, profile = it))
        }
        if (response.otherItems.isNotEmpty()) {
            items.add(Item(Item.Type.TITLE, title = R.string.friends_recommendations_title_other))
            response.otherItems.forEach {
                items.add(Item(Item.Type.REQUEST, profile = it))
            }
        }
        return items
    }
}
