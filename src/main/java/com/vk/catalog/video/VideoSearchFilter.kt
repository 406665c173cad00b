/*
 * Holds video search filter settings, saves and restores them through Serializer, and turns the
 * non-default ones into a readable summary. The Serializer constructor must read fields in the
 * same order serializeTo writes them: high quality, safe search, sort, duration, date, rating.
 * buildSummary clears and refills one shared StringBuilder, and appendPart capitalizes the first
 * piece and joins later ones in lower case after a comma.
 */
package com.vk.catalog.video

import android.content.Context
import com.vk.catalog.core.R
import com.vk.core.serialize.Serializer

class VideoSearchFilter : Serializer.StreamParcelable {

    var isHighQuality = false
        private set
    var isSafeSearch = true
        private set
    var sortIndex = 2 // 2 - default sort, not shown in the summary
        private set
    var duration = 0 // > 0 - long videos, < 0 - short videos
        private set
    var rating: Int = 0
        private set
    private var dateIndex: Int = 0
    /**
     * Reused by every buildSummary call and written only through appendPart.
     */
    private val summaryBuilder = StringBuilder()

    constructor()

    constructor(s: Serializer) {
        this.isHighQuality = s.readBoolean()
        this.isSafeSearch = s.readBoolean()
        this.sortIndex = s.readInt()
        this.duration = s.readInt()
        this.dateIndex = s.readInt()
        this.rating = s.readInt()
    }


    override fun serializeTo(s: Serializer) {
        s.writeBoolean(isHighQuality)
        s.writeBoolean(isSafeSearch)
        s.writeInt(sortIndex)
        s.writeInt(duration)
        s.writeInt(dateIndex)
        s.writeInt(rating)
    }

    /**
     * Returns null when isDefault holds. Example: sortIndex 2, duration -5, isHighQuality true and
     * everything else default gives the short-duration string capitalized, then ", " and the HD
     * string in lower case.
     */
    fun buildSummary(context: Context): String? {
        if (isDefault()) {
            return null
        }
        summaryBuilder.clear()
        if (sortIndex != 2) {
            // sortIndex is used directly as an index into the string array, so it must be within
            // the array's bounds.
            appendPart(context.resources.getStringArray(R.array.video_search_sort_orders)[sortIndex])
        }
        if (duration > 0) {
            appendPart(context.getString(R.string.video_search_duration_positive))
        } else if (duration < 0) {
            appendPart(context.getString(R.string.video_search_duration_negative))
        }
        if (dateIndex != 0) {
            appendPart(context.resources.getStringArray(R.array.video_search_date)[dateIndex])
        }
        if (isHighQuality) {
            appendPart(context.getString(R.string.video_search_hd))
        }
        if (!isSafeSearch) {
            appendPart(context.getString(R.string.video_search_safe_search_off))
        }

        return summaryBuilder.toString()
    }

    fun isDefault(): Boolean {
        // rating counts toward the default check but is never added to the summary.
        return  !isHighQuality
                && isSafeSearch
                && duration == 0
                && sortIndex == 2
                && rating == 0
    }

    fun reset() {
        isHighQuality = false
        isSafeSearch = true
        sortIndex = 2
        rating = 0
        duration = 0
    }

    private fun appendPart(string: String) {
        if (summaryBuilder.isEmpty()) {
            summaryBuilder.append(string.capitalize())
        } else {
            summaryBuilder.append(", ").append(string.decapitalize())
        }
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<VideoSearchFilter> = object : Serializer.Creator<VideoSearchFilter> {
            override fun createFromSerializer(s: Serializer): VideoSearchFilter {
                return VideoSearchFilter(s)
            }

            override fun newArray(size: Int): Array<VideoSearchFilter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
