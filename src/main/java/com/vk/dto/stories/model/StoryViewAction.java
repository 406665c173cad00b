/*
 * Names the actions a viewer takes on a story. Each constant carries the string that getValue
 * returns for the story statistics.
 */
package com.vk.dto.stories.model;

/**
 * What the viewer did on a story, as the story statistics name it.
 */
public enum StoryViewAction {
    COMMENT_AUDIO_SEND("comment_audio_send"),
    COMMENT_AUDIO_START("comment_audio_start"),
    COMMENT_SEND("comment_send"),
    DISCOVER_DISABLED("discover_disabled"),
    DISCOVER_ENABLED("discover_enabled"),
    LINK_CLICK("link_click"),
    LINK_SWIPE("link_swipe"),
    MUSIC_ADDED("music_added"),
    OPEN_PARENT_STORY("open_parent_story"),
    QUESTION_REPLY("question_reply"),
    QUESTION_REPLY_ANONYMOUS("question_reply_anonymous"),
    QUESTION_REPLY_PUBLIC("question_reply_public"),
    QUESTION_SHOW_ALL("question_show_all");

    /**
     * Each value is the constant's name in lowercase, for example "link_click" for LINK_CLICK.
     * getValue, not name(), gives the form the statistics use.
     */
    private final String value;

    StoryViewAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
