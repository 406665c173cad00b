package com.vk.dto.stories.model;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.group.Group;
import com.vk.dto.reactions.ReactionSet;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.List;

/**
 * Stories of one owner, known by id alone, handed to the story viewer as they are; fully cached
 * when the list holds all the stories there are to show.
 */
public class SimpleStoriesContainer extends StoriesContainer {
    public final int ownerId;
    private boolean fullyCached;
    /** The reaction sets of the API's answer, by id; not kept through the Serializer. */
    public Map<String, ReactionSet> reactionSets = Collections.emptyMap();

    public SimpleStoriesContainer(int ownerId, List<StoryEntry> stories) {
        super(null, new ArrayList<>(stories), "simple");
        this.ownerId = ownerId;
    }

    /** The stories of a feed block, owned by [owner] (null when the feed did not name it). */
    public SimpleStoriesContainer(StoryOwner owner, List<StoryEntry> stories) {
        super(owner, new ArrayList<>(stories), "simple");
        this.ownerId = owner != null ? (int) owner.getOwnerId() : 0;
    }

    /**
     * A container object of the API ({"type": ..., "stories": [...]}), its owners looked up in
     * [profiles] and [groups]; the reaction sets are those its stories may be answered with.
     */
    public SimpleStoriesContainer(JSONObject json, Map<UserId, UserProfile> profiles, Map<UserId, Group> groups,
                                  Map<String, ReactionSet> reactionSets) {
        super(null, parseStories(json.optJSONArray("stories")), json.optString("type", "simple"));
        this.reactionSets = reactionSets;
        this.ownerId = stories.isEmpty() ? 0 : stories.get(0).ownerId;
        UserId owner = new UserId(ownerId);
        setOwner(ownerId < 0 ? new StoryOwner(groups.get(owner)) : new StoryOwner(profiles.get(owner)));
    }

    public SimpleStoriesContainer(Serializer s) {
        super(s);
        ownerId = getOwner() != null ? (int) getOwner().getOwnerId() : 0;
    }

    private static ArrayList<StoryEntry> parseStories(JSONArray json) {
        ArrayList<StoryEntry> stories = new ArrayList<>();
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject story = json.optJSONObject(i);
            if (story != null) {
                stories.add(new StoryEntry(story));
            }
        }
        return stories;
    }

    public boolean isFullyCached() {
        return fullyCached;
    }

    public void setFullyCached(boolean fullyCached) {
        this.fullyCached = fullyCached;
    }
}
