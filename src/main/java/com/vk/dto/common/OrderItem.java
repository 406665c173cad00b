/*
 * Holds one line of an order: owner and item ids, price, quantity, the good, an optional title and
 * photo, and a list of variant strings. An instance is built in one of two ways: from a JSON
 * object through PARSER, or from a Serializer stream through CREATOR. serializeTo writes the
 * fields back in the same order the Serializer constructor reads them, so the two must change
 * together. equals, hashCode and toString cover all eight fields, so two items built from the same
 * data compare equal.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.core.serialize.SerializerExtensions;
import com.vk.dto.common.data.JsonModelParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.Intrinsics;

public final class OrderItem extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    /**
     * Rebuilds an item from a stream written by serializeTo; newArray only allocates an empty
     * typed array.
     */
    public static final Serializer.Creator<OrderItem> CREATOR = new Serializer.Creator<OrderItem>() {
        @Override
        public OrderItem createFromSerializer(Serializer serializer) {
            return new OrderItem(serializer);
        }

        @Override
        public OrderItem[] newArray(int i) {
            return new OrderItem[i];
        }
    };
    /**
     * Entry point for JSON parsing; it delegates to the JSONObject constructor, so any
     * JSONException from a missing required key propagates to the caller.
     */
    public static final JsonModelParser<OrderItem> PARSER = new JsonModelParser<OrderItem>() {
        @Override
        public OrderItem parse(JSONObject jSONObject) throws JSONException {
            return new OrderItem(jSONObject);
        }
    };
    public final int ownerId;
    public final long itemId;
    public final Price price;
    public final int quantity;
    public final Good good;
    public final String title;
    public final Image photo;
    /**
     * Never null when built from JSON, because readVariants substitutes an empty list for a
     * missing array.
     */
    public final List<String> variants;

    public OrderItem(int i, long j, Price price, int i2, Good good, String str, Image image, List<String> list) {
        this.ownerId = i;
        this.itemId = j;
        this.price = price;
        this.quantity = i2;
        this.good = good;
        this.title = str;
        this.photo = image;
        this.variants = list;
    }

    /**
     * Reads ownerId, itemId, price, quantity, good, title, photo and variants in exactly the order
     * serializeTo writes them; reordering either side would shift every later field.
     */
    public OrderItem(Serializer serializer) {
        this(serializer.readInt(), serializer.readLong(), (Price) serializer.readStreamParcelable(Price.class.getClassLoader()), serializer.readInt(), (Good) serializer.readStreamParcelable(Good.class.getClassLoader()), serializer.readString(), (Image) serializer.readStreamParcelable(Image.class.getClassLoader()), SerializerExtensions.readStringList(serializer));
    }

    public OrderItem(JSONObject jSONObject) throws JSONException {
        // owner_id, item_id, price, quantity and item are required, because getInt, getLong and
        // getJSONObject throw JSONException when the key is absent. title may be null, and photo
        // and variants come from optJSONArray, so a missing key gives null instead of an
        // exception.
        this(jSONObject.getInt("owner_id"), jSONObject.getLong("item_id"), Price.Companion.fromJson(jSONObject.getJSONObject("price")), jSONObject.getInt("quantity"), new Good(jSONObject.getJSONObject("item"), null), JsonKt.getStringOrNull(jSONObject, "title"), new Image(jSONObject.optJSONArray("photo")), readVariants(jSONObject.optJSONArray("variants")));
    }

    // A missing "variants" array yields an empty list
    private static List<String> readVariants(JSONArray optJSONArray) throws JSONException {
        List<String> arrayList;
        if (optJSONArray != null) {
            // The list is presized to the array length, so adding the elements never grows it.
            arrayList = new ArrayList<>(optJSONArray.length());
            int length = optJSONArray.length();
            for (int i = 0; i < length; i++) {
                arrayList.add(optJSONArray.getString(i));
            }
        } else {
            // Kotlin's emptyList is read-only, so callers must not add to variants on this path.
            arrayList = CollectionsKt.emptyList();
        }
        return arrayList;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Serializer.Creator<OrderItem> getCREATOR() {
            return OrderItem.CREATOR;
        }

        public final JsonModelParser<OrderItem> getPARSER() {
            return OrderItem.PARSER;
        }
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // The write order is the contract that the Serializer constructor depends on; any new
        // field must be appended on both sides in the same position.
        serializer.writeInt(this.ownerId);
        serializer.writeLong(this.itemId);
        serializer.writeStreamParcelable(this.price);
        serializer.writeInt(this.quantity);
        serializer.writeStreamParcelable(this.good);
        serializer.writeString(this.title);
        serializer.writeStreamParcelable(this.photo);
        serializer.writeStringList(this.variants);
    }

    public final Good getGood() {
        return this.good;
    }

    public final Price getPrice() {
        return this.price;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrderItem)) {
            return false;
        }
        OrderItem orderItem = (OrderItem) obj;
        if (this.ownerId != orderItem.ownerId) {
            return false;
        }
        if (this.itemId != orderItem.itemId) {
            return false;
        }
        // Intrinsics.areEqual is null-safe, so equals tolerates null fields even where hashCode
        // does not.
        if (!Intrinsics.areEqual(this.price, orderItem.price)) {
            return false;
        }
        if (this.quantity != orderItem.quantity) {
            return false;
        }
        if (!Intrinsics.areEqual(this.good, orderItem.good)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, orderItem.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo, orderItem.photo)) {
            return false;
        }
        return Intrinsics.areEqual(this.variants, orderItem.variants);
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field's hash. price and
        // good are dereferenced directly, so this assumes both are non-null.
        int hashCode = ((((((((Integer.hashCode(this.ownerId) * 31) + Long.hashCode(this.itemId)) * 31) + this.price.hashCode()) * 31) + Integer.hashCode(this.quantity)) * 31) + this.good.hashCode()) * 31;
        String str = this.title;
        // title and photo are the only nullable fields in this hash, and each contributes 0 when
        // null; variants is again dereferenced directly.
        int iHashCode3 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        Image image = this.photo;
        return ((iHashCode3 + (image != null ? image.hashCode() : 0)) * 31) + this.variants.hashCode();
    }

    @Override
    public String toString() {
        int i = this.ownerId;
        long j = this.itemId;
        Price price = this.price;
        int i2 = this.quantity;
        Good good = this.good;
        String str = this.title;
        Image image = this.photo;
        List<String> list = this.variants;
        // The good field is printed under the label "item", which matches its JSON key rather than
        // the field name.
        return "OrderItem(ownerId=" + i + ", itemId=" + j + ", price=" + price + ", quantity=" + i2 + ", item=" + good + ", title=" + str + ", photo=" + image + ", variants=" + list + ")";
    }
}
