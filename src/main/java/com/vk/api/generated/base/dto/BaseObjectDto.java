/*
 * Holds a generic object's id and title, both nullable, as the API returns them; Gson fills the
 * fields and nothing in the class changes them. Equality needs both values to match, and the hash
 * folds both with 31. The Parcel round trip writes and reads id before title.
 */
package com.vk.api.generated.base.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * An object with an id and a title.
 */
public final class BaseObjectDto implements Parcelable {
    public static final Parcelable.Creator<BaseObjectDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Integer id;

    @SerializedName("title")
    private final String title;

    public BaseObjectDto(Integer id, String title) {
        this.id = id;
        this.title = title;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BaseObjectDto)) {
            return false;
        }
        BaseObjectDto dto = (BaseObjectDto) other;
        // Through Intrinsics.areEqual, a null id equals only another null id.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.title, dto.title);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // For id = 3 and title "A": 3, then 3 * 31 + 65 = 158.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BaseObjectDto(id=" + this.id + ", title=" + this.title + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        // writeValue tags the String, so readValue returns it as a String, ready for the cast in
        // createFromParcel.
        parcel.writeValue(this.title);
    }

    public static final class Creator implements Parcelable.Creator<BaseObjectDto> {
        @Override
        public BaseObjectDto createFromParcel(Parcel parcel) {
            ClassLoader loader = BaseObjectDto.class.getClassLoader();
            // The reads mirror the writes: first an Integer or null, then a String or null.
            return new BaseObjectDto((Integer) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public BaseObjectDto[] newArray(int size) {
            return new BaseObjectDto[size];
        }
    }
}
