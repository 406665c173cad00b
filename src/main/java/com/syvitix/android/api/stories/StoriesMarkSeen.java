package com.syvitix.android.api.stories;

import com.vk.api.base.ApiRequest;

import org.json.JSONObject;

/**
 * Request for "stories.markSeen": marks a story (or, with all set, every story of its owner up to
 * it) as seen by the viewer. Answers 1.
 */
public class StoriesMarkSeen extends ApiRequest<Integer> {

    public StoriesMarkSeen(int ownerId, int storyId, boolean all, String accessKey, String source, String trackCode) {
        super("stories.markSeen");
        param("owner_id", ownerId);
        param("story_id", storyId);
        param("all", all);
        param("access_key", accessKey);
        param("source", source);
        param("track_code", trackCode);
    }

    @Override
    public Integer parse(JSONObject json) throws Exception {
        return json.getInt("response");
    }
}
