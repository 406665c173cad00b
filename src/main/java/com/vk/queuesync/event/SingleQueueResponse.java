/*
 * Holds one queue-sync response as a value: an entity type and id, a list of payloads, and a
 * timestamp. A payload is either a raw JSON widget body (WidgetPayload) or an instruction for one
 * widget (WidgetUpdate) that names an UpdateScheme. Every type here with fields implements value
 * equality over all of them, with hashCode folded by multiplying by 31 in field order. Instances
 * can therefore be compared, deduplicated or used as map keys by content rather than identity.
 */
package com.vk.queuesync.event;

import java.util.List;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class SingleQueueResponse {
    public final String entityType;
    public final long entityId;
    public final List<Payload> data;
    public final long timestamp;

    /**
     * The list is stored as passed, not copied, so later changes made through the caller's
     * reference show up in data. The cast only narrows the wildcard type for the field and
     * performs no runtime check.
     */
    public SingleQueueResponse(String entityType, long entityId, List<? extends Payload> data, long timestamp) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.data = (List<Payload>) data;
        this.timestamp = timestamp;
    }

    public final List<Payload> getData() {
        return data;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SingleQueueResponse)) return false;
        SingleQueueResponse other = (SingleQueueResponse) obj;
        // Intrinsics.areEqual accepts null on either side, so equals itself never throws on null
        // entityType or data.
        if (!Intrinsics.areEqual(entityType, other.entityType)) return false;
        if (entityId != other.entityId) return false;
        if (!Intrinsics.areEqual(data, other.data)) return false;
        return timestamp == other.timestamp;
    }

    @Override
    public int hashCode() {
        // Unlike equals, hashCode dereferences entityType and data, so both must be non-null
        // before the response is hashed.
        int result = entityType.hashCode();
        result = 31 * result + Long.hashCode(entityId);
        result = 31 * result + data.hashCode();
        result = 31 * result + Long.hashCode(timestamp);
        return result;
    }

    @Override
    public String toString() {
        return "SingleQueueResponse(entityType=" + entityType + ", entityId=" + entityId + ", data=" + data + ", timestamp=" + timestamp + ")";
    }

    /**
     * Has no members; consumers tell payload kinds apart with instanceof checks against the two
     * implementations below.
     */
    public interface Payload {
    }

    public static final class WidgetPayload implements Payload {
        public final JSONObject data;

        public WidgetPayload(JSONObject data) {
            this.data = data;
        }

        public final JSONObject getData() {
            return data;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof WidgetPayload)) return false;
            WidgetPayload other = (WidgetPayload) obj;
            return Intrinsics.areEqual(data, other.data);
        }

        @Override
        public int hashCode() {
            // data must be non-null to hash, while equals tolerates null through
            // Intrinsics.areEqual.
            return data.hashCode();
        }

        @Override
        public String toString() {
            return "Widget(data=" + data + ")";
        }
    }

    public static final class WidgetUpdate implements Payload {
        public final long widgetId;
        public final String uid;
        public final UpdateScheme updateScheme;

        public WidgetUpdate(long widgetId, String uid, UpdateScheme updateScheme) {
            this.widgetId = widgetId;
            this.uid = uid;
            this.updateScheme = updateScheme;
        }

        public final String getUid() {
            return uid;
        }

        public final UpdateScheme getUpdateScheme() {
            return updateScheme;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof WidgetUpdate)) return false;
            WidgetUpdate other = (WidgetUpdate) obj;
            if (widgetId != other.widgetId) return false;
            if (!Intrinsics.areEqual(uid, other.uid)) return false;
            // updateScheme is compared by reference, which is full equality for enum constants.
            return updateScheme == other.updateScheme;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(widgetId);
            // uid and updateScheme are dereferenced here, so both must be non-null before hashing.
            result = 31 * result + uid.hashCode();
            result = 31 * result + updateScheme.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "WidgetData(widgetId=" + widgetId + ", uid=" + uid + ", updateScheme=" + updateScheme + ")";
        }
    }

    /**
     * Each scheme carries a lowercase string form returned by getValue; for example, RERENDER
     * yields "rerender".
     */
    public enum UpdateScheme {
        LOAD_FROM_API("load_from_api"),
        RERENDER("rerender"),
        HIDE("hide");

        private final String value;

        UpdateScheme(String value) {
            this.value = value;
        }

        /**
         * Builds a new array on each call, so a caller may reorder or overwrite the result without
         * affecting later calls.
         */
        public static final UpdateScheme[] allSchemes() {
            return new UpdateScheme[]{LOAD_FROM_API, RERENDER, HIDE};
        }

        public final String getValue() {
            return value;
        }
    }
}
