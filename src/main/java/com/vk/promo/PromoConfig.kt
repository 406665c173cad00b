/*
 * Holds a promo's background value and its list of slides, and writes them to and reads them from
 * a Serializer stream, with equality and hashing by value. The stream order is background, then
 * slides, and the Serializer constructor reads in that same order; CREATOR rebuilds an instance
 * from a stream.
 */
package com.vk.promo

import com.vk.core.serialize.Serializer

class PromoConfig(
        val background: Int,
        val slides: List<PromoSlide>
) : Serializer.StreamParcelableAdapter() {

    /**
     * A null slide list read from the stream becomes an empty list, so slides is never null.
     */
    constructor(s: Serializer) : this(
            background = s.readInt(),
            slides = s.readTypedArrayList(PromoSlide.CREATOR) ?: emptyList()
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(background)
        s.writeList(slides)
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is PromoConfig
                && this.background == other.background
                && this.slides == other.slides)
    }

    override fun hashCode(): Int {
        // For an Int the shift count is taken mod 32, so ushr(32) leaves the value unchanged and
        // result starts as background itself.
        var result = background or background.ushr(32)
        result = 31 * result +  slides.hashCode()
        return result
    }

    override fun toString(): String {
        return "PromoConfig(background=$background, slides=$slides)"
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<PromoConfig> = object : Serializer.Creator<PromoConfig> {
            override fun createFromSerializer(s: Serializer): PromoConfig {
                return PromoConfig(s)
            }

            override fun newArray(i: Int): Array<PromoConfig?> {
                return arrayOfNulls(i)
            }
        }
    }
}
