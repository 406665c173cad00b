/*
 * Fixed time-span lengths in seconds, with a month taken as 30 days and a year as 365 days.
 */
package com.vk.music.ui.common.formatting;

import java.util.concurrent.TimeUnit;

public enum Duration {
    MINUTE(TimeUnit.MINUTES.toSeconds(1)),
    HOUR(TimeUnit.HOURS.toSeconds(1)),
    DAY(TimeUnit.DAYS.toSeconds(1)),
    /**
     * DAY is constructed before WEEK in declaration order, so its value is ready here: 86400 * 7 =
     * 604800.
     */
    WEEK(DAY.getSeconds() * 7),
    MONTH(DAY.getSeconds() * 30),
    YEAR(DAY.getSeconds() * 365);

    private long seconds;

    private Duration(long seconds) {
        this.seconds = seconds;
    }

    public long getSeconds() {
        return this.seconds;
    }

    public boolean isLongerThan(long durationSeconds) {
        // The comparison is strict: MINUTE.isLongerThan(60) is false, while isLongerThan(59) is
        // true.
        return this.getSeconds() > durationSeconds;
    }
}
