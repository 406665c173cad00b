/*
 * Describes a widget button by a title, an integer app id and two links, which Gson reads from the
 * JSON keys in the annotations and which are passed between Android components as a Parcel.
 * writeToParcel writes the four fields in declaration order with no presence markers, since
 * Parcel.writeString itself records null strings. ParcelCreator reads them back in the same order.
 * equals and hashCode cover all four fields, but hashCode treats only url and webviewUrl as
 * nullable.
 */
package com.vk.api.generated.superApp.dto;

import android.os.Parcelable;

/**
 * @param title button title
 * @param appId app id
 * @param url link to widget
 * @param webviewUrl link to open inside webview
 */
public final class SuperAppWidgetButtonDto implements Parcelable {
    @com.google.gson.annotations.SerializedName("title")
    private final java.lang.String title;

    @com.google.gson.annotations.SerializedName("app_id")
    private final int appId;

    @com.google.gson.annotations.SerializedName("url")
    private final java.lang.String url;

    @com.google.gson.annotations.SerializedName("webview_url")
    private final java.lang.String webviewUrl;

    public SuperAppWidgetButtonDto(java.lang.String title, int appId, java.lang.String url,
            java.lang.String webviewUrl) {
        this.title = title;
        this.appId = appId;
        this.url = url;
        this.webviewUrl = webviewUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel, because title,
        // appId, url and webviewUrl share one stream with no field tags.
        dest.writeString(title);
        dest.writeInt(appId);
        dest.writeString(url);
        dest.writeString(webviewUrl);
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if(this == o) return true;
        if(!(o instanceof SuperAppWidgetButtonDto)) return false;
        SuperAppWidgetButtonDto other = (SuperAppWidgetButtonDto) o;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(title, other.title)) return false;
        // appId is a primitive int, so it is compared with != instead of areEqual.
        if(appId != other.appId) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(url, other.url)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(webviewUrl, other.webviewUrl)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // title is hashed without a null check, so a null title makes hashCode throw, while url
        // and webviewUrl fall back to 0.
        result = 31 * result + title.hashCode();
        // The int is added directly: with a title hash h and appId 5, the result here is 31*h + 5
        // before the url step.
        result = 31 * result + appId;
        result = 31 * result + (url == null ? 0 : url.hashCode());
        result = 31 * result + (webviewUrl == null ? 0 : webviewUrl.hashCode());
        return result;
    }

    @Override
    public java.lang.String toString() {
        java.lang.String result = "";
        result += "title=" + title + ", ";
        result += "appId=" + appId + ", ";
        result += "url=" + url + ", ";
        result += "webviewUrl=" + webviewUrl;
        return "SuperAppWidgetButtonDto(" + result + ")";
    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator<com.vk.api.generated.superApp.dto.SuperAppWidgetButtonDto> {
        @Override
        public final com.vk.api.generated.superApp.dto.SuperAppWidgetButtonDto createFromParcel(
                android.os.Parcel source) {
            // Each read consumes the next value in the stream, so the argument order is the wire
            // order.
            return new SuperAppWidgetButtonDto(
                source.readString(), 
                source.readInt(), 
                source.readString(), 
                source.readString()
            );
        }

        @Override
        public final com.vk.api.generated.superApp.dto.SuperAppWidgetButtonDto[] newArray(int size) {
            return new SuperAppWidgetButtonDto[size];
        }
    }

    public static final android.os.Parcelable.Creator<com.vk.api.generated.superApp.dto.SuperAppWidgetButtonDto> CREATOR = new ParcelCreator();
}
