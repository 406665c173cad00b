package com.vk.dto.user;

import com.vk.core.serialize.Serializer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A profile in the friend requests list: the user with the request's message, the mutual friends
 * shown on the row, whether the request is already accepted (isAdded) and whether the user has
 * unseen stories.
 */
public class RequestUserProfile extends UserProfile {

    public String message;
    public String accessKey;
    public boolean isAdded;
    public boolean hasNewStories;
    public int mutualFriendsCount;
    public UserProfile[] mutualFriends;
    /** What the server said of how the user was found; sent back with a request to them. */
    public String requestInfo;
    public String trackCode;
    /** A contact who is not on the network: the row invites them by SMS to the phone. */
    public boolean isInvite;
    public String phone;
    public String inviteMessage;
    public boolean requestSent;

    public RequestUserProfile() {
    }

    /** A request object of friends.getRequests (extended): the user's fields plus the request's. */
    public RequestUserProfile(JSONObject json) {
        super(json);
        if (json == null) {
            return;
        }
        message = json.optString("message", null);
        accessKey = json.optString("access_key", null);
        hasNewStories = json.optInt("has_unseen_stories") == 1;
        requestInfo = json.optString("request_info", null);
        trackCode = json.optString("track_code", null);
        JSONObject mutual = json.optJSONObject("mutual");
        JSONArray users = mutual != null ? mutual.optJSONArray("users") : null;
        mutualFriendsCount = mutual != null ? mutual.optInt("count") : 0;
        if (users != null) {
            mutualFriends = new UserProfile[users.length()];
            for (int i = 0; i < users.length(); i++) {
                mutualFriends[i] = new UserProfile(users.optJSONObject(i));
            }
        }
    }

    public RequestUserProfile(Serializer s) {
        super(s);
        message = s.readString();
        accessKey = s.readString();
        isAdded = s.readBoolean();
        hasNewStories = s.readBoolean();
        mutualFriendsCount = s.readInt();
        mutualFriends = s.readArray(UserProfile.CREATOR);
        requestInfo = s.readString();
        trackCode = s.readString();
        isInvite = s.readBoolean();
        phone = s.readString();
        inviteMessage = s.readString();
        requestSent = s.readBoolean();
    }

    @Override
    public void serializeTo(Serializer s) {
        super.serializeTo(s);
        s.writeString(message);
        s.writeString(accessKey);
        s.writeBoolean(isAdded);
        s.writeBoolean(hasNewStories);
        s.writeInt(mutualFriendsCount);
        s.writeArray(mutualFriends);
        s.writeString(requestInfo);
        s.writeString(trackCode);
        s.writeBoolean(isInvite);
        s.writeString(phone);
        s.writeString(inviteMessage);
        s.writeBoolean(requestSent);
    }

    public static final Serializer.Creator<RequestUserProfile> CREATOR = new Serializer.Creator<RequestUserProfile>() {
        @Override
        public RequestUserProfile createFromSerializer(Serializer s) {
            return new RequestUserProfile(s);
        }

        @Override
        public RequestUserProfile[] newArray(int size) {
            return new RequestUserProfile[size];
        }
    };
}
