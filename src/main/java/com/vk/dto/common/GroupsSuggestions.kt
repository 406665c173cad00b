package com.vk.dto.common

import com.vk.core.serialize.Serializer
import com.vk.dto.group.GroupSuggestion
import com.vk.dto.newsfeed.entries.NewsEntry
import org.json.JSONObject

/**
 * A feed entry that suggests communities: a title, the first page of suggestions and the cursor
 * of the next one. [sourceType] tells the API which list the suggestions come from; an entry
 * whose pagination is disabled shows only the suggestions it came with.
 */
class GroupsSuggestions(
    private val title: String?,
    private val items: MutableList<GroupSuggestion>,
    private var nextFrom: String?,
    private val sourceType: String?,
    private val paginationDisabled: Boolean,
    trackData: TrackData? = null
) : NewsEntry(trackData) {

    override val type: Int
        get() = TYPE

    fun getTitle(): String? = title

    fun getItems(): MutableList<GroupSuggestion> = items

    fun getNextFrom(): String? = nextFrom

    fun setNextFrom(nextFrom: String?) {
        this.nextFrom = nextFrom
    }

    fun getSourceType(): String? = sourceType

    fun isPaginationDisabled(): Boolean = paginationDisabled

    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeStreamParcelableList(items)
        s.writeString(nextFrom)
        s.writeString(sourceType)
        s.writeBoolean(paginationDisabled)
        s.writeStreamParcelable(trackData)
    }

    companion object {
        const val TYPE = 44

        /** A feed item of type "recommended_groups": title, items, next_from, source_type, no_pagination. */
        @JvmStatic
        fun parse(json: JSONObject): GroupsSuggestions = GroupsSuggestions(
            json.optString("title").ifEmpty { null },
            GroupSuggestion.parseList(json),
            json.optString("next_from").ifEmpty { null },
            json.optString("source_type").ifEmpty { null },
            json.optInt("no_pagination") == 1,
            if (json.has("track_code")) NewsEntry.parseTrackData(json) else null
        )

        @JvmField
        val CREATOR = object : Serializer.Creator<GroupsSuggestions> {
            override fun createFromSerializer(s: Serializer) = GroupsSuggestions(
                s.readString(),
                s.readStreamParcelableList<GroupSuggestion>(GroupSuggestion::class.java.classLoader) ?: arrayListOf(),
                s.readString(),
                s.readString(),
                s.readBoolean(),
                s.readStreamParcelable<TrackData>(TrackData::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<GroupsSuggestions>(size)
        }
    }
}
