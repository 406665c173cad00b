/*
 * Holds accessibility data as a list of label objects and a list of action strings, and copies
 * both to and from an Android Parcel. writeToParcel emits the label count, then each label's own
 * fields, then the action list. The nested creator reads them back in that same order, so any
 * change to one side must be mirrored on the other. Equality compares both lists element by
 * element through Kotlin's null-safe check.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitAccessibilityDto implements Parcelable {
    @SerializedName("labels")
    private final List<WidgetsKitAccessibilityLabelDto> labels;

    @SerializedName("actions")
    private final List<String> actions;

    public WidgetsKitAccessibilityDto(List<WidgetsKitAccessibilityLabelDto> labels, List<String> actions) {
        this.labels = labels;
        this.actions = actions;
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
        if (!(other instanceof WidgetsKitAccessibilityDto)) {
            return false;
        }

        WidgetsKitAccessibilityDto that = (WidgetsKitAccessibilityDto) other;
        if (!Intrinsics.areEqual(this.labels, that.labels)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.actions, that.actions)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Seeds the hash with the label list's hash. A null actions list adds 0, so two objects
        // with the same labels and no actions hash alike.
        int result = this.labels.hashCode();
        result = 31 * result + (this.actions == null ? 0 : this.actions.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitAccessibilityDto(labels=" + this.labels + ", actions=" + this.actions + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so the reader knows how many label records follow. Each label is
        // written inline, without the class name that writeParcelable would add.
        dest.writeInt(this.labels.size());
        for (WidgetsKitAccessibilityLabelDto item : this.labels) {
            item.writeToParcel(dest, flags);
        }

        // writeStringList also records a null list, and createStringArrayList below turns that
        // back into null.
        dest.writeStringList(this.actions);
    }

    public static final class WidgetsKitAccessibilityDtoCreator implements Parcelable.Creator<WidgetsKitAccessibilityDto> {
        @Override
        public WidgetsKitAccessibilityDto createFromParcel(Parcel source) {
            int labelsSize = source.readInt();
            List<WidgetsKitAccessibilityLabelDto> labels = new ArrayList<WidgetsKitAccessibilityLabelDto>(labelsSize);
            for (int i = 0; i != labelsSize; ++i) {
                labels.add(WidgetsKitAccessibilityLabelDto.CREATOR.createFromParcel(source));
            }

            List<String> actions = source.createStringArrayList();

            WidgetsKitAccessibilityDto result = new WidgetsKitAccessibilityDto(labels, actions);
            return result;
        }

        @Override
        public WidgetsKitAccessibilityDto[] newArray(int size) {
            return new WidgetsKitAccessibilityDto[size];
        }
    }

    public static final Parcelable.Creator<WidgetsKitAccessibilityDto> CREATOR = new WidgetsKitAccessibilityDtoCreator();
}
