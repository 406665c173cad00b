/*
 * Wraps a mutable list of Image entries that can be iterated, compared, copied and written to a
 * Serializer stream. Callers add images, then pick one by size with findClosest or getImage. The
 * companion builds single-image lists from a Uri, File or string, or an empty list when given
 * null.
 */
package com.vk.im.engine.models

import android.net.Uri
import com.vk.core.serialize.Serializer
import java.io.File

class ImageList(private val list: MutableList<Image>) : Serializer.StreamParcelableAdapter(),
    Iterable<Image> {

    constructor() : this(ArrayList())

    constructor(image: Image) : this(mutableListOf(image))

    /**
     * Copies the backing list, so copy() and this constructor don't see each other's later adds.
     */
    constructor(imageList: ImageList) : this(ArrayList(imageList.list))

    /**
     * Reads the list written by serializeTo through Image.CREATOR, so both sides must keep using
     * the list form.
     */
    private constructor(s: Serializer) : this(s.readTypedArrayList(Image.CREATOR)!!)

    val firstImage: Image
        get() = firstImageOf(list)

    val lastImage: Image
        get() = lastImageOf(list)

    fun copy() = ImageList(this)

    /**
     * Returns the backing list itself, not a copy, so later add calls show through it.
     */
    fun getList(): List<Image> = list

    fun add(image: Image): Boolean = list.add(image)

    fun isEmpty(): Boolean = list.isEmpty()

    fun isNotEmpty(): Boolean = list.isNotEmpty()

    override fun iterator(): Iterator<Image> = list.iterator()

    /**
     * Picks the image whose area is nearest the requested area. An empty list gives null, and a
     * single entry is returned even with an empty url. With more entries, ones with an empty url
     * are skipped, and if all are empty the result is null. Example: for 100x100 (area 10000),
     * 50x50 differs by 7500 and 200x200 by 30000, so 50x50 wins.
     */
    fun findClosest(width: Int, height: Int): Image? {
        return when {
            list.isEmpty() -> null
            list.size == 1 -> list[0]
            else -> {
                var result: Image? = null
                var diff = Int.MAX_VALUE
                val area = width * height
                for (image in list) {
                    if (image.url.isNotEmpty()) {
                        val imageDiff = Math.abs(area - image.area)
                        // Strict less-than keeps the earlier image when two are equally close.
                        if (imageDiff < diff) {
                            diff = imageDiff
                            result = image
                        }
                    }
                }
                result
            }
        }
    }

    /** The image of the size closest to [width] x [height], as [findClosest]. */
    fun getImage(width: Int, height: Int): Image? = findClosest(width, height)

    override fun serializeTo(s: Serializer) {
        s.writeList(list)
    }

    /**
     * Equal when the backing lists hold equal images in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageList) return false
        if (list != other.list) return false
        return true
    }

    override fun hashCode(): Int = list.hashCode()

    override fun toString(): String {
        return "ImageList(list=$list)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ImageList> {
            override fun createFromSerializer(s: Serializer): ImageList = ImageList(s)

            override fun newArray(size: Int): Array<ImageList?> = arrayOfNulls(size)
        }

        /**
         * A null argument gives an empty list rather than null.
         */
        fun fromUri(uri: Uri?, w: Int = Image.UNKNOWN_SIZE, h: Int = Image.UNKNOWN_SIZE) =
            uri?.let { ImageList(Image(w, h, it.toString())) } ?: ImageList()

        fun fromFile(file: File?, w: Int = Image.UNKNOWN_SIZE, h: Int = Image.UNKNOWN_SIZE) =
            file?.let { ImageList(Image(w, h, Uri.fromFile(it).toString())) } ?: ImageList()

        fun fromString(url: String?, w: Int = Image.UNKNOWN_SIZE, h: Int = Image.UNKNOWN_SIZE) =
            url?.let { ImageList(Image(w, h, it)) } ?: ImageList()
    }
}
