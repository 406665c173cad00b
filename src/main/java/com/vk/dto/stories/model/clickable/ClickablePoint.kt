/*
 * Holds one integer point of a clickable area, converts it to and from JSON and a Serializer
 * stream, and builds point lists from flat float arrays. Stream reads follow the x-then-y order
 * that serializeTo writes.
 */
package com.vk.dto.stories.model.clickable

import com.vk.core.extensions.getIntOrDefault
import com.vk.core.serialize.JsonSerializable
import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

class ClickablePoint(
    val x: Int,
    val y: Int
) : Serializer.StreamParcelableAdapter(), JsonSerializable {
    constructor(s: Serializer) : this(s.readInt(), s.readInt())


    override fun serializeTo(s: Serializer) {
        s.writeInt(x)
        s.writeInt(y)
    }

    override fun toJSONObject(): JSONObject = JSONObject().apply {
        put("x", x)
        put("y", y)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClickablePoint) return false

        return x == other.x && y == other.y
    }

    override fun hashCode(): Int {
        // For (1, 2) this gives 33. Distinct points may collide, but equal points always match.
        return 31 * x + y
    }

    override fun toString(): String {
        return "ClickablePoint(x=$x, y=$y)"
    }

    companion object Parser2 {
        @JvmField
        val CREATOR: Serializer.Creator<ClickablePoint> = object : Serializer.Creator<ClickablePoint> {
            override fun createFromSerializer(s: Serializer): ClickablePoint = ClickablePoint(s)
            override fun newArray(size: Int): Array<ClickablePoint?> = arrayOfNulls(size)
        }

        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): ClickablePoint = ClickablePoint(
            json.getIntOrDefault("x", 0),
            json.getIntOrDefault("y", 0)
        )

        // Reads the array as consecutive (x, y) pairs
        fun fromFloats(points: FloatArray): List<ClickablePoint> {
            // assert runs only when JVM assertions are enabled. Otherwise the floor division below
            // silently drops an odd trailing value.
            assert(points.size % 2 == 0) { "Can't convert odd array of float to clickable points" }
            return ArrayList<ClickablePoint>(points.size / 2).apply {
                for (i in 0 until (points.size / 2)) {
                    add(
                        ClickablePoint(
                            points[i * 2].roundToInt(),
                            points[i * 2 + 1].roundToInt()
                        )
                    )
                }
            }
        }
    }

}
