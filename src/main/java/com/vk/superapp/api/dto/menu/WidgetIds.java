/*
 * Holds the two ids of a home widget. Creator.fromJson reads them from the widget's JSON, and
 * createFromParcel reads them from a Parcel. equals and hashCode compare them by value.
 */
package com.vk.superapp.api.dto.menu;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.Objects;

/**
 * The ids of a home widget: its unique id on the home screen and the id of the app it belongs to
 * (0 when none).
 */
public final class WidgetIds implements Parcelable {

    public static final Creator CREATOR = new Creator();

    private final String uid;
    private final long appId;

    public WidgetIds(String uid, long appId) {
        this.uid = uid;
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public long getAppId() {
        return appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads uid and then appId, matching the order written here.
        dest.writeString(uid);
        dest.writeLong(appId);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WidgetIds)) return false;
        WidgetIds that = (WidgetIds) other;
        // Objects.equals lets two null uids match. A null uid can come from a Parcel, though not
        // from fromJson.
        return appId == that.appId && Objects.equals(uid, that.uid);
    }

    @Override
    public int hashCode() {
        // Combines both fields, so ids that are equal also hash the same. A null uid adds 0 to the
        // hash.
        return Objects.hash(uid, appId);
    }

    @Override
    public String toString() {
        return "WidgetIds(uid=" + uid + ", appId=" + appId + ")";
    }

    public static final class Creator implements Parcelable.Creator<WidgetIds> {
        @Override
        public WidgetIds createFromParcel(Parcel source) {
            return new WidgetIds(source.readString(), source.readLong());
        }

        @Override
        public WidgetIds[] newArray(int size) {
            return new WidgetIds[size];
        }

        /** Reads the widget's "uid" (empty when missing) and "app_id". */
        public WidgetIds fromJson(JSONObject json) {
            // optLong also parses a numeric string, so "123" becomes 123. A value that is not a
            // number gives 0.
            return new WidgetIds(json.optString("uid"), json.optLong("app_id"));
        }
    }
}
