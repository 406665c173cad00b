/*
 * Carries an integer app id plus an optional webview URL and passes them through an Android Parcel
 * as an int followed by a string. The creator reads the same two values in the same order. equals
 * compares the id numerically and the URL with Kotlin's null-safe check.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitActionOpenAppAppLaunchParamsDto implements Parcelable {
    @SerializedName("app_id")
    private final int appId;

    @SerializedName("webview_url")
    private final String webviewUrl;

    public WidgetsKitActionOpenAppAppLaunchParamsDto(int appId, String webviewUrl) {
        this.appId = appId;
        this.webviewUrl = webviewUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetsKitActionOpenAppAppLaunchParamsDto)) {
            return false;
        }

        WidgetsKitActionOpenAppAppLaunchParamsDto that = (WidgetsKitActionOpenAppAppLaunchParamsDto) other;
        if (this.appId != that.appId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.webviewUrl, that.webviewUrl)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the raw id and folds in the URL hash, using 0 for a null URL. For example,
        // appId 5 with no URL gives 31 * 5 + 0 = 155.
        int result = this.appId;
        result = 31 * result + (this.webviewUrl == null ? 0 : this.webviewUrl.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitActionOpenAppAppLaunchParamsDto(appId=" + this.appId + ", webviewUrl=" + this.webviewUrl + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // appId is a primitive, so it needs no presence flag; only the string may be null, and
        // writeString handles that itself.
        dest.writeInt(this.appId);
        dest.writeString(this.webviewUrl);
    }

    public static final class WidgetsKitActionOpenAppAppLaunchParamsDtoCreator implements Parcelable.Creator<WidgetsKitActionOpenAppAppLaunchParamsDto> {
        @Override
        public WidgetsKitActionOpenAppAppLaunchParamsDto createFromParcel(Parcel source) {
            // Read order must match writeToParcel: the int first, then the string.
            int appId = source.readInt();
            String webviewUrl = source.readString();
            WidgetsKitActionOpenAppAppLaunchParamsDto result = new WidgetsKitActionOpenAppAppLaunchParamsDto(appId, webviewUrl);
            return result;
        }

        @Override
        public WidgetsKitActionOpenAppAppLaunchParamsDto[] newArray(int size) {
            return new WidgetsKitActionOpenAppAppLaunchParamsDto[size];
        }
    }

    public static final Parcelable.Creator<WidgetsKitActionOpenAppAppLaunchParamsDto> CREATOR = new WidgetsKitActionOpenAppAppLaunchParamsDtoCreator();
}
