/*
 * Holds the four base fields of a widget payload, and moves them through a Parcel or builds them
 * from a payload's JSON. writeToParcel and createFromParcel must keep the same order: track code,
 * header type as its ordinal, icon block, then weight. fromJson gives each field a fallback, so a
 * payload missing all four still yields an object with null, NONE, null and null.
 */
package com.vk.superapp.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * The fields every widget payload carries: the track code, the header's right image, an extra
 * header icon and the widget's weight in the list.
 */
public final class WidgetBasePayload implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild the payload from a Parcel.
     */
    public static final Creator CREATOR = new Creator();

    private final String trackCode;
    private final HeaderRightImageType headerRightImageType;
    private final AdditionalHeaderIconBlock additionalHeaderIconBlock;
    /**
     * Boxed, so a missing weight stays null instead of becoming 0.
     */
    private final Float weight;

    public WidgetBasePayload(String trackCode, HeaderRightImageType headerRightImageType,
                             AdditionalHeaderIconBlock additionalHeaderIconBlock, Float weight) {
        this.trackCode = trackCode;
        this.headerRightImageType = headerRightImageType;
        this.additionalHeaderIconBlock = additionalHeaderIconBlock;
        this.weight = weight;
    }

    public String getTrackCode() {
        return trackCode;
    }

    public HeaderRightImageType getHeaderRightImageType() {
        return headerRightImageType;
    }

    public AdditionalHeaderIconBlock getAdditionalHeaderIconBlock() {
        return additionalHeaderIconBlock;
    }

    public Float getWeight() {
        return weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trackCode);
        // The type is written as its ordinal, so reordering or inserting HeaderRightImageType
        // constants changes what an already written parcel reads back.
        dest.writeInt(headerRightImageType.ordinal());
        dest.writeParcelable(additionalHeaderIconBlock, flags);
        // writeValue tags the value's type, which lets a null weight pass through and come back as
        // null.
        dest.writeValue(weight);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WidgetBasePayload)) return false;
        WidgetBasePayload that = (WidgetBasePayload) other;
        return Objects.equals(trackCode, that.trackCode) && headerRightImageType == that.headerRightImageType
                && Objects.equals(additionalHeaderIconBlock, that.additionalHeaderIconBlock) && Objects.equals(weight, that.weight);
    }

    @Override
    public int hashCode() {
        return Objects.hash(trackCode, headerRightImageType, additionalHeaderIconBlock, weight);
    }

    @Override
    public String toString() {
        return "WidgetBasePayload(trackCode=" + trackCode + ", headerRightImageType=" + headerRightImageType
                + ", additionalHeaderIconBlock=" + additionalHeaderIconBlock + ", weight=" + weight + ")";
    }

    public static final class Creator implements Parcelable.Creator<WidgetBasePayload> {
        @Override
        public WidgetBasePayload createFromParcel(Parcel source) {
            String trackCode = source.readString();
            // Indexes values() with the ordinal that writeToParcel wrote; for CHEVRON that is 2.
            HeaderRightImageType type = HeaderRightImageType.values()[source.readInt()];
            AdditionalHeaderIconBlock block = source.readParcelable(AdditionalHeaderIconBlock.class.getClassLoader());
            Float weight = (Float) source.readValue(Float.class.getClassLoader());
            return new WidgetBasePayload(trackCode, type, block, weight);
        }

        @Override
        public WidgetBasePayload[] newArray(int size) {
            return new WidgetBasePayload[size];
        }

        /**
         * Reads the base fields from a widget's payload object: "track_code", "header_right_type",
         * "additional_header_icon" and "weight" (absent gives null).
         */
        public WidgetBasePayload fromJson(JSONObject json) throws JSONException {
            // A missing key gives a null track code instead of an empty string.
            String trackCode = json.optString("track_code", null);
            // A missing type reads as an empty string, which matches no constant and so gives
            // NONE. Case is ignored, so "chevron" gives CHEVRON.
            HeaderRightImageType type = HeaderRightImageType.parse(json.optString("header_right_type"));
            JSONObject icon = json.optJSONObject("additional_header_icon");
            AdditionalHeaderIconBlock block = icon == null ? null : AdditionalHeaderIconBlock.CREATOR.fromJson(icon);
            // has checks for the key first, so a present weight of 1.5 becomes 1.5f while an
            // absent one stays null. For a value that is not a number, optDouble gives NaN.
            Float weight = json.has("weight") ? (float) json.optDouble("weight") : null;
            return new WidgetBasePayload(trackCode, type, block, weight);
        }
    }
}
