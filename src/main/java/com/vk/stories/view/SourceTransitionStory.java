package com.vk.stories.view;

/**
 * Three values, CLICK, AUTO_AFTER_DELETE_STORY and EXPIRED_TIME, with no fields or methods.
 */
public enum SourceTransitionStory {
    CLICK,
    AUTO_AFTER_DELETE_STORY,
    EXPIRED_TIME
}
