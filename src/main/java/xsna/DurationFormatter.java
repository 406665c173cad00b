package xsna;

import android.content.Context;

import androidx.annotation.PluralsRes;

import com.vk.im.R;

/**
 * How much of a track is left to hear, in whole minutes rounded up (at least one), for a list
 * that shows a started track's progress.
 */
public final class DurationFormatter {
    public static final DurationFormatter INSTANCE = new DurationFormatter();

    private DurationFormatter() {
    }

    /**
     * @param textRes the plural text that takes the minutes left.
     */
    public CharSequence formatProgress(Context context, long durationMs, long progressMs, @PluralsRes int textRes) {
        long leftMinutes = Math.max(1L, (Math.max(0L, durationMs - progressMs) + 59_999L) / 60_000L);
        return context.getResources().getQuantityString(textRes, (int) leftMinutes, leftMinutes);
    }

    /** Bit 8 of the mask leaves the text to its default, "N min left". */
    public static CharSequence formatProgressDefault(DurationFormatter formatter, Context context, long durationMs, long progressMs,
                                                     int textRes, int defaultsMask, Object marker) {
        return formatter.formatProgress(context, durationMs, progressMs, (defaultsMask & 8) != 0 ? R.plurals.music_podcast_time_left : textRes);
    }
}
