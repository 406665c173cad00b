/*
 * Header for an ad entry that adds a description and a text to the shared EntryHeader fields and
 * round-trips them all through a Serializer. serializeTo and CREATOR must keep the same field
 * order: description and text first, then the inherited fields, ending with the two nullable ints.
 * Description is a one-field serializable wrapper for its text.
 */
package com.vk.dto.newsfeed.entries.post

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.newsfeed.Icon
import com.vk.dto.newsfeed.Owner

class AdHeader(
        val description: Description?,
        val text: String?,
        owner: Owner?,
        icon: Image?,
        badge: Icon?,
        title: EntryHeader.HeaderTitle?,
        timeMillis: Int?,
        indicator: Int?
) : EntryHeader(owner, icon, badge, title, timeMillis, indicator) {

    override fun serializeTo(s: Serializer) {
        s.writeParcelable(description)
        s.writeString(text)
        s.writeParcelable(owner)
        s.writeParcelable(icon)
        s.writeParcelable(badge)
        s.writeParcelable(title)
        // Paired with readNullableInt in CREATOR, in the same position, for both time and
        // indicator.
        s.writeNullableInt(timeMillis)
        s.writeNullableInt(indicator)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AdHeader> {
            override fun createFromSerializer(s: Serializer): AdHeader {
                // Each nested object is read with its own class's loader. The reads follow the
                // exact order of serializeTo, and swapping two reads would feed one field's data
                // into another.
                return AdHeader(
                        description = s.readParcelable(Description::class.java.classLoader),
                        text = s.readString(),
                        owner = s.readParcelable(Owner::class.java.classLoader),
                        icon = s.readParcelable(Image::class.java.classLoader),
                        badge = s.readParcelable(Icon::class.java.classLoader),
                        title = s.readParcelable(EntryHeader.HeaderTitle::class.java.classLoader),
                        timeMillis = s.readNullableInt(),
                        indicator = s.readNullableInt()
                )
            }

            override fun newArray(size: Int): Array<AdHeader?> = arrayOfNulls(size)
        }
    }

    /**
     * Wraps the ad description text, which may be null and is written and read back through
     * writeString and readString.
     */
    class Description(val text: String?) : Serializer.StreamParcelable {

        override fun serializeTo(s: Serializer) {
            s.writeString(text)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Description> {
                override fun createFromSerializer(s: Serializer): Description {
                    return Description(s.readString())
                }

                override fun newArray(size: Int): Array<Description?> = arrayOfNulls(size)
            }
        }
    }

}
