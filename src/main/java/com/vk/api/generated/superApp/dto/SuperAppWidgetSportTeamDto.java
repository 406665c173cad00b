/*
 * Describes a sports team for a widget by an optional name, description and list of images, mapped
 * by Gson from the JSON keys in the annotations. writeToParcel writes the two strings directly,
 * then the icon list behind a presence marker, followed by its size and each image through
 * writeParcelable. ParcelCreator reads back the same sequence: it rebuilds a null list when the
 * marker is 0 and otherwise loads each image with this class's class loader.
 * SuperAppWidgetSportMatchDto writes two of these in a row, so this layout is part of that class's
 * parcel as well.
 */
package com.vk.api.generated.superApp.dto;

import android.os.Parcelable;

public final class SuperAppWidgetSportTeamDto implements Parcelable {
    @com.google.gson.annotations.SerializedName("name")
    private final java.lang.String name;

    @com.google.gson.annotations.SerializedName("description")
    private final java.lang.String description;

    @com.google.gson.annotations.SerializedName("icons")
    private final java.util.List<com.vk.api.generated.base.dto.BaseImageDto> icons;

    public SuperAppWidgetSportTeamDto() {
        // 7 is binary 111, one bit per field, so name, description and icons all start null.
        this(null, null, null, 7, null);
    }

    public SuperAppWidgetSportTeamDto(java.lang.String name, java.lang.String description,
            java.util.List<com.vk.api.generated.base.dto.BaseImageDto> icons) {
        this.name = name;
        this.description = description;
        this.icons = icons;
    }

    // Each bit set in flags replaces the matching argument with null.
    public SuperAppWidgetSportTeamDto(java.lang.String name, java.lang.String description,
            java.util.List<com.vk.api.generated.base.dto.BaseImageDto> icons, int flags,
            kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 clears name, 2 clears description and 4 clears icons. For example, flags 4 keeps
        // both strings and sets icons to null.
        this((flags & 1) != 0 ? null : name, (flags & 2) != 0 ? null : description, (flags & 4) != 0 ? null : icons);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        // The marker separates a null list from an empty one: null writes 0 alone, while an empty
        // list writes 1 then size 0, and createFromParcel restores each as it was.
        if(icons == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(icons.size());
            // writeParcelable records each image's class along with its data, which lets
            // readParcelable rebuild it without a CREATOR being named here.
            for(com.vk.api.generated.base.dto.BaseImageDto it : icons) dest.writeParcelable(it, flags);
        }
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if(this == o) return true;
        if(!(o instanceof SuperAppWidgetSportTeamDto)) return false;
        SuperAppWidgetSportTeamDto other = (SuperAppWidgetSportTeamDto) o;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(name, other.name)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(description, other.description)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(icons, other.icons)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (description == null ? 0 : description.hashCode());
        // icons contributes its List hash, which depends on each image's hashCode and on element
        // order.
        result = 31 * result + (icons == null ? 0 : icons.hashCode());
        return result;
    }

    @Override
    public java.lang.String toString() {
        java.lang.String result = "";
        result += "name=" + name + ", ";
        result += "description=" + description + ", ";
        result += "icons=" + icons;
        return "SuperAppWidgetSportTeamDto(" + result + ")";
    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator<com.vk.api.generated.superApp.dto.SuperAppWidgetSportTeamDto> {
        @Override
        public final com.vk.api.generated.superApp.dto.SuperAppWidgetSportTeamDto createFromParcel(
                android.os.Parcel source) {
            java.lang.String name = source.readString();
            java.lang.String description = source.readString();
            java.util.ArrayList<com.vk.api.generated.base.dto.BaseImageDto> icons;
            // A 0 marker means no size or elements follow for this field.
            if (source.readInt() == 0) {
                icons = null;
            } else {
                int size = source.readInt();
                icons = new java.util.ArrayList<>(size);
                for (int i = 0; i != size; i++) {
                    // readParcelable needs a class loader to find each image's class by the name
                    // that was written. This class's loader is used, so it must be able to see
                    // BaseImageDto.
                    icons.add(source.readParcelable(SuperAppWidgetSportTeamDto.class.getClassLoader()));
                }
            }
            return new SuperAppWidgetSportTeamDto(
                name, 
                description, 
                icons
            );
        }

        @Override
        public final com.vk.api.generated.superApp.dto.SuperAppWidgetSportTeamDto[] newArray(int size) {
            return new SuperAppWidgetSportTeamDto[size];
        }
    }

    public static final android.os.Parcelable.Creator<com.vk.api.generated.superApp.dto.SuperAppWidgetSportTeamDto> CREATOR = new ParcelCreator();
}
