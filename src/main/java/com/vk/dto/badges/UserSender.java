/*
 * A user who sent a badge: a UserId, a display name and an avatar image. parse builds one from a
 * user JSON object, and BadgesList keys its user map by getUserId. serializeTo writes the id as a
 * Parcelable, then the name, then the avatar, and the Serializer constructor reads them in the
 * same order.
 */
package com.vk.dto.badges;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;
import com.vk.dto.common.id.UserId;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UserSender implements Serializer.StreamParcelable {
    public static final Serializer.Creator<UserSender> CREATOR = new Serializer.Creator<UserSender>() {
        @Override
        public UserSender createFromSerializer(Serializer serializer) {
            return new UserSender(serializer);
        }

        @Override
        public UserSender[] newArray(int i) {
            return new UserSender[i];
        }
    };
    public static final Companion Companion = new Companion(null);
    public final Image avatar;
    public final String name;
    public final UserId userId;

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final UserSender parse(JSONObject json) throws JSONException {
            // getString throws JSONException if either part is missing; the parts are joined with
            // one space, giving "first last".
            String string = json.getString("first_name") + ' ' + json.getString("last_name");
            // The avatar is parsed from the same user object. A null result is replaced by an
            // Image with an empty list, so parse never returns a null avatar.
            Image image = Image.Companion.parse(json);
            if (image == null) {
                image = new Image(CollectionsKt.emptyList());
            }
            // getLong throws if id is missing or not numeric.
            return new UserSender(new UserId(json.getLong("id")), string, image);
        }
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    public final Image getAvatar() {
        return this.avatar;
    }

    public final String getName() {
        return this.name;
    }

    public final UserId getUserId() {
        return this.userId;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // The Serializer constructor reads these three fields in this order.
        serializer.writeParcelable(this.userId);
        serializer.writeString(this.name);
        serializer.writeStreamParcelable(this.avatar);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }

    public UserSender(UserId userId, String name, Image image) {
        this.userId = userId;
        this.name = name;
        this.avatar = image;
    }

    public UserSender(Serializer serializer) {
        UserId userId = (UserId) serializer.readParcelable(UserId.class.getClassLoader());
        String name = serializer.readString();
        this.userId = userId;
        // A null name from the stream becomes an empty string, while the avatar is stored exactly
        // as read.
        this.name = name == null ? "" : name;
        this.avatar = (Image) serializer.readStreamParcelable(Image.class.getClassLoader());
    }
}
