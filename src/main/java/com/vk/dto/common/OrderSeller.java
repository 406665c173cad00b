/*
 * Describes the seller of an order: a title, a name, an optional group id wrapped as a UserId, and
 * an optional contact id. Companion.fromJson builds it from JSON, and PARSER reaches it through
 * OrderSellerParser. CREATOR and serializeTo move the same four values through a Serializer in one
 * fixed order. equals and hashCode treat groupId and contactId as nullable but assume title and
 * name are present.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;
import com.vk.dto.common.id.UserId;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.Intrinsics;

public final class OrderSeller extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<OrderSeller> CREATOR = new Serializer.Creator<OrderSeller>() {
        @Override
        public OrderSeller createFromSerializer(Serializer serializer) {
            // Reads title, name, groupId as a parcelable, and contactId as a nullable long, in the
            // same order serializeTo writes them.
            return new OrderSeller(serializer.readString(), serializer.readString(), (UserId) serializer.readParcelable(UserId.class.getClassLoader()), serializer.readNullableLong());
        }

        @Override
        public OrderSeller[] newArray(int i) {
            return new OrderSeller[i];
        }
    };
    public static final JsonModelParser<OrderSeller> PARSER = new OrderSellerParser(Companion);
    public final Long contactId;
    public final UserId groupId;
    public final String name;
    public final String title;

    /**
     * The parameter order (title, name, groupId, contactId) differs from the field declaration
     * order, so callers must follow this signature and not the fields.
     */
    public OrderSeller(String str, String str2, UserId userId, Long l) {
        this.title = str;
        this.name = str2;
        this.groupId = userId;
        this.contactId = l;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final OrderSeller fromJson(JSONObject jSONObject) throws JSONException {
            // title is required, because getString throws JSONException when it is absent.
            String string = jSONObject.getString("title");
            // name falls back to an empty string when missing.
            String strOptString = jSONObject.optString("name");
            // getLongOrNull gives null for an absent group_id, and a UserId is created only when a
            // value exists. For example, group_id 42 becomes new UserId(42), while no key leaves
            // groupId null.
            Number numberI = JsonKt.getLongOrNull(jSONObject, "group_id");
            // contact_id is passed through as a nullable Long with no wrapping.
            return new OrderSeller(string, strOptString, numberI != null ? new UserId(numberI.longValue()) : null, JsonKt.getLongOrNull(jSONObject, "contact_id"));
        }
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(this.title);
        serializer.writeString(this.name);
        // groupId may be null here, and the reader's readParcelable on the other side must accept
        // that.
        serializer.writeParcelable(this.groupId);
        serializer.writeNullableLong(this.contactId);
    }

    public final Long getContactId() {
        return this.contactId;
    }

    public final UserId getGroupId() {
        return this.groupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrderSeller)) {
            return false;
        }
        OrderSeller orderSeller = (OrderSeller) obj;
        if (!Intrinsics.areEqual(this.title, orderSeller.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, orderSeller.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.groupId, orderSeller.groupId)) {
            return false;
        }
        return Intrinsics.areEqual(this.contactId, orderSeller.contactId);
    }

    public final String getName() {
        return this.name;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        // title and name are dereferenced directly, while groupId and contactId each add 0 when
        // null.
        int iHashCode = ((this.title.hashCode() * 31) + this.name.hashCode()) * 31;
        UserId userId = this.groupId;
        int iHashCode2 = (iHashCode + (userId == null ? 0 : userId.hashCode())) * 31;
        Long l = this.contactId;
        return iHashCode2 + (l != null ? l.hashCode() : 0);
    }

    @Override
    public String toString() {
        String str = this.title;
        String str2 = this.name;
        UserId userId = this.groupId;
        Long l = this.contactId;
        return "OrderSeller(title=" + str + ", name=" + str2 + ", groupId=" + userId + ", contactId=" + l + ")";
    }
}
