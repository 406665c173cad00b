/*
 * Holds an interest as three strings (id, label and emoji) and moves it between JSON, the stream
 * serializer and Android parcels. The JSON constructor passes label and emoji through TextDecoder
 * before storing them, while the plain constructor stores its arguments as given. serializeTo
 * writes id, label and emoji in that order, and CREATOR reads them back in the same order, so the
 * two sides must change together. Parcel writing and describeContents go through the serializer's
 * default implementations.
 */
package com.vk.dto.interests;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import xsna.TextDecoder;

public final class Interest implements Serializer.StreamParcelable {

    public final String id;
    public final String label;
    public final String emoji;

    public Interest(String id, String label, String emoji) {
        this.id = id;
        this.label = label;
        this.emoji = emoji;
    }

    /**
     * All three keys are required: getString throws JSONException when one is missing, so no
     * partly filled Interest is built. The id is stored as read, without decoding.
     */
    public Interest(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.label = TextDecoder.decodeLabel(json.getString("label"));
        this.emoji = TextDecoder.decodeEmoji(json.getString("emoji"));
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(this.id);
        serializer.writeString(this.label);
        serializer.writeString(this.emoji);
    }

    public final String getEmoji() {
        return this.emoji;
    }

    public final String getId() {
        return this.id;
    }

    public final String getLabel() {
        return this.label;
    }

    @Override // com.vk.core.serialize.Serializer.StreamParcelable
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Interest)) {
            return false;
        }
        Interest interest = (Interest) other;
        if (!Intrinsics.areEqual(this.id, interest.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, interest.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.emoji, interest.emoji)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the three field hashes with the factor 31, in the same order that equals compares
     * them, so equal interests always hash alike.
     */
    public int hashCode() {
        int idHash = this.id.hashCode();
        return ((idHash * 31) + this.label.hashCode()) * 31 + this.emoji.hashCode();
    }

    public String toString() {
        // Leaves out emoji, so two interests that differ only in emoji print the same text, for
        // example "7 - Music".
        return this.id + " - " + this.label;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion companion = new Companion(null);

    public static final Serializer.Creator<Interest> CREATOR = new Serializer.Creator<Interest>() {
        @Override // com.vk.core.serialize.Serializer.Creator
        public Interest createFromSerializer(Serializer s) {
            // A null read for any of the three strings becomes an empty string, so an Interest
            // rebuilt from the serializer never holds a null field.
            String string = s.readString();
            if (string == null) {
                string = "";
            }
            String label = s.readString();
            if (label == null) {
                label = "";
            }
            String emoji = s.readString();
            return new Interest(string, label, emoji == null ? "" : emoji);
        }

        @Override // com.vk.core.serialize.Serializer.Creator
        public Interest[] newArray(int size) {
            return new Interest[size];
        }
    };
}
