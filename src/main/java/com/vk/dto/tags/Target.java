/*
 * Identifies one item by content type, owner and item number, and moves it between JSON, the
 * stream serializer and equality checks. JSON goes through the Companion's parse, which jsonParser
 * reaches via TargetParser. Streams go through serializeTo and TargetCreator, which must handle
 * the three fields in one order: type id as a string, owner as a parcelable, then item id.
 */
package com.vk.dto.tags;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;
import com.vk.dto.common.id.UserId;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Target extends Serializer.StreamParcelableAdapter {
    public final ContentType type;

    public final UserId ownerId;

    public final int itemId;
    public static final Companion Companion = new Companion(null);
    public static final JsonModelParser<Target> jsonParser = new TargetParser(Companion);
    public static final Serializer.Creator<Target> CREATOR = new TargetCreator();

    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        public final Target parse(JSONObject json) throws JSONException {
            // owner_id and item_id are required, so getLong and getInt throw JSONException when
            // either is absent. type is optional, and an unrecognised value becomes UNKNOWN.
            return new Target(ContentType.Companion.fromId(json.optString("type")), new UserId(json.getLong("owner_id")), json.getInt("item_id"));
        }
    }

    public static final class TargetCreator implements Serializer.Creator<Target> {
        @Override
        public Target createFromSerializer(Serializer serializer) {
            // Java evaluates the arguments left to right, so the three reads happen in the same
            // order serializeTo writes them.
            return new Target(ContentType.Companion.fromId(serializer.readString()), (UserId) serializer.readParcelable(UserId.class.getClassLoader()), serializer.readInt());
        }

        @Override
        public Target[] newArray(int i) {
            return new Target[i];
        }
    }

    public Target(ContentType contentType, UserId userId, int i) {
        this.type = contentType;
        this.ownerId = userId;
        this.itemId = i;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // Only the id is stored, so a type survives a round trip only while its id stays the same
        // in ContentType.
        serializer.writeString(this.type.getId());
        serializer.writeParcelable(this.ownerId);
        serializer.writeInt(this.itemId);
    }

    public final int getItemId() {
        return this.itemId;
    }

    public final ContentType getType() {
        return this.type;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Target)) {
            return false;
        }
        Target target = (Target) obj;
        return this.type == target.type && Intrinsics.areEqual(this.ownerId, target.ownerId) && this.itemId == target.itemId;
    }

    public final UserId getOwnerId() {
        return this.ownerId;
    }

    public int hashCode() {
        // Combines the same three fields that equals compares, using the usual 31 multiplier, so
        // equal targets hash alike.
        return (((this.type.hashCode() * 31) + this.ownerId.hashCode()) * 31) + Integer.hashCode(this.itemId);
    }

    public String toString() {
        ContentType contentType = this.type;
        UserId userId = this.ownerId;
        int i = this.itemId;
        return "Target(type=" + contentType + ", ownerId=" + userId + ", itemId=" + i + ")";
    }
}
