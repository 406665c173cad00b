/*
 * Models a newsfeed block of stories, built either from server JSON through Companion.fromJson or
 * from a Serializer through CREATOR, and written back by serializeTo. The block type drives both
 * paths. A "local" block is parsed with an empty story list. Only a "remote" block has its
 * containers written and read by the serializer, so other types keep parsed stories in memory but
 * restore with an empty list. fromJson hands each inner JSON array to parseStoriesContainer, which
 * looks up owners in the supplied owner map. Equality, hash code and entry key all depend on the
 * block type alone.
 */
package com.vk.dto.newsfeed.entries;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.stories.model.SimpleStoriesContainer;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryEntryExtended;
import com.vk.dto.stories.model.StoryOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsna.ContainerFilters;
import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.ExtendedNewsEntry;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StoriesEntry extends NewsEntry implements ExtendedNewsEntry {

    public static final Companion Companion = new Companion(null);

    public static final Serializer.Creator<StoriesEntry> CREATOR = new Serializer.Creator<StoriesEntry>() {

        @Override
        public StoriesEntry createFromSerializer(Serializer serializer) {
            // The read order must match serializeTo's write order exactly: block type, title,
            // track code, promo story id, promo access key, then the optional list.
            String blockType = serializer.readString();
            String title = serializer.readString();
            String trackCode = serializer.readString();
            String promoStoryId = serializer.readString();
            String promoStoryAccessKey = serializer.readString();
            // Only remote blocks carry their stories in the serialized form
            ArrayList stories = Intrinsics.areEqual(blockType, "remote") ? serializer.readArrayList(SimpleStoriesContainer.CREATOR) : new ArrayList<>();
            // A non-remote entry always comes back with an empty, non-null list, even if the
            // written entry held stories or a null list.
            return new StoriesEntry(blockType, title, trackCode, stories, promoStoryId, promoStoryAccessKey);
        }

        @Override
        public StoriesEntry[] newArray(int size) {
            return new StoriesEntry[size];
        }
    };
    public final String blockType;
    public final String title;
    public final String trackCode;
    /**
     * Can be null when a non-local JSON block has no "stories" array; hasActiveStories treats null
     * as having no active stories.
     */
    public final ArrayList<StoriesContainer> stories;
    public final String promoStoryId;
    public final String promoStoryAccessKey;

    public StoriesEntry(String blockType, String title, String trackCode, ArrayList<StoriesContainer> stories, String promoStoryId, String promoStoryAccessKey) {
        // Only trackCode is passed to TrackData; the mask 126 (binary 1111110) marks the six
        // arguments after it to take their defaults.
        super(new TrackData(trackCode, 0, 0L, false, false, null, null, 126, null));
        this.blockType = blockType;
        this.title = title;
        this.trackCode = trackCode;
        this.stories = stories;
        this.promoStoryId = promoStoryId;
        this.promoStoryAccessKey = promoStoryAccessKey;
    }

    @Override
    public String getStableKey() {
        // The stable key is the entry key, so two blocks of the same type share one key.
        return getEntryKey();
    }

    @Override
    public String getEntryType() {
        return "stories";
    }

    @Override
    public int getContentType() {
        // A fixed content-type code that is the same for every instance.
        return 25;
    }

    @Override
    public String getEntryKey() {
        // For example, block type "remote" gives "stories_remote", and a missing block type parsed
        // as "" gives "stories_".
        return "stories_" + blockType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(blockType);
        serializer.writeString(getTitle());
        serializer.writeString(trackCode);
        serializer.writeString(promoStoryId);
        serializer.writeString(promoStoryAccessKey);
        // This condition must stay identical to the one in CREATOR, or the reader and writer fall
        // out of step.
        if (Intrinsics.areEqual(blockType, "remote")) {
            serializer.writeList(stories);
        }
    }

    public final String getBlockType() {
        return blockType;
    }

    /**
     * Returns true at the first container that reports itself active; a null or empty list yields
     * false.
     */
    public final boolean hasActiveStories() {
        if (stories != null) {
            for (StoriesContainer storiesContainer : stories) {
                if (storiesContainer.isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final String getPromoStoryAccessKey() {
        return promoStoryAccessKey;
    }

    public final String getPromoStoryId() {
        return promoStoryId;
    }

    public final ArrayList<StoriesContainer> getStories() {
        return stories;
    }

    public final String getTrackCode() {
        return trackCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact runtime classes; a null argument yields a null class and so compares
        // unequal.
        Class<?> cls = obj != null ? obj.getClass() : null;
        if (!Intrinsics.areEqual(StoriesEntry.class, cls)) {
            return false;
        }
        // Only the block type is compared, so two entries of the same type with different stories
        // are equal, which matches hashCode and getEntryKey.
        return Intrinsics.areEqual(this.blockType, ((StoriesEntry) obj).blockType);
    }

    @Override
    public int hashCode() {
        return this.blockType.hashCode();
    }

    @Override
    public String toString() {
        return "StoriesEntry(blockType=" + blockType + ", title=" + getTitle() + ", trackCode=" + trackCode + ", stories=" + stories + ", promoStoryId=" + promoStoryId + ", promoStoryAccessKey=" + promoStoryAccessKey + ")";
    }

    public static final class Companion {

        public Companion() {
        }

        /**
         * org.json's optString returns "" for a missing key, so a missing block_type or title
         * becomes "". The track code and both promo fields pass null as the fallback and so stay
         * null when absent.
         */
        public final StoriesEntry fromJson(JSONObject json, Map<UserId, Owner> map) throws JSONException {
            String blockType = json.optString("block_type");
            String title = json.optString("title");
            String trackCode = json.optString("track_code", null);
            ArrayList<StoriesContainer> stories = null;
            // A local block ignores any "stories" array in the JSON and always starts empty.
            if (Intrinsics.areEqual(blockType, "local")) {
                stories = new ArrayList();
            } else {
                // With no array here, stories stays null rather than empty.
                JSONArray storiesArray = json.optJSONArray("stories");
                if (storiesArray != null) {
                    stories = new ArrayList(storiesArray.length());
                    int length = storiesArray.length();
                    for (int i = 0; i < length; i++) {
                        // Each element must itself be an array holding one container's stories;
                        // getJSONArray throws JSONException otherwise.
                        JSONArray containerArray = storiesArray.getJSONArray(i);
                        stories.add(StoriesEntry.Companion.parseStoriesContainer(containerArray, map));
                    }
                }
            }
            return new StoriesEntry(blockType, title, trackCode, stories, json.optString("promo_story_id", null), json.optString("promo_story_access_key", null));
        }

        /**
         * Builds one container from an array of story objects, in array order, attaching a
         * resolved parent story where a story reports one.
         */
        public final StoriesContainer parseStoriesContainer(JSONArray storiesArray, Map<UserId, Owner> map) throws JSONException {
            ArrayList<StoryEntry> entries = new ArrayList<>(storiesArray.length());
            int length = storiesArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject storyJson = storiesArray.getJSONObject(i);
                StoryEntry storyEntry = new StoryEntry(storyJson);
                // If a story reports a parent but has no "parent_story" object, its parentStory is
                // set to null.
                if (storyEntry.hasParentStory()) {
                    JSONObject parentJson = storyJson.optJSONObject("parent_story");
                    StoryEntryExtended storyEntryExtended = null;
                    if (parentJson != null) {
                        StoryEntry parentEntry = new StoryEntry(parentJson);
                        Owner parentOwner;
                        // A null owner map is allowed; the parent then gets a StoryOwner wrapping
                        // a null owner.
                        if (map != null) {
                            parentOwner = map.get(parentEntry.ownerId);
                        } else {
                            parentOwner = null;
                        }
                        storyEntryExtended = new StoryEntryExtended(parentEntry, new StoryOwner(parentOwner));
                    }
                    storyEntry.parentStory = storyEntryExtended;
                }
                entries.add(storyEntry);
            }
            // The container owner is taken from the first story
            StoryEntry firstEntry = CollectionsKt.firstOrNull(entries);
            UserId userId = firstEntry != null ? firstEntry.ownerId : null;
            // An empty array gives a null StoryOwner and an empty list. A user id missing from the
            // map, or a null map, gives a StoryOwner wrapping null.
            return new SimpleStoriesContainer(userId != null ? new StoryOwner(map != null ? map.get(userId) : null) : null, entries);
        }

        /**
         * Keeps, in their original order, the containers that are not excluded, not restricted,
         * not blocked and valid, and returns them in a new list. Both branches apply the same
         * test; the RandomAccess branch reads by index instead of using an iterator.
         */
        public final ArrayList<StoriesContainer> filterVisible(List<? extends StoriesContainer> list) {
            ArrayList<StoriesContainer> result = new ArrayList<>(list.size());
            if (list instanceof RandomAccess) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    StoriesContainer storiesContainer = list.get(i);
                    if (!storiesContainer.isExcluded() && !ContainerFilters.isRestricted(storiesContainer) && !ContainerFilters.isBlocked(storiesContainer) && storiesContainer.isValid()) {
                        result.add(storiesContainer);
                    }
                }
            } else {
                for (StoriesContainer storiesContainer : list) {
                    if (!storiesContainer.isExcluded() && !ContainerFilters.isRestricted(storiesContainer) && !ContainerFilters.isBlocked(storiesContainer) && storiesContainer.isValid()) {
                        result.add(storiesContainer);
                    }
                }
            }
            return result;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
