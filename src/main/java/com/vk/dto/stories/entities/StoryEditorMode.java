/*
 * Lists four story editor modes. Its Companion reports WITH_BACKGROUND and CLIPS_ONLY_EDITOR as
 * background editors, and DEFAULT and CLIPS as not.
 */
package com.vk.dto.stories.entities;

import kotlin.NoWhenBranchMatchedException;

public enum StoryEditorMode {
    DEFAULT,
    WITH_BACKGROUND,
    CLIPS_ONLY_EDITOR,
    CLIPS;

    public static final Companion Companion = new Companion();

    public static final StoryEditorMode[] allValues() {
        return new StoryEditorMode[] {DEFAULT, WITH_BACKGROUND, CLIPS_ONLY_EDITOR, CLIPS};
    }

    public final static class Companion {
        public final boolean isBackgroundEditor(StoryEditorMode editorMode) {
            boolean result;
            switch(editorMode) {
                case DEFAULT:
                case CLIPS:
                    result = false;
                    break;
                case WITH_BACKGROUND:
                case CLIPS_ONLY_EDITOR:
                    result = true;
                    break;
                default:
                    // Unreachable for the four current constants. A null mode fails earlier, at
                    // the switch itself, with NullPointerException.
                    throw new NoWhenBranchMatchedException();
            }

            return result;
        }
    }
}
