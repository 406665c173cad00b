/*
 * Holds one slide's five Int values and a chevron flag, and round-trips them through a Serializer
 * stream in a fixed order: title, text, button, image, buttonBackground, then withChevron.
 * Equality compares all six values, and hashCode folds them together with the factor 31.
 */
package com.vk.promo

import com.vk.core.serialize.Serializer

class PromoSlide(
        val title: Int,
        val text: Int,
        val button: Int,
        val image: Int,
        val buttonBackground: Int,
        val withChevron: Boolean
) : Serializer.StreamParcelableAdapter() {

    /**
     * The reads must mirror the order in serializeTo; swapping two on either side shifts values
     * into the wrong fields without any error.
     */
    constructor(s: Serializer) : this(
            title = s.readInt(),
            text = s.readInt(),
            button = s.readInt(),
            image = s.readInt(),
            buttonBackground = s.readInt(),
            withChevron = s.readBoolean()
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(title)
        s.writeInt(text)
        s.writeInt(button)
        s.writeInt(image)
        s.writeInt(buttonBackground)
        s.writeBoolean(withChevron)
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is PromoSlide
                && this.title == other.title
                && this.text == other.text
                && this.button == other.button
                && this.image == other.image
                && this.buttonBackground == other.buttonBackground
                && this.withChevron == other.withChevron)
    }

    override fun hashCode(): Int {
        // ushr(32) on an Int shifts by zero, so result starts as title.
        var result = title or title.ushr(32)
        result = 31 * result +  text
        result = 31 * result +  button
        result = 31 * result +  image
        result = 31 * result +  buttonBackground
        // The flag counts as 1 or 0; for example, all Ints zero with the flag set gives a hash of
        // 1.
        result = 31 * result +  (if (withChevron) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PromoSlide(title=$title, text=$text, button=$button, image=$image, buttonBackground=$buttonBackground, withChevron=$withChevron)"
    }

    companion object {

        /**
         * PromoConfig passes this creator to readTypedArrayList to rebuild its slide list.
         */
        @JvmField
        val CREATOR: Serializer.Creator<PromoSlide> = object : Serializer.Creator<PromoSlide> {
            override fun createFromSerializer(s: Serializer): PromoSlide {
                return PromoSlide(s)
            }

            override fun newArray(i: Int): Array<PromoSlide?> {
                return arrayOfNulls(i)
            }
        }
    }
}
