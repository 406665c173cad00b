package com.vk.dto.profile

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * A place's working hours: [days] from Monday (0) to Sunday (6); a null day is a day off. The API
 * gives each day as {open_time, close_time, break_open_time, break_close_time}, minutes from
 * midnight.
 */
class Timetable(@JvmField val days: Array<WorkTime?>) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject) : this(Array(7) { i -> json.optJSONObject(DAYS[i])?.let { WorkTime(it) } })

    /** The week's days from Monday, null where the place is closed. */
    val workTimes: List<WorkTime?>
        get() = days.asList()

    /** The hours of one day; a break of zero or less means no break. */
    class WorkTime(
        @JvmField val openTime: Int,
        @JvmField val closeTime: Int,
        @JvmField val breakStart: Int,
        @JvmField val breakEnd: Int
    ) {
        constructor(json: JSONObject) : this(
            json.optInt("open_time"),
            json.optInt("close_time"),
            json.optInt("break_open_time"),
            json.optInt("break_close_time")
        )
    }

    override fun serializeTo(s: Serializer) {
        for (day in days) {
            s.writeBoolean(day != null)
            s.writeInt(day?.openTime ?: 0)
            s.writeInt(day?.closeTime ?: 0)
            s.writeInt(day?.breakStart ?: 0)
            s.writeInt(day?.breakEnd ?: 0)
        }
    }

    companion object {
        private val DAYS = arrayOf("mon", "tue", "wed", "thu", "fri", "sat", "sun")

        @JvmField
        val CREATOR = object : Serializer.Creator<Timetable> {
            override fun createFromSerializer(s: Serializer) = Timetable(Array(7) {
                val present = s.readBoolean()
                val day = WorkTime(s.readInt(), s.readInt(), s.readInt(), s.readInt())
                if (present) day else null
            })

            override fun newArray(size: Int) = arrayOfNulls<Timetable>(size)
        }
    }
}
