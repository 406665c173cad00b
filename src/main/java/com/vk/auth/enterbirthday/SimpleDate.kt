/*
 * Holds a calendar day as three ints, with month zero-based as in Calendar, and converts it to a
 * Calendar, Date, milliseconds or epoch seconds, each built on toCalendar. The Parcelable methods
 * write and read dayOfMonth, month and year in the same order, and both sides must keep that
 * order.
 */
package com.vk.auth.enterbirthday

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.Date

data class SimpleDate(
    val dayOfMonth: Int,
    val month: Int,
    val year: Int
) : Parcelable {

    constructor(calendar: Calendar) : this(
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH),
        month = calendar.get(Calendar.MONTH),
        year = calendar.get(Calendar.YEAR)
    )

    fun formatDate(): String {
        // month is zero-based, as in Calendar
        val month = month + 1
        // There is no zero padding, so day 5, month 0, year 2000 gives "5.1.2000".
        return "$dayOfMonth.$month.$year"
    }

    /**
     * The time of day comes from the moment of the call, so toMillis can return different values
     * for the same date.
     */
    fun toCalendar(): Calendar = Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, month)
        set(Calendar.DAY_OF_MONTH, dayOfMonth)
    }

    fun toDate(): Date = Date(toMillis())

    fun toMillis(): Long = toCalendar().timeInMillis

    fun toEpochSeconds(): Long = toMillis() / 1000

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(dayOfMonth)
            writeInt(month)
            writeInt(year)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SimpleDate> {
        override fun createFromParcel(source: Parcel): SimpleDate = SimpleDate(
            dayOfMonth = source.readInt(),
            month = source.readInt(),
            year = source.readInt()
        )

        override fun newArray(size: Int): Array<SimpleDate?> = arrayOfNulls(size)
    }

}
