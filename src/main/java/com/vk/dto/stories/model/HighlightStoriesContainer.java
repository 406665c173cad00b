package com.vk.dto.stories.model;

import com.vk.dto.narratives.Narrative;

import java.util.ArrayList;

/**
 * The stories of one narrative (story highlight), in its order, for the story viewer.
 */
public class HighlightStoriesContainer extends StoriesContainer {
    public final Narrative narrative;

    public HighlightStoriesContainer(Narrative narrative) {
        super(null, new ArrayList<>(narrative.getStories()), "highlight");
        this.narrative = narrative;
    }
}
