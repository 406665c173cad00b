/*
 * Describes a message with text, an optional payload object and an optional show-confirmation
 * flag, and copies it to and from an Android Parcel. The payload travels as a generic tagged
 * value. The nullable Boolean is packed as a presence int followed by a 0/1 int, and the creator
 * reverses these steps in the same order. Equality checks all three fields with Kotlin's null-safe
 * comparison.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import jsonmodel.Payload;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitActionSendMessageMessageDto implements Parcelable {
    @SerializedName("text")
    private final String text;

    @SerializedName("payload")
    private final Payload payload;

    @SerializedName("show_confirmation")
    private final Boolean showConfirmation;

    public WidgetsKitActionSendMessageMessageDto(String text, Payload payload, Boolean showConfirmation) {
        this.text = text;
        this.payload = payload;
        this.showConfirmation = showConfirmation;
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
        if (!(other instanceof WidgetsKitActionSendMessageMessageDto)) {
            return false;
        }

        WidgetsKitActionSendMessageMessageDto that = (WidgetsKitActionSendMessageMessageDto) other;
        if (!Intrinsics.areEqual(this.text, that.text)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.payload, that.payload)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.showConfirmation, that.showConfirmation)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each later field is mixed in with the 31 multiplier, and a null payload or null
        // showConfirmation contributes 0.
        int result = this.text.hashCode();
        result = 31 * result + (this.payload == null ? 0 : this.payload.hashCode());
        result = 31 * result + (this.showConfirmation == null ? 0 : this.showConfirmation.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitActionSendMessageMessageDto(text=" + this.text + ", payload=" + this.payload + ", showConfirmation=" + this.showConfirmation + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        // writeValue writes a type tag before the object, so the reader can rebuild it without
        // naming the concrete type.
        dest.writeValue(this.payload);
        // Null is written as a single 0, and a value as 1 followed by 1 or 0. So true becomes 1,1,
        // false becomes 1,0 and null becomes 0.
        if (this.showConfirmation == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(this.showConfirmation ? 1 : 0);
        }
    }

    public static final class WidgetsKitActionSendMessageMessageDtoCreator implements Parcelable.Creator<WidgetsKitActionSendMessageMessageDto> {
        @Override
        public WidgetsKitActionSendMessageMessageDto createFromParcel(Parcel source) {
            String text = source.readString();
            // The class loader lets readValue resolve the class of the stored object. The cast
            // assumes the tagged value is a Payload or null.
            Payload payload = ((Payload) source.readValue(WidgetsKitActionSendMessageMessageDto.class.getClassLoader()));
            // The second readInt runs only when the presence flag is nonzero, so a null consumes
            // one int and a value consumes two, matching writeToParcel.
            Boolean showConfirmation = source.readInt() == 0 ? null : (source.readInt() != 0);
            WidgetsKitActionSendMessageMessageDto result = new WidgetsKitActionSendMessageMessageDto(text, payload, showConfirmation);
            return result;
        }

        @Override
        public WidgetsKitActionSendMessageMessageDto[] newArray(int size) {
            return new WidgetsKitActionSendMessageMessageDto[size];
        }
    }

    public static final Parcelable.Creator<WidgetsKitActionSendMessageMessageDto> CREATOR = new WidgetsKitActionSendMessageMessageDtoCreator();
}
