package com.vk.api.stories;

import com.vk.api.base.ApiRequest;

import org.json.JSONObject;

/**
 * Request for "stories.markPublishSeen": the viewer has seen the feed's entry that invites them to
 * publish a story, so the server stops offering it. Answers true when it is marked.
 */
public class PublishStorySeenRequest extends ApiRequest<Boolean> {

    public PublishStorySeenRequest() {
        super("stories.markPublishSeen");
    }

    @Override
    public Boolean parse(JSONObject json) throws Exception {
        return json.getInt("response") == 1;
    }
}
