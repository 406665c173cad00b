/*
 * Lists the kinds of birthday friend screens. Each kind carries an int value, and OWNER is 0.
 */
package com.vk.stories.editor.birthdays.friends;

public enum StoryBirthdayFriendsType {
    OWNER(0);

    private final int value;

    StoryBirthdayFriendsType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Builds a new array on each call.
     */
    public static final StoryBirthdayFriendsType[] getAll() {
        return new StoryBirthdayFriendsType[]{StoryBirthdayFriendsType.OWNER};
    }
}
