/*
 * Holds two nullable strings, a text and a button label, which Gson reads from the text and button
 * keys and which pass between Android components as a Parcelable. The constructor sets both once.
 * writeToParcel writes text then button, and the nested Creator reads them back in that order.
 * equals, hashCode and toString all cover both fields.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Payment info of a community's paid subscription.
 */
public final class GroupsGroupDonutPaymentInfoDto implements Parcelable {
    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<GroupsGroupDonutPaymentInfoDto> CREATOR = new Creator();

    @SerializedName("text")
    private final String text;

    @SerializedName("button")
    private final String button;

    public GroupsGroupDonutPaymentInfoDto(String text, String button) {
        this.text = text;
        this.button = button;
    }

    public final String getText() {
        return this.text;
    }

    public final String getButton() {
        return this.button;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsGroupDonutPaymentInfoDto)) {
            return false;
        }
        GroupsGroupDonutPaymentInfoDto dto = (GroupsGroupDonutPaymentInfoDto) other;
        // Compares both fields null-safely, so two instances whose fields are both null are equal.
        return Intrinsics.areEqual(this.text, dto.text) && Intrinsics.areEqual(this.button, dto.button);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Starts from 0 and folds in each field with factor 31. text="a" and button=null gives
        // 97*31+0 = 3007, because "a" hashes to 97.
        result = result * 31 + (this.text == null ? 0 : this.text.hashCode());
        result = result * 31 + (this.button == null ? 0 : this.button.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsGroupDonutPaymentInfoDto(text=" + this.text + ", button=" + this.button + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Creator reads text first and then button, so this order must not change. writeValue tags
        // each value with its type, so null is kept.
        parcel.writeValue(this.text);
        parcel.writeValue(this.button);
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupDonutPaymentInfoDto> {
        @Override
        public GroupsGroupDonutPaymentInfoDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsGroupDonutPaymentInfoDto.class.getClassLoader();
            // Both values are Strings, so swapping the two reads would throw nothing but would
            // silently exchange text and button.
            return new GroupsGroupDonutPaymentInfoDto((String) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public GroupsGroupDonutPaymentInfoDto[] newArray(int size) {
            return new GroupsGroupDonutPaymentInfoDto[size];
        }
    }
}
