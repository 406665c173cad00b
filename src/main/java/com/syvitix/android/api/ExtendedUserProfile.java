package com.syvitix.android.api;

import com.vk.core.serialize.Serializer;
import com.vk.dto.profile.Address;
import com.vk.dto.money.MoneyTransferMethod;
import com.vk.dto.shortvideo.Clips;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.user.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A user's or a community's full profile as the profile screen shows it: the base profile and the
 * page's counters, settings and the viewer's notification choices.
 */
public class ExtendedUserProfile {

    public UserProfile user;
    public String firstName;
    public String lastName;
    public String domain;
    /** Set when the page is deleted or banned ("deleted", "banned"). */
    public String deactivated;
    public boolean hasPhoto;
    public boolean blocked;
    /** The viewer has put the page's owner on his blacklist (blacklisted_by_me). */
    public boolean blacklistedByMe;
    public boolean storiesSubscribed;
    public boolean canSubscribeStories;
    public boolean canUploadClips;
    public boolean notificationsEnabled;
    public boolean secondaryNotificationAvailable;
    public boolean secondaryNotificationEnabled;
    public boolean extraNotificationAvailable;
    public boolean extraNotificationEnabled;
    public boolean priorityEnabled;
    /** Why the viewer may not turn the page's secondary and extra notifications on; null when he may. */
    public String notificationRestriction;
    public int accessType;
    public int adminLevel;
    public int membersType;
    public int postponedCount;
    public int suggestedCount;
    public int pendingRequestsCount;
    public Integer servicesSectionId;
    public String servicesTitle;
    public Address mainAddress;
    public String placeAddress;
    public double latitude;
    public double longitude;
    public String status;
    /** The first of the user's friends, when the page asked for its friends block. */
    public com.vk.dto.newsfeed.entries.FriendsBlock friendsBlock;
    /** The page's counters by name ("friends", "followers", "photos", "posts", "clips", ...). */
    public HashMap<String, Integer> counters = new HashMap<>();
    public Clips clips;
    public ArrayList<StoriesContainer> stories = new ArrayList<>();
    /** The page is closed to all but friends. */
    public boolean isClosed;
    /** The viewer keeps the page in his bookmarks (is_favorite). */
    public boolean isFavorite;
    /** The community's page on the classifieds service, or null. */
    public CommunityClassifiedProfile classifiedProfile;
    /** What the viewer is told of the page's new posts (the bell's settings); null when the page offers none. */
    public Object notificationsInfo;
    /** The page's sections in the order it shows them, by their API names. */
    public java.util.List<String> sections = new ArrayList<>();

    /** Where the section [name] stands among the page's sections; -1 when the page has none of that name. */
    public int getSectionPosition(String name) {
        return sections.indexOf(name);
    }

    /** Whether the videos of the page's live cover may play: only where videos play by themselves (the data settings). */
    public boolean isVideoCoverAllowed() {
        return com.vk.libvideo.autoplay.AutoPlayHelper.INSTANCE.isAutoPlayEnabled();
    }
    /** How money is sent to the owner; null when the owner takes no transfers. */
    public MoneyTransferMethod moneyTransferInfo;
    public Object promo;
    public Object recommendations;
    public Boolean hasRecommendationsBlock;

    /** The base profile, as the presenters name it. */
    public UserProfile getProfile() {
        return user;
    }

    public boolean hasStories() {
        return stories != null && !stories.isEmpty();
    }

    public boolean isDeactivated() {
        return deactivated != null;
    }

    /** The page's owner has put the viewer on the blacklist. */
    public boolean isBlocked() {
        return blocked;
    }

    /** One of a community's links: its address, name and description. */
    public static class Link extends Serializer.StreamParcelableAdapter {
        public final String url;
        public final String name;
        public final String description;

        public Link(String url, String name, String description) {
            this.url = url;
            this.name = name;
            this.description = description;
        }

        @Override
        public void serializeTo(Serializer s) {
            s.writeString(url);
            s.writeString(name);
            s.writeString(description);
        }

        public static final Serializer.Creator<Link> CREATOR = new Serializer.Creator<Link>() {
            @Override
            public Link createFromSerializer(Serializer s) {
                return new Link(s.readString(), s.readString(), s.readString());
            }

            @Override
            public Link[] newArray(int size) {
                return new Link[size];
            }
        };
    }

    /** One of a community's contacts: the user and what they are in charge of, with phone and email. */
    public static class Contact extends Serializer.StreamParcelableAdapter {
        public final long userId;
        public final String description;
        public final String phone;
        public final String email;

        public Contact(long userId, String description, String phone, String email) {
            this.userId = userId;
            this.description = description;
            this.phone = phone;
            this.email = email;
        }

        @Override
        public void serializeTo(Serializer s) {
            s.writeLong(userId);
            s.writeString(description);
            s.writeString(phone);
            s.writeString(email);
        }

        public static final Serializer.Creator<Contact> CREATOR = new Serializer.Creator<Contact>() {
            @Override
            public Contact createFromSerializer(Serializer s) {
                return new Contact(s.readLong(), s.readString(), s.readString(), s.readString());
            }

            @Override
            public Contact[] newArray(int size) {
                return new Contact[size];
            }
        };
    }
}
