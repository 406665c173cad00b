package com.vk.dto.stories.model;

/**
 * The narrative (story highlight) events that the statistics count.
 */
public enum NarrativePublishEventType {
    OPEN_NARRATIVE_LIST,
    CHANGE_LIST
}
