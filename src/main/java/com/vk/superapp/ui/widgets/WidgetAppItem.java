/*
 * Models one app entry in a widget: a title, a badge text, an app id, an image and a web view URL.
 * It can be built from JSON through Creator.fromJson or restored from a Parcel. writeToParcel and
 * the Parcel constructor keep the same field order: title, badge, app id, image, URL.
 */
package com.vk.superapp.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.superapp.api.dto.app.WebImage;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WidgetAppItem implements Parcelable {
    public static final Creator CREATOR = new Creator(null);
    public final String title;
    public final String badge;
    public final int appId;
    public final WebImage image;
    public final String webViewUrl;

    public WidgetAppItem(final Parcel parcel) {
        this(parcel.readString(), parcel.readString(), parcel.readInt(), (WebImage) parcel.readParcelable(WebImage.class.getClassLoader()), parcel.readString());
    }

    public WidgetAppItem(final String title, final String badge, final int appId, final WebImage image, final String webViewUrl) {
        this.title = title;
        this.badge = badge;
        this.appId = appId;
        this.image = image;
        this.webViewUrl = webViewUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getBadge() {
        return this.badge;
    }

    public final int getAppId() {
        return this.appId;
    }

    public final WebImage getImage() {
        return this.image;
    }

    public final String getWebViewUrl() {
        return this.webViewUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel parcel, final int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.badge);
        parcel.writeInt(this.appId);
        parcel.writeParcelable(this.image, i);
        parcel.writeString(this.webViewUrl);
    }

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else {
            if (o instanceof WidgetAppItem) {
                final WidgetAppItem other = (WidgetAppItem)o;
                if (!Intrinsics.areEqual(this.title, other.title)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.badge, other.badge)) {
                    return false;
                } else if (this.appId != other.appId) {
                    return false;
                } else if (!Intrinsics.areEqual(this.image, other.image)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.webViewUrl, other.webViewUrl);
                }
            } else {
                return false;
            }
        }
    }

    /**
     * title and image are hashed without a null check and so must be non-null. A null badge is
     * replaced by "", whose hash is 0, and a null webViewUrl also adds 0.
     */
    public int hashCode() {
        int result = this.title.hashCode() * 31;
        String value = this.badge;
        int lastHash = 0;
        if (value == null) {
            value = "";
        }

        result = (result + value.hashCode()) * 31 + Integer.hashCode(this.appId);
        result = (result * 31 + this.image.hashCode()) * 31;
        value = this.webViewUrl;
        if (value != null) {
            lastHash = value.hashCode();
        }

        result += lastHash;
        return result;
    }

    public String toString() {
        return "WidgetAppItem(title=" + this.title + ", badge=" + this.badge + ", appId=" + this.appId + ", image=" + this.image + ", webViewUrl=" + this.webViewUrl + ")";
    }

    public static final class Creator implements Parcelable.Creator<WidgetAppItem> {
        public Creator() {
        }

        public Creator(final DefaultConstructorMarker marker) {
            this();
        }

        public WidgetAppItem createFromParcel(final Parcel parcel) {
            return new WidgetAppItem(parcel);
        }

        public WidgetAppItem[] newArray(final int size) {
            return new WidgetAppItem[size];
        }

        /**
         * Missing title, badge_text or webview_url keys give "", and a missing app_id gives 0. The
         * image is read from the optional "images" array.
         */
        public final WidgetAppItem fromJson(final JSONObject jsonObject) throws JSONException {
            final String title = jsonObject.optString("title");
            final String badge = jsonObject.optString("badge_text");
            final int appId = jsonObject.optInt("app_id");
            final WebImage image = WebImage.CREATOR.fromJsonArray(
                    jsonObject.optJSONArray("images")
            );
            return new WidgetAppItem(title, badge, appId, image, jsonObject.optString("webview_url"));
        }
    }
}
