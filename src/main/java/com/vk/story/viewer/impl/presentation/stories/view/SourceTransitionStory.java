/*
 * Three named causes of a story transition, with no fields or behaviour of their own.
 */
package com.vk.story.viewer.impl.presentation.stories.view;

public enum SourceTransitionStory {
    CLICK,
    AUTO_AFTER_DELETE_STORY,
    EXPIRED_TIME
}
