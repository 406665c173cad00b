/*
 * Six quick reactions, each pairing a character string, returned by getKeyWord, with a snake_case
 * name, returned by getStatName. getAll returns a new array of all six in declaration order.
 */
package com.vk.stories.message;

public enum FastReaction {
    FACE_WITH_STICKER_HAPPINESS("😂", "face_with_tears_of_happiness"),
    SMILING_WITH_TEARS_OF_HAPPINESS("😍", "smiling_face_with_heart_eyes"),
    THUMBS_UP("👍", "thumbs_up"),
    LOUD_CRYING_FACE("😭", "loud_crying_face"),
    FACE_SCREAMING("😱", "face_screaming_in_fear"),
    SMILING_FACE("😊", "smiling_face");

    private final String keyWord;
    private final String statName;

    FastReaction(String keyWord, String statName) {
        this.keyWord = keyWord;
        this.statName = statName;
    }

    public static final FastReaction[] getAll() {
        return new FastReaction[] {
                FACE_WITH_STICKER_HAPPINESS,
                SMILING_WITH_TEARS_OF_HAPPINESS,
                THUMBS_UP,
                LOUD_CRYING_FACE,
                FACE_SCREAMING,
                SMILING_FACE,
        };
    }

    public final String getKeyWord() {
        return keyWord;
    }

    public final String getStatName() {
        return statName;
    }
}
