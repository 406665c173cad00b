/*
 * Holds an owner id and a post id that Gson reads from the annotated keys and that Android can
 * parcel. writeToParcel writes the owner as a nested parcelable followed by the post id as an int.
 * The nested Creator reads them back in the same order straight into the constructor. equals,
 * hashCode and toString each use both fields.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.id.UserId;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class ClassifiedsHideClassifiedsBottomExtensionResponseDto implements Parcelable {
    public static final Parcelable.Creator<ClassifiedsHideClassifiedsBottomExtensionResponseDto> CREATOR = new Creator();
    @SerializedName("owner_id")
    private final UserId ownerId;
    @SerializedName("post_id")
    private final int postId;

    public static final class Creator implements Parcelable.Creator<ClassifiedsHideClassifiedsBottomExtensionResponseDto> {
        @Override
        public final ClassifiedsHideClassifiedsBottomExtensionResponseDto createFromParcel(Parcel parcel) {
            // readParcelable is given this class's loader to resolve the UserId type, and its
            // result is cast because the call returns a general Parcelable.
            return new ClassifiedsHideClassifiedsBottomExtensionResponseDto((UserId) parcel.readParcelable(ClassifiedsHideClassifiedsBottomExtensionResponseDto.class.getClassLoader()), parcel.readInt());
        }

        @Override
        public final ClassifiedsHideClassifiedsBottomExtensionResponseDto[] newArray(int i) {
            return new ClassifiedsHideClassifiedsBottomExtensionResponseDto[i];
        }
    }

    public ClassifiedsHideClassifiedsBottomExtensionResponseDto(UserId userId, int i) {
        this.ownerId = userId;
        this.postId = i;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClassifiedsHideClassifiedsBottomExtensionResponseDto)) {
            return false;
        }
        ClassifiedsHideClassifiedsBottomExtensionResponseDto classifiedsHideClassifiedsBottomExtensionResponseDto = (ClassifiedsHideClassifiedsBottomExtensionResponseDto) other;
        // The owner id goes through Intrinsics.areEqual, which relies on UserId's own equals,
        // while the post id is a plain int comparison.
        return Intrinsics.areEqual(this.ownerId, classifiedsHideClassifiedsBottomExtensionResponseDto.ownerId) && this.postId == classifiedsHideClassifiedsBottomExtensionResponseDto.postId;
    }

    public final int hashCode() {
        // Equals (h(ownerId) * 31) + postId, since Integer.hashCode returns its argument; the
        // order of the sum does not change the result.
        return Integer.hashCode(this.postId) + (this.ownerId.hashCode() * 31);
    }

    public final String toString() {
        UserId userId = this.ownerId;
        int i = this.postId;
        StringBuilder sb = new StringBuilder("ClassifiedsHideClassifiedsBottomExtensionResponseDto(ownerId=");
        sb.append(userId);
        sb.append(", postId=");
        sb.append(i);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The owner is written first, with the caller's flags, matching the read order in Creator.
        parcel.writeParcelable(this.ownerId, i);
        parcel.writeInt(this.postId);
    }
}
