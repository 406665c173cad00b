package com.vk.dto.user;

import android.content.Context;

import com.vk.im.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A friend's birthday as the birthdays list shows it: the friend, how many days are left until
 * the birthday (0 for today) and how many have passed since it, and the texts of the row.
 */
public class BirthdayEntry extends UserProfile {

    public int daysUntil;
    public int daysSince;
    public String nameText;
    public String subtitleText;
    public String fullNameText;
    /** The row offers to send a gift. */
    public boolean actionVisible;

    public BirthdayEntry(JSONObject json) {
        super(json);
    }

    /**
     * The entry of a friend whose "bdate" (day.month or day.month.year) is given, counted from
     * today; null for a friend with no such date.
     */
    public static BirthdayEntry parse(Context context, JSONObject json, Calendar today, int giftDays) {
        String[] parts = json.optString("bdate").split("\\.");
        if (parts.length < 2) {
            return null;
        }
        int day;
        int month;
        try {
            day = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]) - 1;
        } catch (NumberFormatException e) {
            return null;
        }
        BirthdayEntry entry = new BirthdayEntry(json);
        Calendar birthday = (Calendar) today.clone();
        birthday.set(Calendar.MONTH, month);
        birthday.set(Calendar.DAY_OF_MONTH, day);
        int delta = birthday.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
        int yearLength = today.getActualMaximum(Calendar.DAY_OF_YEAR);
        entry.daysUntil = delta >= 0 ? delta : delta + yearLength;
        entry.daysSince = delta <= 0 ? -delta : yearLength - delta;
        entry.nameText = entry.fullName;
        if (entry.daysUntil == 0) {
            entry.subtitleText = context.getString(R.string.birthday_today);
        } else if (entry.daysUntil == 1) {
            entry.subtitleText = context.getString(R.string.birthday_tomorrow);
        } else {
            entry.subtitleText = new SimpleDateFormat("d MMMM", Locale.getDefault()).format(birthday.getTime());
        }
        entry.fullNameText = entry.fullName + ", " + entry.subtitleText;
        entry.actionVisible = entry.daysUntil <= giftDays;
        return entry;
    }
}
