/*
 * An event saying the channels cache was invalidated, holding an untyped value and a Reason.
 * Equality and hashing use both fields, while toString prints only the reason.
 */
package com.vk.im.engine.events.channels;

import xsna.BaseEvent;
import kotlin.jvm.internal.Intrinsics;

public final class OnChannelsCacheInvalidateEvent extends BaseEvent {

    public final Object value;
    public final Reason reason;

    public OnChannelsCacheInvalidateEvent(Object value, Reason reason) {
        this.value = value;
        this.reason = reason;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OnChannelsCacheInvalidateEvent)) {
            return false;
        }
        OnChannelsCacheInvalidateEvent onChannelsCacheInvalidateEvent = (OnChannelsCacheInvalidateEvent) o;
        // Values are compared with null-safe equality; reasons are compared by reference, which is
        // enough because each enum constant is a single instance.
        return Intrinsics.areEqual(getValue(), onChannelsCacheInvalidateEvent.getValue()) && reason == onChannelsCacheInvalidateEvent.reason;
    }

    @Override
    public int hashCode() {
        // A null value contributes 0, so the hash is just reason.hashCode(); otherwise the value's
        // hash is multiplied by 31 before the reason's hash is added.
        return (getValue() == null ? 0 : getValue().hashCode()) * 31 + reason.hashCode();
    }

    @Override
    public String toString() {
        return "OnChannelsCacheInvalidateEvent(reason=" + this.reason + ")";
    }

    public enum Reason {
        SPACE,
        COMPLICATED_DB_CHANGE,
        STORAGE_TRIM,
        FORCED_FROM_CMD;

        /**
         * Returns a new array of the four reasons in declaration order.
         */
        public static Reason[] getAll() {
            return new Reason[]{
                    SPACE,
                    COMPLICATED_DB_CHANGE,
                    STORAGE_TRIM,
                    FORCED_FROM_CMD
            };
        }
    }
}
