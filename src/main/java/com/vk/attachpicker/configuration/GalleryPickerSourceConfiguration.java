/*
 * Carries two boolean flags describing how the gallery picker was opened, and passes them between
 * Android components as a Parcelable. writeToParcel stores the flags as ints in a fixed order, and
 * CREATOR reads them back in that same order. The no-argument constructor gives both flags false
 * through the bitmask constructor. equals and hashCode both compare only the two flags, so two
 * instances with the same flags are interchangeable.
 */
package com.vk.attachpicker.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GalleryPickerSourceConfiguration implements Parcelable {
    public static final Parcelable.Creator<GalleryPickerSourceConfiguration> CREATOR = new Parcelable.Creator<GalleryPickerSourceConfiguration>() {
        @Override // android.os.Parcelable.Creator
        public final GalleryPickerSourceConfiguration createFromParcel(Parcel parcel) {
            // Reads isPhotoFlowRedesign first and isFromAlbumCreation second, matching the write
            // order; any nonzero int counts as true.
            return new GalleryPickerSourceConfiguration(parcel.readInt() != 0, parcel.readInt() != 0);
        }

        @Override // android.os.Parcelable.Creator
        public final GalleryPickerSourceConfiguration[] newArray(int size) {
            return new GalleryPickerSourceConfiguration[size];
        }
    };
    public final boolean isPhotoFlowRedesign;
    public final boolean isFromAlbumCreation;

    public GalleryPickerSourceConfiguration() {
        // Mask 3 sets both bits, so the bitmask constructor replaces both arguments with false.
        this(false, false, 3, null);
    }

    public GalleryPickerSourceConfiguration(boolean isPhotoFlowRedesign, boolean isFromAlbumCreation) {
        this.isPhotoFlowRedesign = isPhotoFlowRedesign;
        this.isFromAlbumCreation = isFromAlbumCreation;
    }

    /**
     * Each set bit in i replaces the matching argument with false: bit 1 covers
     * isPhotoFlowRedesign and bit 2 covers isFromAlbumCreation. For example, i = 2 with (true,
     * true) gives (true, false).
     */
    public GalleryPickerSourceConfiguration(boolean isPhotoFlowRedesign, boolean isFromAlbumCreation, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? false : isPhotoFlowRedesign, (i & 2) != 0 ? false : isFromAlbumCreation);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public final boolean getIsPhotoFlowRedesign() {
        return this.isPhotoFlowRedesign;
    }

    public final boolean getIsFromAlbumCreation() {
        return this.isFromAlbumCreation;
    }

    /**
     * Returns true for the same reference, or for another instance whose two flags both match.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof GalleryPickerSourceConfiguration)) {
                return false;
            }
            GalleryPickerSourceConfiguration galleryPickerSourceConfiguration = (GalleryPickerSourceConfiguration) obj;
            if (this.isPhotoFlowRedesign != galleryPickerSourceConfiguration.isPhotoFlowRedesign || this.isFromAlbumCreation != galleryPickerSourceConfiguration.isFromAlbumCreation) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Combines the flags as first * 31 + second, with true counted as 1: (true, false) gives
        // 31, (false, true) gives 1 and (true, true) gives 32. Equal objects always share a hash.
        int hashCode = this.isPhotoFlowRedesign ? 1 : 0;
        return (hashCode * 31) + (this.isFromAlbumCreation ? 1 : 0);
    }

    public String toString() {
        return "GalleryPickerSourceConfiguration(isPhotoFlowRedesign=" + this.isPhotoFlowRedesign + ", isFromAlbumCreation=" + this.isFromAlbumCreation + ")";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // Writes 1 or 0 per flag; changing this order requires the same change in
        // createFromParcel.
        parcel.writeInt(this.isPhotoFlowRedesign ? 1 : 0);
        parcel.writeInt(this.isFromAlbumCreation ? 1 : 0);
    }
}
