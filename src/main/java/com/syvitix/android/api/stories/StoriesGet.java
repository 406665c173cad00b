package com.syvitix.android.api.stories;

import com.vk.api.base.ApiRequest;
import com.vk.dto.stories.model.GetStoriesResponse;

import org.json.JSONObject;

/**
 * Request for "stories.get": the stories feed (or one owner's stories for a non-zero owner id) with their owners.
 */
public class StoriesGet extends ApiRequest<GetStoriesResponse> {

    public StoriesGet(int ownerId) {
        super("stories.get");
        if (ownerId != 0) {
            param("owner_id", ownerId);
        }
        param("extended", 1);
    }

    @Override
    public GetStoriesResponse parse(JSONObject json) throws Exception {
        return new GetStoriesResponse(json.getJSONObject("response"));
    }

    /** Where the feed is shown from, for the server's statistics. */
    public StoriesGet setRef(String ref) {
        param("ref", ref);
        return this;
    }
}
