/*
 * Three question visibility levels (public, author-only, anonymous) that carry no data.
 */
package com.vk.story.viewer.impl.presentation.stories.view.question;

public enum StoryViewAskQuestionContract$Visibility {
    VISIBILITY_PUBLIC,
    VISIBILITY_ONLY_AUTHOR,
    VISIBILITY_ANONYMOUS
}
