/*
 * Represents the recipient of an order as a display text plus a phone string. It is parsed from
 * JSON by Companion.fromJson, reached through OrderRecipientParser as PARSER. It is also
 * round-tripped through a Serializer as two strings, with displayText written before phone.
 * equals, hashCode and toString cover both fields.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OrderRecipient extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<OrderRecipient> CREATOR = new Serializer.Creator<OrderRecipient>() {
        @Override
        public OrderRecipient createFromSerializer(Serializer serializer) {
            // Reads displayText first and then phone, mirroring serializeTo; swapping the order
            // would silently exchange the two values.
            return new OrderRecipient(serializer.readString(), serializer.readString());
        }

        @Override
        public OrderRecipient[] newArray(int i) {
            return new OrderRecipient[i];
        }
    };
    /**
     * Built from Companion, which is initialized on the line above, so this declaration must stay
     * below it.
     */
    public static final JsonModelParser<OrderRecipient> PARSER = new OrderRecipientParser(Companion);
    public final String displayText;
    public final String phone;

    public OrderRecipient(String str, String str2) {
        this.displayText = str;
        this.phone = str2;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final JsonModelParser<OrderRecipient> getPARSER() {
            return OrderRecipient.PARSER;
        }

        public final OrderRecipient fromJson(JSONObject jSONObject) throws JSONException {
            // display_text is required, because getString throws JSONException when it is absent.
            // phone is optional, because optString yields an empty string when it is missing.
            return new OrderRecipient(jSONObject.getString("display_text"), jSONObject.optString("phone"));
        }
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(this.displayText);
        serializer.writeString(this.phone);
    }

    public final String getDisplayText() {
        return this.displayText;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrderRecipient)) {
            return false;
        }
        OrderRecipient orderRecipient = (OrderRecipient) obj;
        if (!Intrinsics.areEqual(this.displayText, orderRecipient.displayText)) {
            return false;
        }
        return Intrinsics.areEqual(this.phone, orderRecipient.phone);
    }

    @Override
    public int hashCode() {
        // Both strings are dereferenced directly, so this assumes neither is null. For example,
        // the hash is 31 times the hash of displayText, plus the hash of phone.
        return (this.displayText.hashCode() * 31) + this.phone.hashCode();
    }

    @Override
    public String toString() {
        return "OrderRecipient(displayText=" + this.displayText + ", phone=" + this.phone + ")";
    }
}
