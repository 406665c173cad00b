/*
 * Groups several story containers under one entry and presents them as a single StoriesContainer.
 * It is built from a JSON object's "grouped" array or read back from a Serializer. Owner id and
 * first entry come from the first child with unseen stories, or from the last child if none has
 * any. Entry count and last entry always use the last child. Text, avatar, cover and owner getters
 * return null, and the flag getters return false. Only the child list is serialized, so the id
 * does not survive a round trip.
 */
package com.vk.dto.stories.model;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.group.Group;
import com.vk.dto.reactions.ReactionSet;
import com.vk.dto.user.UserProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.StoriesContainerParser;

public final class CommunityGroupedStoriesContainer extends StoriesContainer {
    public static final Serializer.Creator<CommunityGroupedStoriesContainer> CREATOR = new Serializer.Creator<CommunityGroupedStoriesContainer>() {
        @Override
        public CommunityGroupedStoriesContainer createFromSerializer(Serializer serializer) {
            return new CommunityGroupedStoriesContainer(serializer, null);
        }

        @Override
        public CommunityGroupedStoriesContainer[] newArray(int i) {
            return new CommunityGroupedStoriesContainer[i];
        }
    };

    /**
     * Child containers in the order given; every getter below reads them, and an empty list makes
     * the delegating getters return 0 or null.
     */
    public final List<StoriesContainer> containers;
    public String id;

    public static final Companion Companion = new Companion(null);

    public CommunityGroupedStoriesContainer(Serializer serializer) {
        this(serializer.readList(StoriesContainer.class.getClassLoader()), null);
    }

    public CommunityGroupedStoriesContainer(Serializer serializer, DefaultConstructorMarker marker) {
        this(serializer);
    }

    public CommunityGroupedStoriesContainer(List<? extends StoriesContainer> containers, String id) {
        this.containers = (List<StoriesContainer>) containers;
        this.id = id;
    }

    /**
     * Each element of "grouped" must be a JSON object or getJSONObject throws; elements the parser
     * returns null for are dropped, so containers may be shorter than the array.
     */
    public CommunityGroupedStoriesContainer(JSONObject jSONObject, Map<UserId, ? extends UserProfile> map, Map<UserId, ? extends Group> map2, Map<String, ReactionSet> map3) throws JSONException {
        this.containers = new ArrayList();
        this.id = jSONObject.optString("id");
        JSONArray optJSONArray = jSONObject.optJSONArray("grouped");
        if (optJSONArray != null) {
            int length = optJSONArray.length();
            for (int i = 0; i < length; i++) {
                StoriesContainer parse = StoriesContainerParser.parse(optJSONArray.getJSONObject(i), map, map2, map3);
                if (parse != null) {
                    this.containers.add(parse);
                }
            }
        }
    }

    @Override
    public int getEntryCount(int personId) {
        StoriesContainer last = CollectionsKt.lastOrNull(containers);
        return last != null ? last.getEntryCount(personId) : 0;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public StoryEntry getCover() {
        return null;
    }

    @Override
    public int getOwnerId() {
        // Prefer the first container with unseen stories, otherwise the last one.
        StoriesContainer container = null;
        for (StoriesContainer candidate : containers) {
            if (candidate.hasUnseen()) {
                container = candidate;
                break;
            }
        }
        if (container == null) {
            container = CollectionsKt.lastOrNull(containers);
        }
        return container != null ? container.getOwnerId() : 0;
    }

    @Override
    public StoryOwner getOwner() {
        return null;
    }

    @Override
    public UserId getOwnerUserId() {
        // Uses the last child's last entry, falling back to UserId.DEFAULT when there are no
        // children or that child has no last entry.
        StoryEntry lastEntry = getLastEntry();
        UserId userId = lastEntry != null ? lastEntry.ownerId : null;
        return userId == null ? UserId.DEFAULT : userId;
    }

    @Override
    public StoryEntry getFirstEntry() {
        StoriesContainer container = null;
        for (StoriesContainer candidate : containers) {
            if (candidate.hasUnseen()) {
                container = candidate;
                break;
            }
        }
        if (container == null) {
            container = CollectionsKt.lastOrNull(containers);
        }
        return container != null ? container.getFirstEntry() : null;
    }

    @Override
    public StoryEntry getLastEntry() {
        StoriesContainer last = CollectionsKt.lastOrNull(containers);
        return last != null ? last.getLastEntry() : null;
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public String getOwnerName() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getType() {
        return "community_grouped_stories";
    }

    @Override
    public boolean hasUnseen() {
        List<StoriesContainer> list = containers;
        boolean z = false;
        if ((list instanceof RandomAccess) && (list instanceof List)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).hasUnseen()) {
                    z = true;
                }
            }
        } else {
            for (StoriesContainer container : list) {
                if (container.hasUnseen()) {
                    z = true;
                }
            }
        }
        return z;
    }

    @Override
    public boolean isAd() {
        return false;
    }

    @Override
    public boolean isArchived() {
        return false;
    }

    @Override
    public boolean isClosable() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isNotEmpty() {
        return !containers.isEmpty();
    }

    @Override
    public boolean isSponsored() {
        return false;
    }

    @Override
    public String getEntryTitle(int i) {
        // Always null, because getTitle returns null; the index is not used.
        return getTitle();
    }

    public final List<StoriesContainer> getContainers() {
        return this.containers;
    }

    @Override
    public ArrayList<StoryEntry> getAllEntries() {
        ArrayList<StoryEntry> arrayList = new ArrayList<>();
        List<StoriesContainer> list = this.containers;
        if ((list instanceof RandomAccess) && (list instanceof List)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                arrayList.addAll(list.get(i).getAllEntries());
            }
        } else {
            Iterator<StoriesContainer> it = list.iterator();
            while (it.hasNext()) {
                arrayList.addAll(it.next().getAllEntries());
            }
        }
        return arrayList;
    }

    /**
     * Collects each child's entry title for index i and skips nulls, so the list can be shorter
     * than the number of children.
     */
    public final List<String> getEntryIds(int i) {
        ArrayList arrayList = new ArrayList();
        for (StoriesContainer storiesContainer : this.containers) {
            String entryTitle = storiesContainer.getEntryTitle(i);
            if (entryTitle != null) {
                arrayList.add(entryTitle);
            }
        }
        return arrayList;
    }

    @Override
    public boolean isHighlight() {
        return false;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isPromo() {
        return false;
    }

    @Override
    public int size() {
        return this.containers.size();
    }

    @Override
    public int getUnseenCount() {
        // Always 0 here, even when hasUnseen is true.
        return 0;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // Writes only the child list; the Serializer constructor reads it back with a null id.
        serializer.writeList(this.containers);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
