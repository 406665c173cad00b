/*
 * Holds a button shown on an owner's page: a title and an action string, both nullable and filled
 * by Gson. Nothing in the class changes them afterwards. equals, hashCode and toString use both
 * fields, and writeToParcel and Creator.createFromParcel pass them through a Parcel as title, then
 * action.
 */
package com.vk.api.generated.base.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A button on an owner's page.
 */
public final class BaseOwnerButtonDto implements Parcelable {
    public static final Parcelable.Creator<BaseOwnerButtonDto> CREATOR = new Creator();

    @SerializedName("title")
    private final String title;

    /**
     * The action arrives as a raw string, and this class passes it on without reading it.
     */
    @SerializedName("action")
    private final String action;

    public BaseOwnerButtonDto(String title, String action) {
        this.title = title;
        this.action = action;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getAction() {
        return this.action;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BaseOwnerButtonDto)) {
            return false;
        }
        BaseOwnerButtonDto dto = (BaseOwnerButtonDto) other;
        // Two buttons with the same title but different actions are not equal.
        return Intrinsics.areEqual(this.title, dto.title) && Intrinsics.areEqual(this.action, dto.action);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // A null title with action "A" gives 0, then 0 * 31 + 65 = 65. Title "A" with a null
        // action gives 2015, so the order of the fields changes the hash.
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + (this.action == null ? 0 : this.action.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BaseOwnerButtonDto(title=" + this.title + ", action=" + this.action + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.title);
        parcel.writeValue(this.action);
    }

    public static final class Creator implements Parcelable.Creator<BaseOwnerButtonDto> {
        @Override
        public BaseOwnerButtonDto createFromParcel(Parcel parcel) {
            ClassLoader loader = BaseOwnerButtonDto.class.getClassLoader();
            // Both reads cast to String, so only keeping title before action keeps the two values
            // apart.
            return new BaseOwnerButtonDto((String) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public BaseOwnerButtonDto[] newArray(int size) {
            return new BaseOwnerButtonDto[size];
        }
    }
}
