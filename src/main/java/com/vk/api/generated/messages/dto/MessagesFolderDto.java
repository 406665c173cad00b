/*
 * Holds a conversation folder's id and name for Gson mapping and Android parceling. writeToParcel
 * writes id then name, and Creator reads them back in that order, casting them to Integer and
 * String. Equality, hash and text form all cover both fields, and each field may be null.
 */
package com.vk.api.generated.messages.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A folder of conversations.
 */
public final class MessagesFolderDto implements Parcelable {
    public static final Parcelable.Creator<MessagesFolderDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Integer id;

    @SerializedName("name")
    private final String name;

    public MessagesFolderDto(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MessagesFolderDto)) {
            return false;
        }
        MessagesFolderDto dto = (MessagesFolderDto) other;
        // areEqual from the Kotlin runtime treats two nulls as equal, and null against a value as
        // unequal.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.name, dto.name);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Folder id 4 with a null name hashes to (0*31+4)*31+0 = 124. Changing the order of fields
        // in this method changes every hash.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.name == null ? 0 : this.name.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "MessagesFolderDto(id=" + this.id + ", name=" + this.name + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeValue(this.name);
    }

    public static final class Creator implements Parcelable.Creator<MessagesFolderDto> {
        @Override
        public MessagesFolderDto createFromParcel(Parcel parcel) {
            // The class loader of this type is handed to each readValue call below.
            ClassLoader loader = MessagesFolderDto.class.getClassLoader();
            return new MessagesFolderDto((Integer) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        /**
         * Android calls newArray when it rebuilds an array of this type from a Parcel.
         */
        @Override
        public MessagesFolderDto[] newArray(int size) {
            return new MessagesFolderDto[size];
        }
    }
}
