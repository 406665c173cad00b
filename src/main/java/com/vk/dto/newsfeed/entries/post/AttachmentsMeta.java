/*
 * Describes how a post's attachments are laid out: a primary mode (single, grid or carousel), a
 * carousel aspect ratio and a carousel layout style. Companion.parse builds it from JSON, filling
 * in defaults for the ratio and layout. serializeTo and CREATOR write and read the three fields in
 * the fixed order mode, ratio, layout. equals and hashCode compare all three fields by value.
 */
package com.vk.dto.newsfeed.entries.post;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import java.util.Locale;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AttachmentsMeta implements Serializer.StreamParcelable {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<AttachmentsMeta> CREATOR = new Serializer.Creator<AttachmentsMeta>() {
        @Override
        public final AttachmentsMeta createFromSerializer(Serializer s) {
            // Reads in the same order as serializeTo; both enums travel as Serializable values and
            // are cast back.
            return new AttachmentsMeta((PrimaryMode) s.readSerializable(), s.readFloat(), (CarouselLayout) s.readSerializable());
        }

        @Override
        public final AttachmentsMeta[] newArray(int size) {
            return new AttachmentsMeta[size];
        }
    };
    public final CarouselLayout carouselLayout;
    public final float carouselRatio;
    public final PrimaryMode primaryMode;

    public AttachmentsMeta(PrimaryMode primaryMode, float carouselRatio, CarouselLayout carouselLayout) {
        this.primaryMode = primaryMode;
        this.carouselRatio = carouselRatio;
        this.carouselLayout = carouselLayout;
    }

    @Override
    public final void serializeTo(Serializer s) {
        s.writeSerializable(this.primaryMode);
        s.writeFloat(this.carouselRatio);
        s.writeSerializable(this.carouselLayout);
    }

    public final CarouselLayout getCarouselLayout() {
        return this.carouselLayout;
    }

    public final float getCarouselRatio() {
        return this.carouselRatio;
    }

    public final PrimaryMode getPrimaryMode() {
        return this.primaryMode;
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AttachmentsMeta)) {
            return false;
        }
        AttachmentsMeta attachmentsMeta = (AttachmentsMeta) other;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, which
        // matches Float.hashCode.
        return this.primaryMode == attachmentsMeta.primaryMode && Float.compare(this.carouselRatio, attachmentsMeta.carouselRatio) == 0 && this.carouselLayout == attachmentsMeta.carouselLayout;
    }

    public int hashCode() {
        // Calls hashCode on both enum fields directly, so it expects primaryMode and
        // carouselLayout to be non-null.
        return (((this.primaryMode.hashCode() * 31) + Float.hashCode(this.carouselRatio)) * 31) + this.carouselLayout.hashCode();
    }

    public String toString() {
        PrimaryMode primaryMode = this.primaryMode;
        float f = this.carouselRatio;
        CarouselLayout carouselLayout = this.carouselLayout;
        return "AttachmentsMeta(primaryMode=" + primaryMode + ", carouselRatio=" + f + ", carouselLayout=" + carouselLayout + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, dest, flags);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final AttachmentsMeta parse(JSONObject json) {
            // "primary_mode" has no default: a missing key gives an empty string, and valueOf
            // throws IllegalArgumentException. For example, "grid" becomes GRID. Locale.ROOT keeps
            // the uppercasing the same on every device locale.
            PrimaryMode primaryModeValueOf = PrimaryMode.valueOf(json.optString("primary_mode").toUpperCase(Locale.ROOT));
            // A missing ratio defaults to 1.0; for example, 1.5 from JSON is narrowed to 1.5f.
            float fOptDouble = (float) json.optDouble("carousel_ratio", 1.0d);
            // A missing layout falls back to ROUNDED; an unknown name such as "tall" makes valueOf
            // throw.
            CarouselLayout carouselLayoutValueOf = CarouselLayout.valueOf(json.optString("carousel_layout", "ROUNDED").toUpperCase(Locale.ROOT));
            return new AttachmentsMeta(primaryModeValueOf, fOptDouble, carouselLayoutValueOf);
        }
    }

    public enum PrimaryMode {
        SINGLE,
        GRID,
        CAROUSEL
    }

    public enum CarouselLayout {
        ROUNDED,
        WIDE
    }
}
