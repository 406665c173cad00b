package com.syvitix.android.api.stories;

import com.vk.api.base.ApiRequest;
import com.vk.dto.stories.model.GetStoriesResponse;

import org.json.JSONObject;

/**
 * Request for "stories.get": the whole stories feed, with live stories when asked for.
 */
public class StoriesGetFeed extends ApiRequest<GetStoriesResponse> {

    public StoriesGetFeed(boolean live) {
        super("stories.get");
        param("live", live);
        param("extended", 1);
    }

    @Override
    public GetStoriesResponse parse(JSONObject json) throws Exception {
        return new GetStoriesResponse(json.getJSONObject("response"));
    }
}
