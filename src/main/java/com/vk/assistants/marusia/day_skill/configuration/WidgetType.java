/*
 * Seven widget kinds that the day skill can be configured with, listed from weather through
 * messages.
 */
package com.vk.assistants.marusia.day_skill.configuration;

public enum WidgetType {
    WEATHER_WIDGET_TYPE,
    NEWS_WIDGET_TYPE,
    EXCHANGE_EURO_WIDGET_TYPE,
    EXCHANGE_DOLLAR_WIDGET_TYPE,
    BIRTHDAYS_WIDGET_TYPE,
    HOROSCOPE_WIDGET_TYPE,
    MESSAGES_WIDGET_TYPE;

    /**
     * Builds a new array on each call, so changing the result does not affect other callers.
     */
    public static final WidgetType[] allValues() {
        return new WidgetType[]{WEATHER_WIDGET_TYPE, NEWS_WIDGET_TYPE, EXCHANGE_EURO_WIDGET_TYPE,
                EXCHANGE_DOLLAR_WIDGET_TYPE, BIRTHDAYS_WIDGET_TYPE, HOROSCOPE_WIDGET_TYPE,
                MESSAGES_WIDGET_TYPE};
    }
}
