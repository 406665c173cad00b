/*
 * Holds one image's width, height and URL as an immutable value that can be written to and read
 * from a Serializer stream. Sizes default to -1 and the URL to empty when not known. Ordering goes
 * by area alone, while equality and hashing use all three fields.
 */
package com.vk.im.engine.models

import com.vk.core.serialize.Serializer

class Image(
        val width: Int = Image.UNKNOWN_SIZE,
        val height: Int = Image.UNKNOWN_SIZE,
        val url: String = Image.NO_URL
) : Serializer.StreamParcelableAdapter(), Comparable<Image> {

    constructor(url: String) : this(Image.UNKNOWN_SIZE, Image.UNKNOWN_SIZE, url)

    constructor(from: Image) : this(from.width, from.height, from.url)

    /**
     * Reads the fields in the same order serializeTo writes them (width, height, then url), so
     * changing one order without the other mixes up the fields.
     */
    private constructor(s: Serializer) : this(s.readInt(), s.readInt(), s.readString()!!)

    /**
     * With both sizes unknown the area is (-1)*(-1) = 1, not zero.
     */
    val area: Int
        get() = width * height

    /**
     * Orders by area alone, so a 10x40 and a 20x20 image compare as 0 even when equals says they
     * differ.
     */
    override fun compareTo(other: Image): Int {
        val a1 = area
        val a2 = other.area
        return if (a1 < a2) {
            -1
        } else if (a1 > a2) {
            1
        } else {
            0
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(width)
        s.writeInt(height)
        s.writeString(url)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Image) return false

        if (width != other.width) return false
        if (height != other.height) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return "Image(width=$width, height=$height, url=$url)"
    }

    companion object {

        const val NO_URL = ""

        const val UNKNOWN_SIZE = -1

        /**
         * Rebuilds an Image through the private stream constructor, which reads what serializeTo
         * wrote.
         */
        @JvmField
        val CREATOR = object : Serializer.Creator<Image> {
            override fun createFromSerializer(s: Serializer): Image = Image(s)

            override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
        }

    }
}
