package com.syvitix.android.api.stories;

import com.vk.api.base.ApiRequest;

import org.json.JSONObject;

/**
 * Request for "stories.subscribe": the viewer is told when the story's owner goes live. Answers 1.
 */
public class StoriesSubscribe extends ApiRequest<Integer> {

    public StoriesSubscribe(int ownerId, int storyId, String accessKey) {
        super("stories.subscribe");
        param("owner_id", ownerId);
        param("story_id", storyId);
        param("access_key", accessKey);
    }

    @Override
    public Integer parse(JSONObject json) throws Exception {
        return json.getInt("response");
    }
}
