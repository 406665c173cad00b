/*
 * Builds a stories.getById call for a single story and parses its answer into extended stories.
 * Profiles and groups are first merged into one map of story owners keyed by numeric id. Each item
 * is then paired with the owner under its ownerId.
 */
package com.syvitix.android.api.stories;

import android.text.TextUtils;

import com.vk.api.base.ApiRequest;
import com.vk.dto.group.Group;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryEntryExtended;
import com.vk.dto.stories.model.StoryOwner;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Request for "stories.getById": one story by its owner, id and access key, with its owner.
 */
public class StoriesGetById extends ApiRequest<ArrayList<StoryEntryExtended>> {

    public StoriesGetById(int ownerId, int storyId, String accessKey) {
        super("stories.getById");
        // For owner 5 and story 7 with no key this is "5_7"; a key adds "_key" at the end.
        param("stories", ownerId + "_" + storyId + (TextUtils.isEmpty(accessKey) ? "" : "_" + accessKey));
        param("extended", 1);
    }

    @Override
    public ArrayList<StoryEntryExtended> parse(JSONObject json) throws Exception {
        JSONObject response = json.getJSONObject("response");
        HashMap<Long, StoryOwner> owners = new HashMap<>();
        JSONArray profiles = response.optJSONArray("profiles");
        for (int i = 0; profiles != null && i < profiles.length(); i++) {
            UserProfile profile = new UserProfile(profiles.getJSONObject(i));
            owners.put(profile.uid.getValue(), new StoryOwner(profile));
        }
        JSONArray groups = response.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            Group group = new Group(groups.getJSONObject(i));
            // Groups share the map with profiles, so a group whose id value equals a profile's
            // replaces that entry.
            owners.put(group.id.getValue(), new StoryOwner(group));
        }
        ArrayList<StoryEntryExtended> stories = new ArrayList<>();
        JSONArray items = response.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            StoryEntry story = new StoryEntry(items.getJSONObject(i));
            // The cast to long is needed because the map's keys are Long. A boxed Integer never
            // equals a Long, so the lookup would always give null. An owner that is not in the
            // answer also gives null.
            stories.add(new StoryEntryExtended(story, owners.get((long) story.ownerId)));
        }
        return stories;
    }
}
