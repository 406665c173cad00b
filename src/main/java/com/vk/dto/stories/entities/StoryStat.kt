/*
 * Pairs a count with a StoryStatState, built from an optional JSON object or read back from a
 * Serializer stream.
 */
package com.vk.dto.stories.entities

import com.vk.core.serialize.Serializer
import org.json.JSONObject
import java.io.Serializable

/**
 * Data class for story stat - count + [StoryStatState]
 * @property count count
 * @property state [StoryStatState] state of stat
 */
data class StoryStat(
    val count: Int,
    val state: StoryStatState
) : Serializer.StreamParcelableAdapter() {

    /**
     * A null object or missing keys give count 0 and HIDDEN, since both "hidden" and null fall
     * through parse to HIDDEN.
     */
    constructor(json: JSONObject?) : this(
        count = json?.optInt("count", 0) ?: 0,
        state = StoryStatState.parse(json?.optString("state", "hidden"))
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(count)
        s.writeSerializable(state as Serializable)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<StoryStat> = object : Serializer.Creator<StoryStat> {

            // Reads count then state, the order serializeTo writes them; a null state falls back
            // to HIDDEN.
            override fun createFromSerializer(s: Serializer): StoryStat {
                return StoryStat(
                    count = s.readInt(),
                    state = s.readSerializable() as StoryStatState? ?: StoryStatState.HIDDEN
                )
            }

            override fun newArray(size: Int): Array<StoryStat?> = arrayOfNulls(size)
        }
    }
}
