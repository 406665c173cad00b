package com.syvitix.android.api.stories;

import com.vk.api.base.ApiRequest;
import com.vk.dto.stories.model.GetStoriesResponse;

import org.json.JSONObject;

/**
 * Request for "stories.get": the feed that holds one story, with live stories when asked for.
 */
public class StoriesGetByStory extends ApiRequest<GetStoriesResponse> {

    public StoriesGetByStory(int ownerId, int storyId, boolean live) {
        super("stories.get");
        param("owner_id", ownerId);
        param("story_id", storyId);
        param("live", live);
        param("extended", 1);
    }

    @Override
    public GetStoriesResponse parse(JSONObject json) throws Exception {
        return new GetStoriesResponse(json.getJSONObject("response"));
    }
}
