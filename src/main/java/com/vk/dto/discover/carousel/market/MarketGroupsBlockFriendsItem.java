/*
 * Holds one friend entry of a market groups block: an optional user id and a photo. The JSON
 * constructor reads the id leniently but requires the photo array. serializeTo writes the user id
 * then the photo, the order the Serializer constructor reads them back.
 */
package com.vk.dto.discover.carousel.market;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;
import com.vk.dto.common.id.UserId;

import org.json.JSONException;
import org.json.JSONObject;

import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MarketGroupsBlockFriendsItem implements Serializer.StreamParcelable {

    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<MarketGroupsBlockFriendsItem> CREATOR = new Serializer.Creator() {
        @Override
        public MarketGroupsBlockFriendsItem createFromSerializer(Serializer serializer) {
            return new MarketGroupsBlockFriendsItem(serializer);
        }

        @Override
        public MarketGroupsBlockFriendsItem[] newArray(int i) {
            return new MarketGroupsBlockFriendsItem[i];
        }
    };

    public final Image photo;

    public final UserId userId;

    public MarketGroupsBlockFriendsItem(Serializer serializer) {
        // The user id is a plain Parcelable, so it uses readParcelable, while the photo uses
        // readStreamParcelable; both mirror the writers in serializeTo.
        this.userId = (UserId) serializer.readParcelable(UserId.class.getClassLoader());
        this.photo = (Image) serializer.readStreamParcelable(Image.class.getClassLoader());
    }

    public MarketGroupsBlockFriendsItem(JSONObject json) throws JSONException {
        Number id = JsonKt.optNumberOrNull(json, "id");
        // When optNumberOrNull yields null, userId stays null instead of failing; otherwise the
        // long value becomes the id, so 42 gives UserId(42).
        this.userId = id != null ? new UserId(id.longValue()) : null;
        // getJSONArray throws JSONException when "photo" is missing or not an array, so the entry
        // cannot be built without it.
        this.photo = new Image(json.getJSONArray("photo"));
    }

    public final Image getPhoto() {
        return this.photo;
    }

    @Override // com.vk.core.serialize.Serializer.StreamParcelable
    public void serializeTo(Serializer serializer) {
        // The writer types and order must match the Serializer constructor: userId with
        // writeParcelable, photo with writeStreamParcelable.
        serializer.writeParcelable(this.userId);
        serializer.writeStreamParcelable(this.photo);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, flags);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
