/*
 * Immutable value holding a group's title, description, link and three photo links.
 * Companion.fromJson builds it from JSON, with each field null when its key is absent. CREATOR
 * builds it from a Serializer stream. serializeTo writes the six strings in a fixed order that
 * CREATOR reads back by position, so reordering either side shifts values into the wrong fields.
 * equals and hashCode cover all six fields and treat nulls as equal values.
 */
package com.vk.dto.discover.carousel.classifieds;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.vk.core.extensions.JsonKt;

public final class GroupDescription implements Serializer.StreamParcelable {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<GroupDescription> CREATOR = new Serializer.Creator<GroupDescription>() {
        @Override
        public GroupDescription createFromSerializer(Serializer serializer) {
            // Positional reads: title, description, url, then the three photos, matching
            // serializeTo.
            return new GroupDescription(serializer.readString(), serializer.readString(), serializer.readString(), serializer.readString(), serializer.readString(), serializer.readString());
        }

        @Override
        public GroupDescription[] newArray(int size) {
            return new GroupDescription[size];
        }
    };
    public final String description;
    public final String photo100;
    public final String photo200;
    public final String photo50;
    public final String title;
    public final String url;

    public static final class Companion {
        public Companion() {
        }

        public final GroupDescription fromJson(JSONObject jSONObject) {
            // The JSON key "name" fills the title; arguments follow the constructor's order.
            return new GroupDescription(JsonKt.optStringOrNull(jSONObject, "name"), JsonKt.optStringOrNull(jSONObject, "description"), JsonKt.optStringOrNull(jSONObject, "url"), JsonKt.optStringOrNull(jSONObject, "photo_50"), JsonKt.optStringOrNull(jSONObject, "photo_100"), JsonKt.optStringOrNull(jSONObject, "photo_200"));
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public GroupDescription(String title, String description, String url, String photo50, String photo100, String photo200) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.photo50 = photo50;
        this.photo100 = photo100;
        this.photo200 = photo200;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(this.title);
        serializer.writeString(this.description);
        serializer.writeString(this.url);
        serializer.writeString(this.photo50);
        serializer.writeString(this.photo100);
        serializer.writeString(this.photo200);
    }

    @Override
    public int describeContents() {
        // Both Parcelable methods hand off to the StreamParcelable defaults, which route through
        // serializeTo.
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GroupDescription)) {
            return false;
        }
        GroupDescription groupDescription = (GroupDescription) obj;
        // areEqual is null-safe, so two null titles count as equal and the check moves on.
        if (!Intrinsics.areEqual(this.title, groupDescription.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, groupDescription.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, groupDescription.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo50, groupDescription.photo50)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo100, groupDescription.photo100)) {
            return false;
        }
        return Intrinsics.areEqual(this.photo200, groupDescription.photo200);
    }

    public final String getPhoto100() {
        return this.photo100;
    }

    public final String getPhoto200() {
        return this.photo200;
    }

    public final String getPhoto50() {
        return this.photo50;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public int hashCode() {
        String str = this.title;
        int lastHash = 0;
        // Folds the six fields with multiplier 31, with null counting as 0. Int arithmetic wraps
        // on overflow. Example: with only title set, the result is the title's hash times 31^5
        // (28629151). With every field null, the result is 0.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.description;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.url;
        int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.photo50;
        int hashCode4 = (hashCode3 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.photo100;
        int hashCode5 = (hashCode4 + (str5 == null ? 0 : str5.hashCode())) * 31;
        String str6 = this.photo200;
        if (str6 != null) {
            lastHash = str6.hashCode();
        }
        // The last field is added without a further multiplication by 31.
        return hashCode5 + lastHash;
    }

    @Override
    public String toString() {
        String str = this.title;
        String str2 = this.description;
        String str3 = this.url;
        String str4 = this.photo50;
        String str5 = this.photo100;
        String str6 = this.photo200;
        return "GroupDescription(title=" + str + ", description=" + str2 + ", url=" + str3 + ", photo50=" + str4 + ", photo100=" + str5 + ", photo200=" + str6 + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, flags);
    }
}
