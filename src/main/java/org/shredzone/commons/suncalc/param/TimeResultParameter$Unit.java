package org.shredzone.commons.suncalc.param;

/**
 * Time units that can be selected for a time result.
 */
public enum TimeResultParameter$Unit {

    /**
     * Possible unit seconds.
     */
    SECONDS,

    /**
     * Possible unit minutes.
     */
    MINUTES,

    /**
     * Possible unit hours.
     */
    HOURS,

    /**
     * Possible unit days.
     */
    DAYS
}
