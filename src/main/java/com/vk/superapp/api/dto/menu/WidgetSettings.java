/*
 * Holds two flags of a home widget. Creator.fromJson reads them from the widget's JSON, and
 * createFromParcel reads them from a Parcel. equals and hashCode compare them by value.
 */
package com.vk.superapp.api.dto.menu;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * What the user may do with a home widget: whether it is on, and whether it can't be removed.
 */
public final class WidgetSettings implements Parcelable {

    public static final Creator CREATOR = new Creator();

    private final boolean enabled;
    private final boolean unremovable;

    public WidgetSettings(boolean enabled, boolean unremovable) {
        this.enabled = enabled;
        this.unremovable = unremovable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isUnremovable() {
        return unremovable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag goes out as an int, 1 for true and 0 for false. createFromParcel reads enabled
        // and then unremovable, and treats any non-zero value as true.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(unremovable ? 1 : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WidgetSettings)) return false;
        WidgetSettings that = (WidgetSettings) other;
        return enabled == that.enabled && unremovable == that.unremovable;
    }

    @Override
    public int hashCode() {
        // Computes enabled*31 + unremovable, which gives 0, 1, 31 or 32. Each of the four states
        // therefore hashes apart; for example, enabled and removable gives 31.
        return (enabled ? 1 : 0) * 31 + (unremovable ? 1 : 0);
    }

    @Override
    public String toString() {
        return "WidgetSettings(isEnabled=" + enabled + ", isUnremovable=" + unremovable + ")";
    }

    public static final class Creator implements Parcelable.Creator<WidgetSettings> {
        @Override
        public WidgetSettings createFromParcel(Parcel source) {
            return new WidgetSettings(source.readInt() != 0, source.readInt() != 0);
        }

        @Override
        public WidgetSettings[] newArray(int size) {
            return new WidgetSettings[size];
        }

        /**
         * Reads the widget's "settings": "is_enabled" (on when missing) and "is_unremovable" (off
         * when missing); a widget without settings is on and removable.
         */
        public WidgetSettings fromJson(JSONObject json) {
            JSONObject settings = json.optJSONObject("settings");
            // These are the same defaults the per-key reads below use, so a missing settings
            // object and an empty one give equal settings.
            if (settings == null) {
                return new WidgetSettings(true, false);
            }
            // optBoolean also accepts the strings "true" and "false" in any case. Any other value
            // falls back to the given default.
            return new WidgetSettings(settings.optBoolean("is_enabled", true), settings.optBoolean("is_unremovable", false));
        }
    }
}
