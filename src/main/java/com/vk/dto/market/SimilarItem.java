/*
 * Pairs an item id with a list of Good objects and converts it between JSON, the stream serializer
 * and parcels. JSON input goes through Companion.parse, called directly or through the static
 * parser, which builds one Good for each object entry in the items array. serializeTo writes the
 * id and then a typed list, and CREATOR reads them back in that order using Good.CREATOR.
 * toJSONObject writes the two fields under the same keys that the parser reads.
 */
package com.vk.dto.market;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Good;
import com.vk.dto.common.data.JsonModelParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.serialize.JsonSerializable;
import kotlin.jvm.internal.Intrinsics;

public final class SimilarItem implements Serializer.StreamParcelable, JsonSerializable {
    public final String itemId;
    public final List<Good> items;

    public SimilarItem(String itemId, List<? extends Good> items) {
        this.itemId = itemId;
        // The cast only narrows the generic type, and the same list object is kept. Later changes
        // to the caller's list therefore show through items.
        this.items = (List<Good>) items;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        // JSONException is checked, so rethrow lets it leave toJSONObject unwrapped even though
        // this method declares no checked exception.
        try {
            json.putOpt("item_id", this.itemId);
            json.putOpt("items", this.items);
            return json;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeString(this.itemId);
        s.writeTypedList(this.items);
    }

    public final List<Good> getItems() {
        return this.items;
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SimilarItem)) {
            return false;
        }
        SimilarItem similarItem = (SimilarItem) other;
        if (!Intrinsics.areEqual(this.itemId, similarItem.itemId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.items, similarItem.items)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike.
        return (this.itemId.hashCode() * 31) + this.items.hashCode();
    }

    public String toString() {
        return "SimilarItem(itemId=" + this.itemId + ", items=" + this.items + ')';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SimilarItem parse(JSONObject json) throws JSONException {
            List list;
            // item_id and items are both required: getString and getJSONArray throw JSONException
            // when the key is missing or has the wrong type.
            String string = json.getString("item_id");
            JSONArray itemsArray = json.getJSONArray("items");
            if (itemsArray != null) {
                // The list is sized to the array length up front, which is the most entries it can
                // receive.
                List<Good> goods = new ArrayList<>(itemsArray.length());
                int length = itemsArray.length();
                for (int i = 0; i < length; i++) {
                    // optJSONObject returns null for entries that are not objects, and those
                    // entries are skipped. For example, an array [obj, 5, obj] yields two goods.
                    JSONObject itemJson = itemsArray.optJSONObject(i);
                    if (itemJson != null) {
                        goods.add(new Good(itemJson, null));
                    }
                }
                list = goods;
            } else {
                list = CollectionsKt.emptyList();
            }
            return new SimilarItem(string, list);
        }
    }

    public static final Serializer.Creator<SimilarItem> CREATOR = new Serializer.Creator<SimilarItem>() {
        @Override // com.vk.core.serialize.Serializer.Creator
        public SimilarItem createFromSerializer(Serializer s) {
            String string = s.readString();
            // Unlike the JSON path, a missing id here fails at once with IllegalArgumentException,
            // while a null list becomes an empty one.
            if (string == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            List items = s.readTypedList(Good.CREATOR);
            return new SimilarItem(string, items == null ? CollectionsKt.emptyList() : items);
        }

        @Override // com.vk.core.serialize.Serializer.Creator
        public SimilarItem[] newArray(int size) {
            return new SimilarItem[size];
        }
    };
    /**
     * companion must be declared before parser because static fields initialize top to bottom, and
     * the parser keeps the reference it is given.
     */
    public static final Companion companion = new Companion(null);
    public static final JsonModelParser<SimilarItem> parser = new SimilarItemParser(companion);
}
