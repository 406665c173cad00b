package core;

import android.content.res.Resources;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of values as the lists show them.
 */
public final class Formatters {

    private Formatters() {
    }

    /** A date in seconds: the time of day when it is today, else the date. */
    public static String format(int timeSeconds, Resources resources) {
        long millis = timeSeconds * 1000L;
        Date date = new Date(millis);
        Locale locale = resources.getConfiguration().getLocales().get(0);
        if (DateUtils.isToday(millis)) {
            return DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(date);
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
    }
}
