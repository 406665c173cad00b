/*
 * Holds a widget button made of an app id, a title and a webview URL, parsed from JSON and carried
 * through Android parcels. JSON input requires app_id and title, while webview_url falls back to
 * an empty string through optString. The Parcel constructor and writeToParcel both use the order
 * appId, title, webviewUrl, and equality compares all three fields.
 */
package com.vk.superapp.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WidgetButtonExtra implements Parcelable {

    public static final WidgetButtonExtraCreator CREATOR = new WidgetButtonExtraCreator(null);
    public final String title;
    public final String webviewUrl;

    public static final class WidgetButtonExtraCreator implements Parcelable.Creator<WidgetButtonExtra> {
        public WidgetButtonExtraCreator() {
        }

        public WidgetButtonExtraCreator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public WidgetButtonExtra createFromParcel(Parcel parcel) {
            return new WidgetButtonExtra(parcel);
        }

        @Override
        public WidgetButtonExtra[] newArray(int i) {
            return new WidgetButtonExtra[i];
        }

        public WidgetButtonExtra parse(JSONObject jSONObject) throws JSONException {
            // getInt throws JSONException when app_id is missing or not numeric, and getString
            // throws when title is missing.
            return new WidgetButtonExtra(jSONObject.getInt("app_id"), jSONObject.getString("title"), jSONObject.optString("webview_url"));
        }
    }

    public WidgetButtonExtra(Parcel parcel) {
        // The read order appId, title, webviewUrl must stay aligned with writeToParcel.
        this(parcel.readInt(), parcel.readString(), parcel.readString());
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getWebviewUrl() {
        return this.webviewUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WidgetButtonExtra)) {
            return false;
        }
        WidgetButtonExtra widgetButtonExtra = (WidgetButtonExtra) obj;
        if (this.appId != widgetButtonExtra.appId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, widgetButtonExtra.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.webviewUrl, widgetButtonExtra.webviewUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the multiplier 31 over appId and title; only webviewUrl is null-checked and
        // contributes 0 when null.
        int hashCode = ((this.appId * 31) + this.title.hashCode()) * 31;
        String str = this.webviewUrl;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    @Override
    public String toString() {
        int i = this.appId;
        String str = this.title;
        String str2 = this.webviewUrl;
        return "WidgetButtonExtra(appId=" + i + ", title=" + str + ", webviewUrl=" + str2 + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.appId);
        parcel.writeString(this.title);
        parcel.writeString(this.webviewUrl);
    }

    public final int appId;

    public WidgetButtonExtra(int i, String str, String str2) {
        this.appId = i;
        this.title = str;
        this.webviewUrl = str2;
    }
}
