/*
 * Holds the event names a home widget subscribes to. Creator.fromJson builds it from a widget's
 * JSON, and createFromParcel rebuilds it from a Parcel. writeToParcel and createFromParcel carry
 * the names as a plain string list, and equals and hashCode work on that list alone.
 */
package com.vk.superapp.api.dto.menu;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The update events a home widget subscribes to in the queue, so its payload is refreshed when
 * one comes.
 */
public final class QueueSettings implements Parcelable {

    public static final Creator CREATOR = new Creator();

    /**
     * The constructor stores the caller's list as it is, and the getter returns that same list.
     */
    private final List<String> subscribeEvents;

    public QueueSettings(List<String> subscribeEvents) {
        this.subscribeEvents = subscribeEvents;
    }

    public List<String> getSubscribeEvents() {
        return subscribeEvents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(subscribeEvents);
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares the lists element by element and in order, so [a, b] and [b, a] are
        // not equal.
        return this == other || (other instanceof QueueSettings && subscribeEvents.equals(((QueueSettings) other).subscribeEvents));
    }

    @Override
    public int hashCode() {
        return subscribeEvents.hashCode();
    }

    @Override
    public String toString() {
        return "QueueSettings(subscribeEvents=" + subscribeEvents + ")";
    }

    public static final class Creator implements Parcelable.Creator<QueueSettings> {
        @Override
        public QueueSettings createFromParcel(Parcel source) {
            // readStringList fills an existing list, so an empty one has to be made first.
            List<String> events = new ArrayList<>();
            source.readStringList(events);
            return new QueueSettings(events);
        }

        @Override
        public QueueSettings[] newArray(int size) {
            return new QueueSettings[size];
        }

        /** Reads "queue_settings": its "subscribe" array of event names (none when missing). */
        public QueueSettings fromJson(JSONObject json) {
            List<String> events = new ArrayList<>();
            JSONObject settings = json.optJSONObject("queue_settings");
            JSONArray subscribe = settings == null ? null : settings.optJSONArray("subscribe");
            if (subscribe != null) {
                for (int i = 0; i < subscribe.length(); i++) {
                    // optString adds a non-string item as its text form. For example, a number 5
                    // in the array is added as "5".
                    events.add(subscribe.optString(i));
                }
            }
            return new QueueSettings(events);
        }
    }
}
