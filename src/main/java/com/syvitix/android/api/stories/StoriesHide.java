package com.syvitix.android.api.stories;

import com.vk.api.base.ApiRequest;

import org.json.JSONObject;

/**
 * Request for "stories.hideStory": the story is no longer shown in the viewer's feed. Answers 1.
 */
public class StoriesHide extends ApiRequest<Integer> {

    public StoriesHide(int ownerId, int storyId) {
        super("stories.hideStory");
        param("owner_id", ownerId);
        param("story_id", storyId);
    }

    @Override
    public Integer parse(JSONObject json) throws Exception {
        return json.getInt("response");
    }
}
