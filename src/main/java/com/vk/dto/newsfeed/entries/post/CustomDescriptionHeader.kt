/*
 * Header variant that carries a CustomDescription (text, themed color and an optional int)
 * alongside the inherited EntryHeader fields. Both the header and the nested description are
 * serialized field by field. Writing and reading go through serializeTo and the matching CREATOR,
 * which must stay in the same order: customDescription first, then owner, icon, badge, title,
 * timeMillis and indicator.
 */
package com.vk.dto.newsfeed.entries.post

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.newsfeed.Icon
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.ThemedColor

class CustomDescriptionHeader(
        val customDescription: CustomDescription?,
        owner: Owner?,
        icon: Image?,
        badge: Icon?,
        title: EntryHeader.HeaderTitle?,
        timeMillis: Int?,
        indicator: Int?
) : EntryHeader(owner, icon, badge, title, timeMillis, indicator) {

    override fun serializeTo(s: Serializer) {
        // The nested description is written as a parcelable, so its own serializeTo runs here and
        // its CREATOR runs on read.
        s.writeParcelable(customDescription)
        s.writeParcelable(owner)
        s.writeParcelable(icon)
        s.writeParcelable(badge)
        s.writeParcelable(title)
        s.writeNullableInt(timeMillis)
        s.writeNullableInt(indicator)
    }

    class CustomDescription(
            val text: String?,
            val color: ThemedColor?,
            val value: Int?
    ) : Serializer.StreamParcelable {

        /**
         * Fields are written in constructor order, matching the positional arguments in its
         * CREATOR.
         */
        override fun serializeTo(s: Serializer) {
            s.writeString(text)
            s.writeParcelable(color)
            s.writeNullableInt(value)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<CustomDescription> {
                override fun createFromSerializer(s: Serializer): CustomDescription {
                    // Arguments are positional, so the read order text, color, value must mirror
                    // serializeTo exactly.
                    return CustomDescription(
                            s.readString(),
                            s.readParcelable(ThemedColor::class.java.classLoader),
                            s.readNullableInt()
                    )
                }

                override fun newArray(size: Int): Array<CustomDescription?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<CustomDescriptionHeader> {
            override fun createFromSerializer(s: Serializer): CustomDescriptionHeader {
                // Reads mirror serializeTo in order, with the nested description read first using
                // its own class loader.
                return CustomDescriptionHeader(
                        customDescription = s.readParcelable(CustomDescription::class.java.classLoader),
                        owner = s.readParcelable(Owner::class.java.classLoader),
                        icon = s.readParcelable(Image::class.java.classLoader),
                        badge = s.readParcelable(Icon::class.java.classLoader),
                        title = s.readParcelable(EntryHeader.HeaderTitle::class.java.classLoader),
                        timeMillis = s.readNullableInt(),
                        indicator = s.readNullableInt()
                )
            }

            override fun newArray(size: Int): Array<CustomDescriptionHeader?> = arrayOfNulls(size)
        }
    }
}
