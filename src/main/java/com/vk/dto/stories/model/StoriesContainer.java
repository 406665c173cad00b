package com.vk.dto.stories.model;

import com.vk.core.serialize.Serializer;
import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One owner's stories as the feed shows them in a row: the owner, the stories in order and the
 * container's type ("promo" and "discover" containers are not the owner's own stories).
 */
public class StoriesContainer extends Serializer.StreamParcelableAdapter {

    public final ArrayList<StoryEntry> stories;
    public StoryEntryExtended extendedEntry;
    private final StoryOwner owner;
    private String type;

    public StoriesContainer(StoryOwner owner, ArrayList<StoryEntry> stories, String type) {
        this.owner = owner;
        this.stories = stories != null ? stories : new ArrayList<StoryEntry>();
        this.type = type;
    }

    public StoriesContainer(StoryOwner owner, StoryEntry story) {
        this(owner, new ArrayList<>(Collections.singletonList(story)), null);
    }

    public StoriesContainer(UserProfile owner, ArrayList<StoryEntry> stories) {
        this(new StoryOwner(owner), stories, null);
    }

    public StoriesContainer(Group owner, ArrayList<StoryEntry> stories) {
        this(new StoryOwner(owner), stories, null);
    }

    /** Names the container among others: its owner's id. */
    public String getUniqueId() {
        StoryOwner owner = getOwner();
        return owner == null ? "" : String.valueOf(owner.getOwnerId());
    }

    public StoryOwner getOwner() {
        return owner;
    }

    public String getType() {
        return type;
    }

    /** Stories not seen yet; a container of local uploads only has none. */
    public int getUnseenCount() {
        int count = 0;
        for (StoryEntry story : stories) {
            if (!story.seen) {
                count++;
            }
        }
        return count;
    }

    public boolean hasUnseen() {
        return getUnseenCount() > 0;
    }

    public boolean isMy() {
        return owner != null && owner.isCurrentUser();
    }

    public boolean isPromo() {
        return "promo".equals(type);
    }

    public boolean isDiscover() {
        return "discover".equals(type);
    }

    /** Only the owner sees who viewed their stories. */
    public boolean canSeeViewers() {
        return isMy();
    }

    /** Whether the owner takes replies to their stories. */
    public boolean repliesEnabled() {
        for (StoryEntry story : stories) {
            if (story.canReply) {
                return true;
            }
        }
        return false;
    }

    /** The owner gets a replies button even before anyone replies. */
    public boolean showsEmptyReplies() {
        return isMy();
    }

    /** A container of the owner's stories as the server has them. */
    public boolean isRegular() {
        return !isPromo() && !isDiscover();
    }

    public boolean hasStories() {
        return !stories.isEmpty();
    }

    /** A container whose owner the feed did not name: no avatar or name to show it by. */
    public boolean isSkipped() {
        return owner == null || (owner.userProfile == null && owner.group == null);
    }

    /** Holds a story that is not deleted and that the viewer may see. */
    public boolean isDisplayable() {
        for (StoryEntry story : stories) {
            if (story.canSee && !story.deleted) {
                return true;
            }
        }
        return false;
    }

    public boolean isPublishing() {
        return false;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeStreamParcelable(owner);
        s.writeList(stories);
        s.writeString(type);
        s.writeStreamParcelable(extendedEntry);
    }

    public static final Serializer.Creator<StoriesContainer> CREATOR = new Serializer.Creator<StoriesContainer>() {
        @Override
        public StoriesContainer createFromSerializer(Serializer s) {
            StoryOwner owner = s.readStreamParcelable(StoryOwner.class.getClassLoader());
            ArrayList<StoryEntry> stories = s.readArrayList(StoryEntry.class.getClassLoader());
            StoriesContainer container = new StoriesContainer(owner, stories, s.readString());
            container.extendedEntry = s.readStreamParcelable(StoryEntryExtended.class.getClassLoader());
            return container;
        }

        @Override
        public StoriesContainer[] newArray(int size) {
            return new StoriesContainer[size];
        }
    };
}
