/*
 * Holds one market groups block: a list of MarketGroupsBlockGroup entries and an optional
 * MarketGroupsBlockFriends. It is built either from JSON, where each nested object goes through
 * its own class's JSON constructor, or from a Serializer stream. On the stream path the fields are
 * read back in the order serializeTo writes them, groups first and then friends.
 * MarketGroupsBlockCarousel parses its JSON through this class and then copies groups and friends
 * out of it.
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

public final class MarketGroupsBlock implements Serializer.StreamParcelable {

    public static final Companion Companion = new Companion(null);
    /**
     * Lets the Serializer rebuild instances from a stream through the Serializer constructor, and
     * allocate typed arrays.
     */
    public static final Serializer.Creator<MarketGroupsBlock> CREATOR = new Serializer.Creator() {
        @Override
        public MarketGroupsBlock createFromSerializer(Serializer serializer) {
            return new MarketGroupsBlock(serializer);
        }

        @Override
        public MarketGroupsBlock[] newArray(int i) {
            return new MarketGroupsBlock[i];
        }
    };
    public final MarketGroupsBlockFriends friends;
    public final List<MarketGroupsBlockGroup> groups;

    public MarketGroupsBlock(Serializer serializer) {
        List arrayList = serializer.readArrayList(MarketGroupsBlockGroup.class.getClassLoader());
        // readArrayList can hand back null; it is replaced by an empty mutable ArrayList, so
        // groups is not null after this line.
        this.groups = arrayList == null ? new ArrayList() : arrayList;
        // Friends is read second to match the write order in serializeTo.
        this.friends = (MarketGroupsBlockFriends) serializer.readStreamParcelable(MarketGroupsBlockFriends.class.getClassLoader());
    }

    /**
     * Entries in "groups" that are not objects are skipped, so the list can be shorter than the
     * JSON array. An absent array falls back to CollectionsKt.emptyList(). friends is null when "friends" is missing
     * or is not an object.
     */
    public MarketGroupsBlock(JSONObject json) throws JSONException {
        MarketGroupsBlockFriends marketGroupsBlockFriends;
        JSONArray jsonGroups = json.optJSONArray("groups");
        List<MarketGroupsBlockGroup> groups = null;
        if (jsonGroups != null) {
            // The list is presized to the array length, so skipped non-object entries just leave
            // spare capacity.
            groups = new ArrayList<>(jsonGroups.length());
            int length = jsonGroups.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonGroup = jsonGroups.optJSONObject(i);
                if (jsonGroup != null) {
                    // A JSONException from the group constructor, for example a missing "has_new",
                    // propagates and aborts the whole block, not just this entry.
                    groups.add(new MarketGroupsBlockGroup(jsonGroup));
                }
            }
        }
        if (groups == null) {
            // The list from this path does not accept additions, while the Serializer path yields
            // a mutable ArrayList.
            groups = CollectionsKt.emptyList();
        }
        this.groups = groups;
        JSONObject jsonFriends = json.optJSONObject("friends");
        if (jsonFriends != null) {
            marketGroupsBlockFriends = new MarketGroupsBlockFriends(jsonFriends);
        } else {
            marketGroupsBlockFriends = null;
        }
        this.friends = marketGroupsBlockFriends;
    }

    public final MarketGroupsBlockFriends getFriends() {
        return this.friends;
    }

    public final List<MarketGroupsBlockGroup> getGroups() {
        return this.groups;
    }

    @Override // com.vk.core.serialize.Serializer.StreamParcelable
    public void serializeTo(Serializer serializer) {
        // Groups then friends; this order must stay in step with the Serializer constructor, or
        // the stream is read into the wrong fields.
        serializer.writeStreamParcelableList(this.groups);
        serializer.writeStreamParcelable(this.friends);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // Delegates to the interface's default implementation, as writeToParcel does below.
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
