package com.vk.dto.stories.model;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One owner's stories as the feed shows them in a row: the owner, the stories in order and the
 * container's type ("promo" and "discover" containers are not the owner's own stories).
 */
public class StoriesContainer extends Serializer.StreamParcelableAdapter {

    public final ArrayList<StoryEntry> stories;
    public StoryEntryExtended extendedEntry;
    private StoryOwner owner;
    private String type;
    /** Where the container stands among the discover items (the stub containers of the discover list). */
    public String orderId;
    public boolean isCompilation;

    public StoriesContainer(StoryOwner owner, ArrayList<StoryEntry> stories, String type) {
        this.owner = owner;
        this.stories = stories != null ? stories : new ArrayList<StoryEntry>();
        this.type = type;
    }

    /** A discover container, placed by [orderId]; a compilation gathers stories of several owners. */
    public StoriesContainer(StoryOwner owner, List<StoryEntry> stories, String orderId, boolean isCompilation) {
        this(owner, new ArrayList<>(stories), "discover");
        this.orderId = orderId;
        this.isCompilation = isCompilation;
    }

    /** Reads what [serializeTo] wrote. */
    protected StoriesContainer(Serializer s) {
        this(s.readStreamParcelable(StoryOwner.class.getClassLoader()),
            s.<StoryEntry>readArrayList(StoryEntry.class.getClassLoader()), s.readString());
        extendedEntry = s.readStreamParcelable(StoryEntryExtended.class.getClassLoader());
        orderId = s.readString();
        isCompilation = s.readBoolean();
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

    /** The unique id of the container of the owner [ownerId]. */
    public static String makeUniqueId(long ownerId) {
        return String.valueOf(ownerId);
    }

    public StoryOwner getOwner() {
        return owner;
    }

    public List<StoryEntry> getStories() {
        return stories;
    }

    /** Shown in a stories row: it holds a story the viewer may see, or is always shown. */
    public boolean isVisible() {
        return stories.isEmpty() ? isVisibleWithoutStories() : isDisplayable();
    }

    public boolean isVisibleWithoutStories() {
        return isAlwaysVisible();
    }

    public boolean isAlwaysVisible() {
        return false;
    }

    public void setOwner(StoryOwner owner) {
        this.owner = owner;
    }

    public ArrayList<StoryEntry> getStoryEntries() {
        return stories;
    }

    public boolean hasUnseenEntries() {
        return hasUnseen();
    }

    public UserId getDefaultOwnerId() {
        return new UserId(owner != null ? owner.getOwnerId() : 0L);
    }

    /** The promo image of the container at [width]; only promo containers have one. */
    public String getPromoUrl(int width) {
        return null;
    }

    public String getContainerName() {
        return owner != null ? owner.getName() : null;
    }

    /** Stories seen before the first unseen one. */
    public int getLeadingUnseenCount() {
        int count = 0;
        while (count < stories.size() && stories.get(count).seen) {
            count++;
        }
        return count;
    }

    public String getContainerType() {
        return type;
    }

    public boolean canBeReplied() {
        return repliesEnabled();
    }

    public boolean canBeShared() {
        return true;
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
        s.writeString(orderId);
        s.writeBoolean(isCompilation);
    }

    public static final Serializer.Creator<StoriesContainer> CREATOR = new Serializer.Creator<StoriesContainer>() {
        @Override
        public StoriesContainer createFromSerializer(Serializer s) {
            return new StoriesContainer(s);
        }

        @Override
        public StoriesContainer[] newArray(int size) {
            return new StoriesContainer[size];
        }
    };
}
