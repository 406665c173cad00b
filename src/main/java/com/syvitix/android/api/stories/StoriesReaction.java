package com.syvitix.android.api.stories;

import com.vk.api.base.ApiRequest;

import org.json.JSONObject;

/**
 * Request for "stories.sendReaction": the viewer's reaction to the story at the given index of
 * the open feed. Answers 1.
 */
public class StoriesReaction extends ApiRequest<Integer> {

    public StoriesReaction(int storyIndex) {
        super("stories.sendReaction");
        param("story_index", storyIndex);
    }

    @Override
    public Integer parse(JSONObject json) throws Exception {
        return json.getInt("response");
    }
}
