/*
 * Asks stories.get for one owner's stories with extended data. Unlike StoriesGet, it sends
 * owner_id even when the id is 0.
 */
package com.syvitix.android.api.stories;

import com.vk.api.base.ApiRequest;
import com.vk.dto.stories.model.GetStoriesResponse;

import org.json.JSONObject;

/**
 * Request for "stories.get": one owner's stories with the owner.
 */
public class StoriesGetByOwner extends ApiRequest<GetStoriesResponse> {

    public StoriesGetByOwner(int ownerId) {
        super("stories.get");
        param("owner_id", ownerId);
        param("extended", 1);
    }

    @Override
    public GetStoriesResponse parse(JSONObject json) throws Exception {
        return new GetStoriesResponse(json.getJSONObject("response"));
    }
}
