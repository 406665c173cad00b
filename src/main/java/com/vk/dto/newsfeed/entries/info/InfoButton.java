/*
 * Value object holding one button text. Companion.fromJson builds it from JSON, and serializeTo
 * and CREATOR write and read it as a single string through a Serializer stream. Parcel writing and
 * describeContents delegate to the Serializer.StreamParcelable default implementations.
 */
package com.vk.dto.newsfeed.entries.info;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InfoButton implements Serializer.StreamParcelable {
    public final String text;
    public static final Companion companion = new Companion(null);
    public static final Serializer.Creator<InfoButton> CREATOR = new Serializer.Creator<InfoButton>() {
        @Override
        public InfoButton createFromSerializer(Serializer serializer) {
            return new InfoButton(serializer.readString());
        }

        @Override
        public InfoButton[] newArray(int i) {
            return new InfoButton[i];
        }
    };

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final InfoButton fromJson(JSONObject json) {
            // optString returns its default instead of null when "text" is missing, so a button
            // parsed here always has non-null text.
            return new InfoButton(json.optString("text"));
        }

        public Companion() {
        }
    }

    public InfoButton(String str) {
        this.text = str;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(this.text);
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Intrinsics.areEqual treats two null texts as equal.
        return (obj instanceof InfoButton) && Intrinsics.areEqual(this.text, ((InfoButton) obj).text);
    }

    @Override
    public int hashCode() {
        // Requires a non-null text, because it calls hashCode on the field directly, unlike
        // equals.
        return this.text.hashCode();
    }

    @Override
    public String toString() {
        return "InfoButton(text=" + this.text + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }
}
