/*
 * Describes a JSON event keyed to one user, whose payload carries a uid string and a badge
 * counter. parse reads the "data" object and hands it to the payload creator's fromJson, which
 * fills missing fields with "" and 0. The payload can also travel through a Parcel, written and
 * read as a string and then an int, in that order. The event's equality depends only on the user
 * id; the payload's depends on both of its fields.
 */
package com.vk.queue.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.id.UserId;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import events.JsonEvent;

public final class HeaderActionEvent implements JsonEvent<HeaderActionEvent.HeaderActionEventPayload> {

    public final UserId userId;

    public HeaderActionEvent(UserId userId) {
        this.userId = userId;
    }

    @Override
    public String getKey() {
        // The key is the prefix plus the user id value, so each user gets a separate key.
        return "profilebuttons_" + userId.getValue();
    }

    @Override
    public HeaderActionEventPayload parse(JSONObject json) {
        // Any failure, such as a JSONException when "data" is missing, is rethrown unchecked
        // through sneakyThrow.
        try {
            return HeaderActionEventPayload.CREATOR.fromJson(json.getJSONObject("data"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    final public static class HeaderActionEventPayload implements Parcelable {

        /**
         * Parcelable looks up its creator through a static field named CREATOR.
         */
        public static final PayloadCreator CREATOR = new PayloadCreator(null);

        public final String uid;
        public final int badgeCounter;

        public HeaderActionEventPayload(String uid, int badgeCounter) {
            this.uid = uid;
            this.badgeCounter = badgeCounter;
        }

        public HeaderActionEventPayload(Parcel parcel) {
            // Reads in the same order writeToParcel writes; a null string becomes "", so uid is
            // never null here.
            String string = parcel.readString();
            if (string == null) {
                string = "";
            }
            this.uid = string;
            this.badgeCounter = parcel.readInt();
        }

        public final int getBadgeCounter() {
            return badgeCounter;
        }

        public final String getUid() {
            return uid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof HeaderActionEventPayload)) {
                return false;
            }
            HeaderActionEventPayload headerActionEventPayload = (HeaderActionEventPayload) o;
            if (!Intrinsics.areEqual(this.uid, headerActionEventPayload.uid)) {
                return false;
            }
            return this.badgeCounter == headerActionEventPayload.badgeCounter;
        }

        @Override
        public int hashCode() {
            // For example, uid "a" (hash 97) with a counter of 3 gives 97 * 31 + 3 = 3010.
            return (this.uid.hashCode() * 31) + this.badgeCounter;
        }

        @Override
        public String toString() {
            return "HeaderActionEventPayload(uid=" + this.uid + ", badgeCounter=" + this.badgeCounter + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.uid);
            parcel.writeInt(this.badgeCounter);
        }

        final public static class PayloadCreator implements Parcelable.Creator<HeaderActionEventPayload> {

            public PayloadCreator() {
            }

            public PayloadCreator(DefaultConstructorMarker marker) {
                this();
            }

            @Override
            public HeaderActionEventPayload createFromParcel(Parcel parcel) {
                return new HeaderActionEventPayload(parcel);
            }

            @Override
            public HeaderActionEventPayload[] newArray(int size) {
                return new HeaderActionEventPayload[size];
            }

            public final HeaderActionEventPayload fromJson(JSONObject json) {
                // optString gives "" and optInt gives 0 when a key is absent, so a payload with no
                // fields still parses.
                String optString = json.optString("uid");
                return new HeaderActionEventPayload(optString == null ? "" : optString, json.optInt("badge_counter"));
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HeaderActionEvent)) {
            return false;
        }
        HeaderActionEvent headerActionEvent = (HeaderActionEvent) o;
        return Intrinsics.areEqual(this.userId, headerActionEvent.userId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, which also compares only userId.
        return this.userId.hashCode();
    }

    @Override
    public String toString() {
        return "HeaderActionEvent(userId=" + this.userId + ")";
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
