/*
 * Records which parts of one video have been watched: a list of finished ranges plus the range
 * still in progress. The ranges are tied to an owner id, a video id and an optional cache key, and
 * are saved through the Serializer stream. serializeTo writes ints, string, single range and list
 * in a fixed order, and CREATOR reads them in that same order, so any new field must be added to
 * both at the same position.
 */
package com.vk.video

import com.vk.core.serialize.Serializer
import com.vk.core.utils.Range

class CachedVideoViewedSegments : Serializer.StreamParcelableAdapter {
    val ownerId: Int
    val videoId: Int
    val cacheKey: String?

    val viewedRanges = ArrayList<Range>()
    /**
     * The range still being extended; it may be null when no range is open, and it is stored
     * separately from viewedRanges.
     */
    var currentRange: Range? = null

    constructor(ownerId: Int, videoId: Int, cacheKey: String?) {
        this.ownerId = ownerId
        this.videoId = videoId
        this.cacheKey = cacheKey
    }

    constructor(
        ownerId: Int,
        videoId: Int,
        cacheKey: String?,
        currentRange: Range?,
        ranges: ArrayList<Range>?
    )
            : this(ownerId, videoId, cacheKey) {
        this.currentRange = currentRange
        // A null list leaves viewedRanges empty instead of failing. The elements are copied into
        // this object's own list, so later changes to the argument list do not reach it.
        if (ranges != null) {
            viewedRanges.addAll(ranges)
        }
    }

    /**
     * Clears first so the result holds exactly the given ranges, with nothing left over from
     * earlier calls or the constructor.
     */
    fun replaceRanges(ranges: List<Range>) {
        viewedRanges.clear()
        viewedRanges.addAll(ranges)
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(ownerId)
        s.writeInt(videoId)
        s.writeString(cacheKey)
        s.writeStreamParcelable(currentRange)
        s.writeTypedList(viewedRanges)
    }

    companion object {

        @JvmField val CREATOR = object : Serializer.Creator<CachedVideoViewedSegments> {
            override fun createFromSerializer(s: Serializer): CachedVideoViewedSegments {
                return CachedVideoViewedSegments(
                    ownerId = s.readInt(),
                    videoId = s.readInt(),
                    cacheKey = s.readString(),
                    currentRange = s.readStreamParcelable(Range::class.java.classLoader),
                    ranges = s.createTypedArrayList(Range.CREATOR)
                )
            }

            override fun newArray(size: Int): Array<CachedVideoViewedSegments?> {
                return arrayOfNulls(size)
            }
        }
    }
}
