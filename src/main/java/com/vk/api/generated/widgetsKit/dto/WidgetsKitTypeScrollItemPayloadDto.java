/*
 * Holds the optional title, description, image, action and badge of one item in a scrollable
 * collection. Gson fills it from JSON by the keys in the annotations, and Android passes it
 * between components as a Parcel. Every field is final and may be null, and the no-argument
 * constructor leaves all five unset. A Parcel carries no field names, so writeToParcel and
 * ScrollItemPayloadDtoCreator.createFromParcel must handle the fields in the same order and with
 * the same null encoding. equals, hashCode and toString all cover the same five fields.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * Пэйлоад для элемента скроллируемой коллекции.
 */
public final class WidgetsKitTypeScrollItemPayloadDto implements Parcelable {
    /**
     * Android finds the unparcelling factory through a public static field named CREATOR, so this
     * field's name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<WidgetsKitTypeScrollItemPayloadDto> CREATOR = new ScrollItemPayloadDtoCreator();

    /**
     * Gson reads and writes the JSON key given here, not the Java field name, so renaming the
     * field does not change the wire format.
     */
    @SerializedName("title")
    private final WidgetsKitTextBlockDto title;

    @SerializedName("description")
    private final WidgetsKitTextBlockDto description;

    @SerializedName("image")
    private final WidgetsKitImageBlockDto image;

    @SerializedName("action")
    private final WidgetsKitActionDto action;

    @SerializedName("badge")
    private final WidgetsKitBaseBadgeDto badge;

    public WidgetsKitTypeScrollItemPayloadDto() {
        // 31 is binary 11111, so all five mask bits (1, 2, 4, 8, 16) are set and every field ends
        // up null. The trailing null marker only makes this signature distinct from the
        // five-argument one.
        this(null, null, null, null, null, 31, null);
    }

    public WidgetsKitTypeScrollItemPayloadDto(WidgetsKitTextBlockDto title, WidgetsKitTextBlockDto description, WidgetsKitImageBlockDto image, WidgetsKitActionDto action, WidgetsKitBaseBadgeDto badge) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.action = action;
        this.badge = badge;
    }

    // Each set bit of mask replaces the matching argument with null
    public WidgetsKitTypeScrollItemPayloadDto(WidgetsKitTextBlockDto title, WidgetsKitTextBlockDto description, WidgetsKitImageBlockDto image, WidgetsKitActionDto action, WidgetsKitBaseBadgeDto badge, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 5 (1 + 4) nulls title and image and keeps description, action and badge as
        // passed.
        this((mask & 1) != 0 ? null : title,
                (mask & 2) != 0 ? null : description,
                (mask & 4) != 0 ? null : image,
                (mask & 8) != 0 ? null : action,
                (mask & 16) != 0 ? null : badge);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // 0 means the flattened content holds no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetsKitTypeScrollItemPayloadDto)) {
            return false;
        }
        WidgetsKitTypeScrollItemPayloadDto widgetsKitTypeScrollItemPayloadDto = (WidgetsKitTypeScrollItemPayloadDto) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the first
        // value, so fields that are unset on both sides still match.
        return Intrinsics.areEqual(this.title, widgetsKitTypeScrollItemPayloadDto.title) && Intrinsics.areEqual(this.description, widgetsKitTypeScrollItemPayloadDto.description) && Intrinsics.areEqual(this.image, widgetsKitTypeScrollItemPayloadDto.image) && Intrinsics.areEqual(this.action, widgetsKitTypeScrollItemPayloadDto.action) && Intrinsics.areEqual(this.badge, widgetsKitTypeScrollItemPayloadDto.badge);
    }

    @Override
    public int hashCode() {
        WidgetsKitTextBlockDto widgetsKitTextBlockDto = this.title;
        // Each step adds the next field's hash to the running value, and every step but the last
        // multiplies by 31. A null field adds 0, so a payload with every field null hashes to 0.
        // Reordering the fields changes every hash.
        int hashCode = (widgetsKitTextBlockDto == null ? 0 : widgetsKitTextBlockDto.hashCode()) * 31;
        WidgetsKitTextBlockDto widgetsKitTextBlockDto2 = this.description;
        int hashCode2 = (hashCode + (widgetsKitTextBlockDto2 == null ? 0 : widgetsKitTextBlockDto2.hashCode())) * 31;
        WidgetsKitImageBlockDto widgetsKitImageBlockDto = this.image;
        int hashCode3 = (hashCode2 + (widgetsKitImageBlockDto == null ? 0 : widgetsKitImageBlockDto.hashCode())) * 31;
        WidgetsKitActionDto widgetsKitActionDto = this.action;
        int hashCode4 = (hashCode3 + (widgetsKitActionDto == null ? 0 : widgetsKitActionDto.hashCode())) * 31;
        WidgetsKitBaseBadgeDto widgetsKitBaseBadgeDto = this.badge;
        return hashCode4 + (widgetsKitBaseBadgeDto != null ? widgetsKitBaseBadgeDto.hashCode() : 0);
    }

    @Override
    public String toString() {
        WidgetsKitTextBlockDto widgetsKitTextBlockDto = this.title;
        WidgetsKitTextBlockDto widgetsKitTextBlockDto2 = this.description;
        WidgetsKitImageBlockDto widgetsKitImageBlockDto = this.image;
        WidgetsKitActionDto widgetsKitActionDto = this.action;
        WidgetsKitBaseBadgeDto widgetsKitBaseBadgeDto = this.badge;
        return "WidgetsKitTypeScrollItemPayloadDto(title=" + widgetsKitTextBlockDto + ", description=" + widgetsKitTextBlockDto2 + ", image=" + widgetsKitImageBlockDto + ", action=" + widgetsKitActionDto + ", badge=" + widgetsKitBaseBadgeDto + ")";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        WidgetsKitTextBlockDto widgetsKitTextBlockDto = this.title;
        if (widgetsKitTextBlockDto == null) {
            // This int is a presence flag. 0 means null and nothing follows; 1 is followed by the
            // block's own data. createFromParcel reads the flag first to decide whether to read
            // anything more.
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            widgetsKitTextBlockDto.writeToParcel(dest, flags);
        }
        WidgetsKitTextBlockDto widgetsKitTextBlockDto2 = this.description;
        if (widgetsKitTextBlockDto2 == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            widgetsKitTextBlockDto2.writeToParcel(dest, flags);
        }
        // image and action skip the int flag. writeParcelable writes a class name, or a null
        // marker, before the content, so the reader must call readParcelable at exactly this
        // position.
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.action, flags);
        WidgetsKitBaseBadgeDto widgetsKitBaseBadgeDto = this.badge;
        if (widgetsKitBaseBadgeDto == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            widgetsKitBaseBadgeDto.writeToParcel(dest, flags);
        }
    }

    public static final class ScrollItemPayloadDtoCreator implements Parcelable.Creator<WidgetsKitTypeScrollItemPayloadDto> {
        @Override // android.os.Parcelable.Creator
        public final WidgetsKitTypeScrollItemPayloadDto createFromParcel(Parcel parcel) {
            WidgetsKitTextBlockDto createFromParcel = parcel.readInt() == 0 ? null : WidgetsKitTextBlockDto.CREATOR.createFromParcel(parcel);
            WidgetsKitTextBlockDto createFromParcel2 = parcel.readInt() == 0 ? null : WidgetsKitTextBlockDto.CREATOR.createFromParcel(parcel);
            // The class name that writeParcelable recorded is resolved through this class's
            // loader. The cast on the next line throws ClassCastException if the Parcel holds a
            // different Parcelable type.
            Parcelable readParcelable = parcel.readParcelable(WidgetsKitTypeScrollItemPayloadDto.class.getClassLoader());
            WidgetsKitImageBlockDto widgetsKitImageBlockDto = (WidgetsKitImageBlockDto) readParcelable;
            Parcelable readParcelable2 = parcel.readParcelable(WidgetsKitTypeScrollItemPayloadDto.class.getClassLoader());
            // The badge is read last, after its presence flag, matching the write order. Reading
            // any field out of order would shift every later read.
            return new WidgetsKitTypeScrollItemPayloadDto(createFromParcel, createFromParcel2, widgetsKitImageBlockDto, (WidgetsKitActionDto) readParcelable2, parcel.readInt() == 0 ? null : WidgetsKitBaseBadgeDto.CREATOR.createFromParcel(parcel));
        }

        @Override // android.os.Parcelable.Creator
        public final WidgetsKitTypeScrollItemPayloadDto[] newArray(int size) {
            // Returns an array filled with nulls for the Parcel machinery to fill.
            return new WidgetsKitTypeScrollItemPayloadDto[size];
        }
    }
}
