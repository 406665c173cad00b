/*
 * Holds the optional title, subtitle, image, action and user stack of a table cell. Gson maps it
 * to JSON keys, and Android passes it between components as a Parcel. All five fields are final
 * and may be null, and the no-argument constructor leaves every one unset. writeToParcel and
 * TableCellPayloadDtoCreator.createFromParcel must agree on field order and on how each field
 * encodes null. Title, subtitle and user stack use an int presence flag, while image and action
 * use writeParcelable.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * Пэйлоад для ячейки таблицы с изображением и текстом
 */
public final class WidgetsKitTypeTableCellPayloadDto implements Parcelable {
    /**
     * Android unparcels through a public static field that must be named CREATOR.
     */
    public static final Parcelable.Creator<WidgetsKitTypeTableCellPayloadDto> CREATOR = new TableCellPayloadDtoCreator();

    @SerializedName("title")
    private final WidgetsKitTextBlockDto title;

    @SerializedName("subtitle")
    private final WidgetsKitTextBlockDto subtitle;

    @SerializedName("image")
    private final WidgetsKitImageBlockDto image;

    @SerializedName("action")
    private final WidgetsKitActionDto action;

    /**
     * The JSON key is the snake_case "user_stack", while the Java field is userStack. Gson follows
     * the annotation.
     */
    @SerializedName("user_stack")
    private final WidgetsKitUserStackBasePayloadDto userStack;

    public WidgetsKitTypeTableCellPayloadDto() {
        // 31 sets all five mask bits (binary 11111), so every field is null.
        this(null, null, null, null, null, 31, null);
    }

    public WidgetsKitTypeTableCellPayloadDto(WidgetsKitTextBlockDto title, WidgetsKitTextBlockDto subtitle, WidgetsKitImageBlockDto image, WidgetsKitActionDto action, WidgetsKitUserStackBasePayloadDto userStack) {
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
        this.action = action;
        this.userStack = userStack;
    }

    // Each set bit of mask replaces the matching argument with null
    public WidgetsKitTypeTableCellPayloadDto(WidgetsKitTextBlockDto title, WidgetsKitTextBlockDto subtitle, WidgetsKitImageBlockDto image, WidgetsKitActionDto action, WidgetsKitUserStackBasePayloadDto userStack, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 24 (8 + 16) nulls action and userStack and keeps title, subtitle and
        // image.
        this((mask & 1) != 0 ? null : title,
                (mask & 2) != 0 ? null : subtitle,
                (mask & 4) != 0 ? null : image,
                (mask & 8) != 0 ? null : action,
                (mask & 16) != 0 ? null : userStack);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetsKitTypeTableCellPayloadDto)) {
            return false;
        }
        WidgetsKitTypeTableCellPayloadDto widgetsKitTypeTableCellPayloadDto = (WidgetsKitTypeTableCellPayloadDto) other;
        // areEqual matches two nulls and otherwise delegates to the first value's equals, so unset
        // fields on both sides compare equal.
        return Intrinsics.areEqual(this.title, widgetsKitTypeTableCellPayloadDto.title) && Intrinsics.areEqual(this.subtitle, widgetsKitTypeTableCellPayloadDto.subtitle) && Intrinsics.areEqual(this.image, widgetsKitTypeTableCellPayloadDto.image) && Intrinsics.areEqual(this.action, widgetsKitTypeTableCellPayloadDto.action) && Intrinsics.areEqual(this.userStack, widgetsKitTypeTableCellPayloadDto.userStack);
    }

    @Override
    public int hashCode() {
        WidgetsKitTextBlockDto widgetsKitTextBlockDto = this.title;
        // Each field's hash is added and then multiplied by 31 before the next one, and null adds
        // 0, so an all-null cell hashes to 0.
        int hashCode = (widgetsKitTextBlockDto == null ? 0 : widgetsKitTextBlockDto.hashCode()) * 31;
        WidgetsKitTextBlockDto widgetsKitTextBlockDto2 = this.subtitle;
        int hashCode2 = (hashCode + (widgetsKitTextBlockDto2 == null ? 0 : widgetsKitTextBlockDto2.hashCode())) * 31;
        WidgetsKitImageBlockDto widgetsKitImageBlockDto = this.image;
        int hashCode3 = (hashCode2 + (widgetsKitImageBlockDto == null ? 0 : widgetsKitImageBlockDto.hashCode())) * 31;
        WidgetsKitActionDto widgetsKitActionDto = this.action;
        int hashCode4 = (hashCode3 + (widgetsKitActionDto == null ? 0 : widgetsKitActionDto.hashCode())) * 31;
        WidgetsKitUserStackBasePayloadDto widgetsKitUserStackBasePayloadDto = this.userStack;
        return hashCode4 + (widgetsKitUserStackBasePayloadDto != null ? widgetsKitUserStackBasePayloadDto.hashCode() : 0);
    }

    @Override
    public String toString() {
        WidgetsKitTextBlockDto widgetsKitTextBlockDto = this.title;
        WidgetsKitTextBlockDto widgetsKitTextBlockDto2 = this.subtitle;
        WidgetsKitImageBlockDto widgetsKitImageBlockDto = this.image;
        WidgetsKitActionDto widgetsKitActionDto = this.action;
        WidgetsKitUserStackBasePayloadDto widgetsKitUserStackBasePayloadDto = this.userStack;
        return "WidgetsKitTypeTableCellPayloadDto(title=" + widgetsKitTextBlockDto + ", subtitle=" + widgetsKitTextBlockDto2 + ", image=" + widgetsKitImageBlockDto + ", action=" + widgetsKitActionDto + ", userStack=" + widgetsKitUserStackBasePayloadDto + ")";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        WidgetsKitTextBlockDto widgetsKitTextBlockDto = this.title;
        // A flag of 0 means null with no data after it. A flag of 1 precedes the title's own
        // parcelled data.
        if (widgetsKitTextBlockDto == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            widgetsKitTextBlockDto.writeToParcel(dest, flags);
        }
        WidgetsKitTextBlockDto widgetsKitTextBlockDto2 = this.subtitle;
        if (widgetsKitTextBlockDto2 == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            widgetsKitTextBlockDto2.writeToParcel(dest, flags);
        }
        // writeParcelable records a class name, or a null marker, before the content. That is why
        // there is no int flag here, and why the reader uses readParcelable at this same position.
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.action, flags);
        WidgetsKitUserStackBasePayloadDto widgetsKitUserStackBasePayloadDto = this.userStack;
        if (widgetsKitUserStackBasePayloadDto == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            widgetsKitUserStackBasePayloadDto.writeToParcel(dest, flags);
        }
    }

    public static final class TableCellPayloadDtoCreator implements Parcelable.Creator<WidgetsKitTypeTableCellPayloadDto> {
        @Override // android.os.Parcelable.Creator
        public final WidgetsKitTypeTableCellPayloadDto createFromParcel(Parcel parcel) {
            WidgetsKitTextBlockDto createFromParcel = parcel.readInt() == 0 ? null : WidgetsKitTextBlockDto.CREATOR.createFromParcel(parcel);
            WidgetsKitTextBlockDto createFromParcel2 = parcel.readInt() == 0 ? null : WidgetsKitTextBlockDto.CREATOR.createFromParcel(parcel);
            // The recorded class name is resolved with this class's loader. A Parcelable of an
            // unexpected type fails at the cast that follows.
            Parcelable readParcelable = parcel.readParcelable(WidgetsKitTypeTableCellPayloadDto.class.getClassLoader());
            WidgetsKitImageBlockDto widgetsKitImageBlockDto = (WidgetsKitImageBlockDto) readParcelable;
            Parcelable readParcelable2 = parcel.readParcelable(WidgetsKitTypeTableCellPayloadDto.class.getClassLoader());
            // userStack is read last, after its flag, mirroring the write order. Any change in
            // order on either side would misalign every later field.
            return new WidgetsKitTypeTableCellPayloadDto(createFromParcel, createFromParcel2, widgetsKitImageBlockDto, (WidgetsKitActionDto) readParcelable2, parcel.readInt() == 0 ? null : WidgetsKitUserStackBasePayloadDto.CREATOR.createFromParcel(parcel));
        }

        @Override // android.os.Parcelable.Creator
        public final WidgetsKitTypeTableCellPayloadDto[] newArray(int size) {
            // The new array starts with all elements null.
            return new WidgetsKitTypeTableCellPayloadDto[size];
        }
    }
}
