/*
 * Holds one group shown in a market groups block: id, photo, title, subtitle, url, market item
 * previews, new-item flag and count, subscription state, reason and last-photo text. The JSON
 * constructor builds each market item through MarketGroupsBlockMarketItem's JSON constructor. Most
 * keys are optional, but "has_new" and "is_subscribed" are required. serializeTo writes eleven
 * values in a fixed order, and the Serializer constructor reads them back in that same order, so
 * both must be changed together.
 */
package com.vk.dto.discover.carousel.market;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;
import com.vk.dto.common.id.UserId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;

public final class MarketGroupsBlockGroup implements Serializer.StreamParcelable {

    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<MarketGroupsBlockGroup> CREATOR = new Serializer.Creator() {
        @Override
        public MarketGroupsBlockGroup createFromSerializer(Serializer serializer) {
            return new MarketGroupsBlockGroup(serializer);
        }

        @Override
        public MarketGroupsBlockGroup[] newArray(int i) {
            return new MarketGroupsBlockGroup[i];
        }
    };

    /**
     * Null when optNumberOrNull yields null for "group_id".
     */
    public final UserId groupId;
    public final boolean hasNew;
    /**
     * Zero when "new_count" is absent.
     */
    public final int newCount;
    public final Image photo;
    public final boolean subscribed;

    /**
     * Not null on either path: the stream path maps null to "" and optString yields "" for absent
     * keys; the same holds for subtitle, title and url.
     */
    public final String reason;

    public final String subtitle;

    public final String title;

    public final String url;

    public final List<MarketGroupsBlockMarketItem> marketItems;

    /**
     * Unlike the other strings, the stream path does not replace a null here with "".
     */
    public final String lastPhotoText;

    public MarketGroupsBlockGroup(Serializer serializer) {
        // Read first, mirroring the first write in serializeTo.
        this.groupId = (UserId) serializer.readParcelable(UserId.class.getClassLoader());
        this.photo = (Image) serializer.readStreamParcelable(Image.class.getClassLoader());

        String sTitle = serializer.readString();
        String title = sTitle;
        // A null string from the stream becomes "", as for subtitle, url and reason below.
        this.title = title == null ? "" : title;

        String sSubtitle = serializer.readString();
        String subtitle = sSubtitle;
        this.subtitle = subtitle == null ? "" : subtitle;

        String sUrl = serializer.readString();
        String url = sUrl;
        this.url = url == null ? "" : url;

        List arrayList = serializer.readArrayList(MarketGroupsBlockMarketItem.class.getClassLoader());
        // A null list from readArrayList becomes an empty mutable ArrayList.
        this.marketItems = arrayList == null ? new ArrayList() : arrayList;

        // Boolean, int, boolean in the order written; swapping hasNew and subscribed would not
        // fail but would silently exchange their values, since both are booleans.
        this.hasNew = serializer.readBoolean();
        this.newCount = serializer.readInt();
        this.subscribed = serializer.readBoolean();

        String sReason = serializer.readString();
        String reason = sReason;
        this.reason = reason == null ? "" : reason;

        // Read last and kept as returned, without a fallback.
        this.lastPhotoText = serializer.readString();
    }

    public MarketGroupsBlockGroup(JSONObject json) throws JSONException {
        List<MarketGroupsBlockMarketItem> list;
        Number groupIdNumber = JsonKt.optNumberOrNull(json, "group_id");
        this.groupId = groupIdNumber != null ? new UserId(groupIdNumber.longValue()) : null;
        // optJSONArray yields null when "group_photo" is absent or not an array, and that null is
        // passed on to Image.
        this.photo = new Image(json.optJSONArray("group_photo"));
        this.title = json.optString("title");
        this.subtitle = json.optString("subtitle");
        this.url = json.optString("url");
        // Entries in "market_items" that are not objects are skipped. An absent array falls back
        // to CollectionsKt.emptyList().
        JSONArray jsonMarketItems = json.optJSONArray("market_items");
        if (jsonMarketItems != null) {
            list = new ArrayList<>(jsonMarketItems.length());
            int length = jsonMarketItems.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonMarketItem = jsonMarketItems.optJSONObject(i);
                if (jsonMarketItem != null) {
                    // For [{"photo":{...}}, null, {"photo":{...}}] the null is skipped and two
                    // market items are built.
                    list.add(new MarketGroupsBlockMarketItem(jsonMarketItem));
                }
            }
        } else {
            list = null;
        }
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        this.marketItems = list;
        // getBoolean throws JSONException when "has_new" is missing or not a boolean, and that
        // aborts the enclosing MarketGroupsBlock.
        this.hasNew = json.getBoolean("has_new");
        // The fallback 0 applies when "new_count" is absent, so {"new_count":3} gives 3 and {}
        // gives 0.
        this.newCount = json.optInt("new_count", 0);
        // Required like "has_new": a missing "is_subscribed" throws JSONException.
        this.subscribed = json.getBoolean("is_subscribed");
        this.reason = json.optString("reason");
        this.lastPhotoText = json.optString("last_photo_text");
    }

    public final UserId getGroupId() {
        return this.groupId;
    }

    public final Image getPhoto() {
        return this.photo;
    }

    public final boolean getHasNew() {
        return this.hasNew;
    }

    public final String getLastPhotoText() {
        return this.lastPhotoText;
    }

    public final List<MarketGroupsBlockMarketItem> getMarketItems() {
        return this.marketItems;
    }

    public final String getReason() {
        return this.reason;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override // com.vk.core.serialize.Serializer.StreamParcelable
    public void serializeTo(Serializer serializer) {
        // Eleven values in a fixed order; any change here must be mirrored in the Serializer
        // constructor.
        serializer.writeParcelable(this.groupId);
        serializer.writeStreamParcelable(this.photo);
        serializer.writeString(this.title);
        serializer.writeString(this.subtitle);
        serializer.writeString(this.url);
        serializer.writeStreamParcelableList(this.marketItems);
        serializer.writeBoolean(this.hasNew);
        serializer.writeInt(this.newCount);
        serializer.writeBoolean(this.subscribed);
        serializer.writeString(this.reason);
        serializer.writeString(this.lastPhotoText);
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
