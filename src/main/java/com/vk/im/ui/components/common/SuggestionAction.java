/*
 * Enumerates two suggestion actions; getAll returns both in a new array, opening the profile
 * first, then hiding.
 */
package com.vk.im.ui.components.common;

public enum SuggestionAction {
    OPEN_SUGGESTION_PROFILE,
    HIDE_SUGGESTION;

    public static SuggestionAction[] getAll() {
        return new SuggestionAction[]{
                SuggestionAction.OPEN_SUGGESTION_PROFILE,
                SuggestionAction.HIDE_SUGGESTION
        };
    }
}
