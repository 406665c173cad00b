/*
 * Holds video search filter options, writes them to and reads them from a Serializer stream, and
 * renders the options that differ from their defaults as one comma-separated summary. The
 * secondary constructor and serializeTo must use the same field order. isDefault and reset both
 * ignore quality, so a filter that differs only in quality counts as default, and buildSummary
 * returns null for it. The summary buffer is instance state that is reused between calls.
 */
package com.vk.catalog2.video

import android.content.Context
import com.vk.core.serialize.Serializer
import com.vk.catalog2.core.R

class VideoSearchFilter() : Serializer.StreamParcelable {
    /**
     * Cleared at the start of each buildSummary; appendPart checks whether it is empty to decide
     * if a part comes first.
     */
    private val summary = StringBuilder()
    var quality = 0
    var date = 0
    var withSubtitles = false
    var safeSearch = true
    var hd = false
    /**
     * 2 is the default order, and the value is also used directly as an index into the sort names
     * array.
     */
    var sortOrder = 2
    var duration = 0

    /**
     * Reads boolean, boolean, int, int, int, int, boolean in exactly the order serializeTo writes
     * them; reordering either side shifts every later field.
     */
    constructor(s: Serializer) : this() {
        withSubtitles = s.readBoolean()
        safeSearch = s.readBoolean()
        sortOrder = s.readInt()
        duration = s.readInt()
        quality = s.readInt()
        date = s.readInt()
        hd = s.readBoolean()
    }

    override fun serializeTo(s: Serializer) {
        s.writeBoolean(withSubtitles)
        s.writeBoolean(safeSearch)
        s.writeInt(sortOrder)
        s.writeInt(duration)
        s.writeInt(quality)
        s.writeInt(date)
        s.writeBoolean(hd)
    }

    /**
     * The first part gets an uppercase first letter and later parts get a lowercase first letter
     * after ", ", so the parts "By date" then "Short" give "By date, short".
     */
    private fun appendPart(s: String) {
        if (summary.isEmpty()) {
            summary.append(s.replaceFirstChar { it.titlecase() })
        } else {
            summary.append(", ").append(s.replaceFirstChar { it.lowercase() })
        }
    }

    fun isDefault(): Boolean {
        return !withSubtitles && safeSearch && !hd && duration == 0 && sortOrder == 2 && date == 0
    }

    /**
     * quality is left untouched, which matches isDefault not checking it.
     */
    fun reset() {
        withSubtitles = false
        safeSearch = true
        hd = false
        sortOrder = 2
        date = 0
        duration = 0
    }

    fun setDateAndQuality(date: Int, quality: Int) {
        this.date = date
        this.quality = quality
    }

    /**
     * Parts are appended in a fixed order: sort, duration, quality, subtitles, safe search off,
     * HD.
     */
    fun buildSummary(context: Context): String? {
        if (isDefault()) {
            return null
        }
        summary.clear()
        if (sortOrder != 2) {
            val sortTypeNames = context.getResources().getStringArray(R.array.video_search_sort_orders)
            // sortOrder indexes the array directly, so it must lie within the array's bounds or
            // the access throws.
            appendPart(sortTypeNames[sortOrder])
        }
        // Only the sign of duration matters; any positive value maps to one string and any
        // negative value to another.
        if (duration > 0) {
            appendPart(context.getString(R.string.video_search_duration_positive))
        } else if (duration < 0) {
            appendPart(context.getString(R.string.video_search_duration_negative))
        }
        if (quality != 0) {
            val qualities = context.getResources().getStringArray(R.array.video_search_qualities)
            // quality is used as an array index the same way; 0 never appears in the summary.
            appendPart(qualities[quality])
        }
        if (withSubtitles) {
            appendPart(context.getString(R.string.video_search_subtitles))
        }
        if (!safeSearch) {
            appendPart(context.getString(R.string.video_search_safe_search_off))
        }
        if (hd) {
            appendPart(context.getString(R.string.video_search_hd))
        }
        return summary.toString()
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<VideoSearchFilter?> = object : Serializer.Creator<VideoSearchFilter?> {
            public override fun createFromSerializer(s: Serializer): VideoSearchFilter {
                return VideoSearchFilter(s)
            }

            public override fun newArray(i: Int): Array<VideoSearchFilter?> {
                return arrayOfNulls(i)
            }
        }
    }
}
