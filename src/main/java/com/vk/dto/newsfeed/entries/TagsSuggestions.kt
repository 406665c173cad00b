/*
 * Holds tag suggestions as a feed entry of type 43, each item carrying its tag and the user's
 * answer so far. The entry writes its title and then the item list; each item writes its tag and
 * then one byte for the answer, and the creators read these back in the same order.
 */
package com.vk.dto.newsfeed.entries

import com.vk.core.serialize.Serializer
import com.vk.profile.ui.photos.profile.ProfilePhotoTag

/**
 * A feed entry that suggests photo tags for the user to confirm or decline: a title and one
 * item (one page of the pager) per suggested tag.
 */
class TagsSuggestions(val title: String?, val items: List<Item>) : NewsEntry() {

    override val type: Int
        get() = TYPE

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeStreamParcelableList(items)
    }

    /** One suggested tag; [confirmed] is null until the user answers it. */
    class Item(val tag: ProfilePhotoTag, var confirmed: Boolean? = null) : Serializer.StreamParcelableAdapter() {

        override fun serializeTo(s: Serializer) {
            s.writeStreamParcelable(tag)
            // The answer is coded as one byte: 0 for no answer yet, 1 for confirmed, 2 for
            // declined.
            s.writeByte(
                when (confirmed) {
                    null -> 0
                    true -> 1
                    false -> 2
                }
            )
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Item> {
                override fun createFromSerializer(s: Serializer): Item {
                    val tag = s.readStreamParcelable<ProfilePhotoTag>(ProfilePhotoTag::class.java.classLoader)!!
                    // Any byte other than 1 or 2 reads as no answer, so 0 gives null.
                    val confirmed = when (s.readByte().toInt()) {
                        1 -> true
                        2 -> false
                        else -> null
                    }
                    return Item(tag, confirmed)
                }

                override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        const val TYPE = 43

        @JvmField
        val CREATOR = object : Serializer.Creator<TagsSuggestions> {
            override fun createFromSerializer(s: Serializer): TagsSuggestions {
                val title = s.readString()
                // A null list read back becomes an empty list.
                val items = s.readStreamParcelableList<Item>(Item::class.java.classLoader) ?: arrayListOf()
                return TagsSuggestions(title, items)
            }

            override fun newArray(size: Int): Array<TagsSuggestions?> = arrayOfNulls(size)
        }
    }
}
