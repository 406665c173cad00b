/*
 * Three widget sizes. allValues returns a new array of them in declaration order.
 */
package com.vk.assistants.marusia.day_skill;

public enum DaySkillWidgetSize {
    SMALL,
    MEDIUM,
    LARGE;

    public static final DaySkillWidgetSize[] allValues() {
        return new DaySkillWidgetSize[]{SMALL, MEDIUM, LARGE};
    }
}
