/*
 * Three question states (public, author-only, anonymous) that carry no data.
 */
package com.vk.story.viewer.impl.presentation.stories.view.question;

public enum StoryViewAskQuestionContract$State {
    STATE_PUBLIC,
    STATE_ONLY_AUTHOR,
    STATE_ANONYMOUS
}
