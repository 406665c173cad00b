/*
 * Parcelable configuration for a gallery picker: two flags and an optional entry point saying
 * where the picker was opened. The no-argument constructor routes through the masked constructor,
 * which fills every value with its default. writeToParcel and ParcelCreator.createFromParcel share
 * one field order, so any field that is added or reordered must change in both together. equals
 * and hashCode compare all three values and allow a null entry point.
 */
package com.vk.gallerypicker.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GalleryPickerSourceConfiguration implements Parcelable {
    public static final Creator<GalleryPickerSourceConfiguration> CREATOR = new ParcelCreator();
    public final EntryPoint entryPoint;
    public final boolean isPhotoFlowRedesign;
    public final boolean isStoryPickerRedesign;

    public enum EntryPoint {
        PHOTO_FLOW,
        ALBUM,
        ALBUM_CREATION
    }

    public GalleryPickerSourceConfiguration(boolean isPhotoFlowRedesign, EntryPoint entryPoint, boolean isStoryPickerRedesign) {
        this.isPhotoFlowRedesign = isPhotoFlowRedesign;
        this.entryPoint = entryPoint;
        this.isStoryPickerRedesign = isStoryPickerRedesign;
    }

    // Each set bit in i replaces the matching argument with its default value.
    public GalleryPickerSourceConfiguration(boolean z, EntryPoint entryPoint, boolean z2, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // The defaults are false, null and false. Mask 7 sets all three bits, and it is the mask
        // the no-argument constructor passes.
        this((i & 1) != 0 ? false : z, (i & 2) != 0 ? null : entryPoint, (i & 4) != 0 ? false : z2);
    }

    public final EntryPoint getEntryPoint() {
        return this.entryPoint;
    }

    public final boolean isPhotoFlowRedesign() {
        return this.isPhotoFlowRedesign;
    }

    public final boolean isStoryPickerRedesign() {
        return this.isStoryPickerRedesign;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GalleryPickerSourceConfiguration)) {
            return false;
        }
        GalleryPickerSourceConfiguration galleryPickerSourceConfiguration = (GalleryPickerSourceConfiguration) obj;
        return this.isPhotoFlowRedesign == galleryPickerSourceConfiguration.isPhotoFlowRedesign && this.entryPoint == galleryPickerSourceConfiguration.entryPoint && this.isStoryPickerRedesign == galleryPickerSourceConfiguration.isStoryPickerRedesign;
    }

    /**
     * Booleans count as 1 or 0 and a null entry point counts as 0. For (true, null, false) the
     * result is (1 * 31 + 0) * 31 + 0 = 961.
     */
    public int hashCode() {
        boolean z = this.isPhotoFlowRedesign;
        int i = 0;
        if (z) {
            i = 1;
        }
        int i2 = i * 31;
        EntryPoint entryPoint = this.entryPoint;
        int hashCode = (i2 + (entryPoint != null ? entryPoint.hashCode() : 0)) * 31;
        boolean z2 = this.isStoryPickerRedesign;
        if (z2) {
            z2 = true;
        }
        return hashCode + (z2 ? 1 : 0);
    }

    public String toString() {
        return "GalleryPickerSourceConfiguration(isPhotoFlowRedesign=" + this.isPhotoFlowRedesign + ", entryPoint=" + this.entryPoint + ", isStoryPickerRedesign=" + this.isStoryPickerRedesign + ")";
    }

    /**
     * The layout is an int flag, an int presence marker, the enum name only when present, then an
     * int flag. For example, (true, ALBUM, false) writes 1, 1, "ALBUM", 0.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.isPhotoFlowRedesign ? 1 : 0);
        EntryPoint entryPoint = this.entryPoint;
        if (entryPoint == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(entryPoint.name());
        }
        parcel.writeInt(this.isStoryPickerRedesign ? 1 : 0);
    }

    public static final class ParcelCreator implements Creator<GalleryPickerSourceConfiguration> {
        public GalleryPickerSourceConfiguration createFromParcel(Parcel parcel) {
            boolean z = true;
            boolean z2 = parcel.readInt() != 0;
            // The presence marker decides whether a name follows. valueOf throws
            // IllegalArgumentException if the stored name matches no constant.
            EntryPoint entryPoint = parcel.readInt() == 0 ? null : EntryPoint.valueOf(parcel.readString());
            // Read third, matching the last int written by writeToParcel.
            if (parcel.readInt() == 0) {
                z = false;
            }
            return new GalleryPickerSourceConfiguration(z2, entryPoint, z);
        }

        public GalleryPickerSourceConfiguration[] newArray(int i) {
            return new GalleryPickerSourceConfiguration[i];
        }
    }

    public GalleryPickerSourceConfiguration() {
        // 7 is bits 1, 2 and 4; the trailing null is the marker argument.
        this(false, null, false, 7, null);
    }
}
