/*
 * Enumerates five question kinds: select, multiselect, text, stars and more-less.
 */
package com.vk.clips.internal.nps.api.model;

public enum QuestionType {
    SELECT, MULTISELECT, TEXT, STARS, MORE_LESS
}
