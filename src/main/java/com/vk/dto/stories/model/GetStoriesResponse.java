package com.vk.dto.stories.model;

import com.syvitix.android.cache.ProfileCache;
import com.syvitix.android.data.Groups;
import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The answer of stories.get: "items" holds one array of stories per owner (or, in the newer form,
 * objects with a "stories" array and a "type"), "profiles" and "groups" their owners. The raw JSON
 * is kept, as the feed cache stores it. The owners go to the app's profile and community caches.
 */
public class GetStoriesResponse {

    public final JSONObject json;
    public final ArrayList<StoriesContainer> containers = new ArrayList<>();
    /** The total count of the answer ("count"), which may exceed the containers held. */
    public final int count;

    /** An answer rebuilt from containers kept elsewhere (the stories cache); it has no raw JSON. */
    public GetStoriesResponse(List<? extends StoriesContainer> containers, int count) {
        this.json = null;
        this.containers.addAll(containers);
        this.count = count;
    }

    public GetStoriesResponse(JSONObject json) throws JSONException {
        this.json = json;
        HashMap<Long, UserProfile> profiles = new HashMap<>();
        JSONArray profilesJson = json.optJSONArray("profiles");
        for (int i = 0; profilesJson != null && i < profilesJson.length(); i++) {
            UserProfile profile = new UserProfile(profilesJson.getJSONObject(i));
            profiles.put(profile.uid.getValue(), profile);
            ProfileCache.Companion.put(profile);
        }
        HashMap<Long, Group> groups = new HashMap<>();
        JSONArray groupsJson = json.optJSONArray("groups");
        for (int i = 0; groupsJson != null && i < groupsJson.length(); i++) {
            Group group = new Group(groupsJson.getJSONObject(i));
            groups.put(group.id.getValue(), group);
            Groups.put(group);
        }
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            Object item = items.get(i);
            JSONArray storiesJson;
            String type = null;
            if (item instanceof JSONObject) {
                storiesJson = ((JSONObject) item).optJSONArray("stories");
                type = ((JSONObject) item).optString("type", null);
            } else {
                storiesJson = (JSONArray) item;
            }
            if (storiesJson == null || storiesJson.length() == 0) {
                continue;
            }
            ArrayList<StoryEntry> stories = new ArrayList<>();
            for (int j = 0; j < storiesJson.length(); j++) {
                stories.add(new StoryEntry(storiesJson.getJSONObject(j)));
            }
            long ownerId = stories.get(0).ownerId;
            StoryOwner owner = ownerId < 0 ? new StoryOwner(groups.get(ownerId)) : new StoryOwner(profiles.get(ownerId));
            containers.add(new StoriesContainer(owner, stories, type));
        }
        count = json.optInt("count", containers.size());
    }
}
