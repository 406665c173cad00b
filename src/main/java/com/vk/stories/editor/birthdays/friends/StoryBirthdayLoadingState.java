/*
 * Lists the loading phases of the birthday friends screen; render shows a different panel for each
 * one.
 */
package com.vk.stories.editor.birthdays.friends;

public enum StoryBirthdayLoadingState {
    LOADING,
    SUCCESS,
    FAIL,
    EMPTY_DATA;

    /**
     * Returns a new array in declaration order on each call.
     */
    public static final StoryBirthdayLoadingState[] getAll() {
        return new StoryBirthdayLoadingState[]{StoryBirthdayLoadingState.LOADING, StoryBirthdayLoadingState.SUCCESS, StoryBirthdayLoadingState.FAIL, StoryBirthdayLoadingState.EMPTY_DATA};
    }
}
