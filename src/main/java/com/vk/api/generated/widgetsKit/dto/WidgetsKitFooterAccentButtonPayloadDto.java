/*
 * Payload of the accent-button footer, pairing a title with an action. hashCode and writeToParcel
 * dereference title directly, and hashCode also dereferences action, so these methods expect both
 * fields to be set. The parcel holds the title's data inline, with no presence flag, followed by
 * the action written through writeParcelable.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitFooterAccentButtonPayloadDto implements Parcelable {
    @SerializedName("title")
    private final WidgetsKitTextBlockDto title;
    @SerializedName("action")
    private final WidgetsKitActionDto action;

    public static final Parcelable.Creator<WidgetsKitFooterAccentButtonPayloadDto> CREATOR = new WidgetsKitFooterAccentButtonPayloadDtoCreator();
    public WidgetsKitFooterAccentButtonPayloadDto(WidgetsKitTextBlockDto widgetsKitTextBlockDto, WidgetsKitActionDto widgetsKitActionDto) {
        this.title = widgetsKitTextBlockDto;
        this.action = widgetsKitActionDto;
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
        if (!(obj instanceof WidgetsKitFooterAccentButtonPayloadDto)) {
            return false;
        }
        WidgetsKitFooterAccentButtonPayloadDto widgetsKitFooterAccentButtonPayloadDto = (WidgetsKitFooterAccentButtonPayloadDto) obj;
        // Intrinsics.areEqual treats two nulls as equal, so equals itself does not require the
        // fields to be set.
        return Intrinsics.areEqual(this.title, widgetsKitFooterAccentButtonPayloadDto.title) && Intrinsics.areEqual(this.action, widgetsKitFooterAccentButtonPayloadDto.action);
    }

    @Override
    public int hashCode() {
        // For example, title hash 2 and action hash 5 give 2*31 + 5 = 67.
        return (this.title.hashCode() * 31) + this.action.hashCode();
    }

    @Override
    public String toString() {
        return "WidgetsKitFooterAccentButtonPayloadDto(title=" + this.title + ", action=" + this.action + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The title is written inline without a flag, so the reader must call the text-block
        // creator immediately. The order, title then action, must match createFromParcel.
        this.title.writeToParcel(parcel, i);
        parcel.writeParcelable(this.action, i);
    }

    public static final class WidgetsKitFooterAccentButtonPayloadDtoCreator implements Parcelable.Creator<WidgetsKitFooterAccentButtonPayloadDto> {
        @Override
        public final WidgetsKitFooterAccentButtonPayloadDto createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the title is read before the action,
            // matching the write order.
            return new WidgetsKitFooterAccentButtonPayloadDto(WidgetsKitTextBlockDto.CREATOR.createFromParcel(parcel), (WidgetsKitActionDto) parcel.readParcelable(WidgetsKitFooterAccentButtonPayloadDto.class.getClassLoader()));
        }

        @Override
        public final WidgetsKitFooterAccentButtonPayloadDto[] newArray(int i) {
            return new WidgetsKitFooterAccentButtonPayloadDto[i];
        }
    }
}
