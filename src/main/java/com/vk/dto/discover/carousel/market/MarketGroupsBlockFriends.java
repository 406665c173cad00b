/*
 * Holds the friends part of a market groups block: a text string and a list of
 * MarketGroupsBlockFriendsItem entries, each with a user id and a photo. The JSON constructor
 * builds each entry through MarketGroupsBlockFriendsItem's JSON constructor. serializeTo writes
 * text before items, the same order the Serializer constructor reads them.
 */
package com.vk.dto.discover.carousel.market;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;

public final class MarketGroupsBlockFriends implements Serializer.StreamParcelable {

    public static final Companion Companion = new Companion(null);
    /**
     * Rebuilds instances through the Serializer constructor.
     */
    public static final Serializer.Creator<MarketGroupsBlockFriends> CREATOR = new Serializer.Creator() {
        @Override
        public MarketGroupsBlockFriends createFromSerializer(Serializer serializer) {
            return new MarketGroupsBlockFriends(serializer);
        }

        @Override
        public MarketGroupsBlockFriends[] newArray(int i) {
            return new MarketGroupsBlockFriends[i];
        }
    };
    /**
     * Not null on either path: JSON falls back to CollectionsKt.emptyList(), the stream path to a
     * new ArrayList.
     */
    public final List<MarketGroupsBlockFriendsItem> items;

    public final String text;

    public MarketGroupsBlockFriends(Serializer serializer) {
        // Text is read first because serializeTo writes it first.
        this.text = serializer.readString();
        List arrayList = serializer.readArrayList(MarketGroupsBlockFriendsItem.class.getClassLoader());
        // A null list from readArrayList becomes an empty mutable ArrayList.
        this.items = arrayList == null ? new ArrayList() : arrayList;
    }

    public MarketGroupsBlockFriends(JSONObject json) throws JSONException {
        List<MarketGroupsBlockFriendsItem> list;
        // optString yields "" when "text" is absent.
        this.text = json.optString("text");
        // Entries in "items" that are not objects are skipped. An absent array falls back to
        // CollectionsKt.emptyList(). An item without a "photo" array throws JSONException, which aborts the whole
        // friends object.
        JSONArray jsonItems = json.optJSONArray("items");
        if (jsonItems != null) {
            // Presized to the array length; skipped entries leave spare capacity.
            list = new ArrayList<>(jsonItems.length());
            int length = jsonItems.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonItem = jsonItems.optJSONObject(i);
                if (jsonItem != null) {
                    // For items [{"id":1,"photo":[...]}, "x"], the string is skipped and the list
                    // holds one entry.
                    list.add(new MarketGroupsBlockFriendsItem(jsonItem));
                }
            }
        } else {
            list = null;
        }
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        this.items = list;
    }

    public final List<MarketGroupsBlockFriendsItem> getItems() {
        return this.items;
    }

    public final String getText() {
        return this.text;
    }

    @Override // com.vk.core.serialize.Serializer.StreamParcelable
    public void serializeTo(Serializer serializer) {
        serializer.writeString(this.text);
        // Text then items; changing this order requires changing the Serializer constructor too.
        serializer.writeStreamParcelableList(this.items);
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
