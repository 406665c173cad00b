/*
 * Holds a calendar date as three plain ints (day, month counted from 1, year), with -1 marking an
 * unknown part as in EMPTY. It parcels the fields in day, month, year order. It prints itself as
 * dotted day.month.year, and Companion.parse reads that dotted form back into fields. toDate,
 * toMillis and formatDate all go through toCalendar, so they share its handling of time of day and
 * out-of-range values.
 */
package com.vk.auth.entername;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SimpleDate implements Parcelable {
    public final int day;
    public final int month;
    public final int year;
    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<SimpleDate> CREATOR = new Parcelable.Creator<SimpleDate>() {
        @Override // android.os.Parcelable.Creator
        public SimpleDate createFromParcel(Parcel parcel) {
            // Reads day, month and year in the order writeToParcel wrote them.
            return new SimpleDate(parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public SimpleDate[] newArray(int size) {
            return new SimpleDate[size];
        }
    };
    /**
     * Shared marker for an unknown date; it is compared by value through equals, not by reference.
     */
    public static final SimpleDate EMPTY = new SimpleDate(-1, -1, -1);

    public SimpleDate(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public static final SimpleDate getEMPTY() {
        return EMPTY;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SimpleDate)) {
            return false;
        }
        SimpleDate simpleDate = (SimpleDate) obj;
        if (this.day != simpleDate.day) {
            return false;
        }
        if (this.month != simpleDate.month) {
            return false;
        }
        return this.year == simpleDate.year;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.day);
        parcel.writeInt(this.month);
        parcel.writeInt(this.year);
    }

    public int hashCode() {
        // Computes (day * 31 + month) * 31 + year; for example (1, 2, 2000) gives (31 + 2) * 31 +
        // 2000 = 3023.
        return Integer.hashCode(this.year) + ((Integer.hashCode(this.month) + (Integer.hashCode(this.day) * 31)) * 31);
    }

    public String toString() {
        int day = this.day;
        // Pads a value below 10 with one leading zero, so (5, 3, 1990) prints as "05.03.1990"; the
        // year is printed unpadded.
        Object dayText = day >= 10 ? Integer.valueOf(day) : "0" + day;
        int month = this.month;
        Object monthText = month >= 10 ? Integer.valueOf(month) : "0" + month;
        int year = this.year;
        return dayText + "." + monthText + "." + year;
    }

    public final Date toDate() {
        return new Date(toMillis());
    }

    public final Calendar toCalendar() {
        // Starts from the current moment in the default time zone; set replaces only year, month
        // and day, so the current time of day stays in the result.
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, hence month - 1. The default lenient calendar rolls
        // out-of-range values over, so day 32 of month 1 becomes 1 February.
        calendar.set(this.year, this.month - 1, this.day);
        return calendar;
    }

    public final long toMillis() {
        // Varies with the time of day at the call, because toCalendar keeps the current hours,
        // minutes and seconds.
        return toCalendar().getTimeInMillis();
    }

    public final String formatDate(Context context) {
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
        // Replaces the locale's month names with the monthNames resource array, which the MMMM
        // field then indexes by calendar month.
        dateFormatSymbols.setMonths(context.getResources().getStringArray(R.array.monthNames));
        // Day and year come out zero-padded and formatted for the default locale; only the month
        // names come from the resource.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        simpleDateFormat.setDateFormatSymbols(dateFormatSymbols);
        return simpleDateFormat.format(toDate());
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SimpleDate getEmpty() {
            return SimpleDate.getEMPTY();
        }

        // Parses "dd.MM.yyyy"; missing or non-numeric parts become -1
        public final SimpleDate parse(String str) {
            // Splits on every dot. Extra parts after the third are parsed but never read, so
            // "1.2.2000.5" gives (1, 2, 2000).
            Iterable parts = (Iterable) StringsKt.split(str, new String[]{"."}, false, 0);
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            Iterator it = parts.iterator();
            while (it.hasNext()) {
                // toIntOrNull does not trim, so a part such as " 5" becomes -1, as "ab" does.
                Integer parsed = StringsKt.toIntOrNull((String) it.next());
                arrayList.add(Integer.valueOf(parsed != null ? parsed.intValue() : -1));
            }
            // getOrNull makes absent positions -1 as well, so "12" parses to (12, -1, -1). Nothing
            // checks the ranges, so "40.13.0" is kept as it is.
            Integer dayValue = (Integer) CollectionsKt.getOrNull(arrayList, 0);
            int day = dayValue != null ? dayValue.intValue() : -1;
            Integer monthValue = (Integer) CollectionsKt.getOrNull(arrayList, 1);
            int month = monthValue != null ? monthValue.intValue() : -1;
            Integer yearValue = (Integer) CollectionsKt.getOrNull(arrayList, 2);
            return new SimpleDate(day, month, yearValue != null ? yearValue.intValue() : -1);
        }
    }
}
