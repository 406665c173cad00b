package com.vk.dto.user;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;
import com.vk.dto.common.VerifyInfo;
import com.vk.dto.common.id.UserId;

import org.json.JSONObject;

/**
 * A user as the API gives it: id, names, photo, sex, online state, friend status and the page's
 * marks.
 */
public class UserProfile extends Serializer.StreamParcelableAdapter {

    public UserId uid = UserId.DEFAULT;
    public String firstName;
    public String lastName;
    public String fullName;
    public String photo;
    public String domain;
    public int sex;
    public boolean online;
    public int friendStatus;
    /** A friend of the viewer (is_friend, or friend status 3: mutual). */
    public boolean isFriend;
    /** The user has stories the viewer has not seen yet. */
    public boolean hasUnseenStories;
    /** For a community (a negative id): the viewer is a member of it. */
    public boolean isSubscribed;
    public VerifyInfo verifyInfo = new VerifyInfo();
    public Image avatarImage;
    /** The image status the user shows beside the name, or null. */
    public ImageStatus imageStatus;
    /** The birthday ("bdate") that the birthdays list asks for, or null. */
    public String birthdayInfo;
    /** The viewer may open the user's gifts (can_see_gifts). */
    public boolean canSeeGifts;
    /** The name in the genitive (first_name_gen and last_name_gen), as "gifts of ..." takes it. */
    public String fullNameGen;
    /** The user asked not to be shown the hint after a friend request is sent (hide_request_hint). */
    public boolean hideRequestHint;
    /** The user has stories to show (has_stories, or unseen ones). */
    public boolean hasStories;
    /** The viewer has reported the user. */
    public boolean isReported;
    /** What the profile's social button offers: following for a page with many followers, else adding. */
    public SocialButtonType socialButtonType = SocialButtonType.ADD;

    public UserProfile() {
    }

    /** A null object gives an empty profile. */
    public UserProfile(JSONObject json) {
        if (json == null) {
            return;
        }
        uid = new UserId(json.optLong("id"));
        firstName = json.optString("first_name");
        lastName = json.optString("last_name");
        fullName = (firstName + " " + lastName).trim();
        photo = json.optString("photo_100", json.optString("photo_50", null));
        domain = json.optString("domain", null);
        sex = json.optInt("sex");
        online = json.optInt("online") == 1;
        friendStatus = json.optInt("friend_status");
        isFriend = json.optInt("is_friend") == 1 || friendStatus == 3;
        verifyInfo = new VerifyInfo(json);
        avatarImage = Image.Companion.parse(json);
        imageStatus = ImageStatus.parse(json.optJSONObject("image_status"));
        canSeeGifts = json.optInt("can_see_gifts") == 1;
        fullNameGen = (json.optString("first_name_gen", firstName) + " " + json.optString("last_name_gen", lastName)).trim();
        hideRequestHint = json.optInt("hide_request_hint") == 1;
        hasStories = json.optInt("has_stories") == 1 || json.optInt("has_unseen_stories") == 1;
        socialButtonType = "follow".equals(json.optString("social_button_type")) ? SocialButtonType.FOLLOW : SocialButtonType.ADD;
    }

    /** A copy of [other]: the same fields, none of its objects but the immutable ones shared. */
    public UserProfile(UserProfile other) {
        uid = other.uid;
        firstName = other.firstName;
        lastName = other.lastName;
        fullName = other.fullName;
        photo = other.photo;
        domain = other.domain;
        sex = other.sex;
        online = other.online;
        friendStatus = other.friendStatus;
        isFriend = other.isFriend;
        hasUnseenStories = other.hasUnseenStories;
        isSubscribed = other.isSubscribed;
        verifyInfo = other.verifyInfo;
        avatarImage = other.avatarImage;
        imageStatus = other.imageStatus;
        canSeeGifts = other.canSeeGifts;
        fullNameGen = other.fullNameGen;
        hideRequestHint = other.hideRequestHint;
        hasStories = other.hasStories;
        isReported = other.isReported;
        socialButtonType = other.socialButtonType;
    }

    public UserId getId() {
        return uid;
    }

    /** The user's state towards the current user: the friend status. */
    public int state() {
        return friendStatus;
    }

    public UserProfile(Serializer s) {
        uid = s.readParcelable(UserId.class.getClassLoader());
        firstName = s.readString();
        lastName = s.readString();
        fullName = s.readString();
        photo = s.readString();
        sex = s.readInt();
        online = s.readBoolean();
        friendStatus = s.readInt();
        verifyInfo = s.readStreamParcelable(VerifyInfo.class.getClassLoader());
        avatarImage = s.readStreamParcelable(Image.class.getClassLoader());
        domain = s.readString();
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeParcelable(uid);
        s.writeString(firstName);
        s.writeString(lastName);
        s.writeString(fullName);
        s.writeString(photo);
        s.writeInt(sex);
        s.writeBoolean(online);
        s.writeInt(friendStatus);
        s.writeStreamParcelable(verifyInfo);
        s.writeStreamParcelable(avatarImage);
        s.writeString(domain);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserProfile && ((UserProfile) o).uid.equals(uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public String toString() {
        return "UserProfile(uid=" + uid + ", fullName=" + fullName + ")";
    }

    public boolean isVerified() {
        return verifyInfo != null && verifyInfo.isVerified();
    }

    public String getFirstName() {
        return firstName;
    }

    public static final Serializer.Creator<UserProfile> CREATOR = new Serializer.Creator<UserProfile>() {
        @Override
        public UserProfile createFromSerializer(Serializer s) {
            return new UserProfile(s);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
