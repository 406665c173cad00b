package com.vk.dto.stories.model;

import com.vk.core.serialize.Serializer;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.VerifyInfo;
import com.vk.dto.group.Group;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.user.UserProfile;
import com.vk.im.auth.ImAuth;

/**
 * Whose stories a container holds: a user or a community (exactly one of the two is set, or
 * neither when the profile is unknown).
 */
public class StoryOwner extends Serializer.StreamParcelableAdapter {

    public final UserProfile userProfile;
    public final Group group;

    public StoryOwner(UserProfile userProfile) {
        this(userProfile, null);
    }

    public StoryOwner(Group group) {
        this(null, group);
    }

    /** The owner of a feed entry: a community for a negative id, else a user; neither for null. */
    public StoryOwner(Owner owner) {
        this(owner != null && owner.getUid().getValue() >= 0 ? userOf(owner) : null,
            owner != null && owner.getUid().getValue() < 0
                ? new Group(owner.getUid(), owner.getName(), null, owner.getPhoto(), 0, 0, new VerifyInfo()) : null);
    }

    private static UserProfile userOf(Owner owner) {
        UserProfile profile = new UserProfile();
        profile.uid = owner.getUid();
        profile.fullName = owner.getName();
        profile.photo = owner.getPhoto();
        return profile;
    }

    private StoryOwner(UserProfile userProfile, Group group) {
        this.userProfile = userProfile;
        this.group = group;
    }

    /** The owner id as the API gives it: a user's id, or a community's negative id. */
    public long getOwnerId() {
        if (group != null) {
            return group.id.getValue();
        }
        return userProfile != null ? userProfile.uid.getValue() : 0L;
    }

    public int getUid() {
        return (int) getOwnerId();
    }

    public String getName() {
        if (group != null) {
            return group.name;
        }
        return userProfile != null ? userProfile.fullName : null;
    }

    public String getPhoto() {
        if (group != null) {
            return group.photo;
        }
        return userProfile != null ? userProfile.photo : null;
    }

    /** Who the owner is: a user, a community, or a promo whose owner the story does not name. */
    public enum Type {
        User,
        Community,
        Promo
    }

    public Type getType() {
        if (group != null) {
            return Type.Community;
        }
        return userProfile != null ? Type.User : Type.Promo;
    }

    public boolean isFemale() {
        return userProfile != null && userProfile.sex == 1;
    }

    /** The name as the subject of a sentence. */
    public String getNameNominative() {
        return getName();
    }

    /** The name in the genitive ("the story of ..."); a community's name does not change. */
    public String getNameOblique() {
        if (group == null && userProfile != null) {
            return userProfile.fullNameGen;
        }
        return getName();
    }

    /** True for the signed-in user's own stories. */
    public boolean isCurrentUser() {
        if (userProfile == null || AppContextHolder.context == null) {
            return false;
        }
        Long me = ImAuth.INSTANCE.restore(AppContextHolder.context);
        return me != null && me != 0L && me == userProfile.uid.getValue();
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeStreamParcelable(userProfile);
        s.writeStreamParcelable(group);
    }

    public static final Serializer.Creator<StoryOwner> CREATOR = new Serializer.Creator<StoryOwner>() {
        @Override
        public StoryOwner createFromSerializer(Serializer s) {
            UserProfile profile = s.readStreamParcelable(UserProfile.class.getClassLoader());
            Group group = s.readStreamParcelable(Group.class.getClassLoader());
            return new StoryOwner(profile, group);
        }

        @Override
        public StoryOwner[] newArray(int size) {
            return new StoryOwner[size];
        }
    };
}
