/*
 * Enumerates the three viewer-list filters for stories, each tied to the lowercase string Gson
 * reads and writes, and makes them Parcelable. Parceling stores the constant's name() rather than
 * its wire value, and the nested creator turns that name back into a constant with valueOf, so
 * both sides must agree on constant names.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum StoriesGetViewersExtendedListDto implements Parcelable {
    @SerializedName("all")
    ALL("all"),
    @SerializedName("liked")
    LIKED("liked"),
    @SerializedName("viewed")
    VIEWED("viewed");

    public static final Parcelable.Creator<StoriesGetViewersExtendedListDto> CREATOR = new GetViewersListParcelCreator();

    private final String value;

    private StoriesGetViewersExtendedListDto(String str) {
        this.value = str;
    }

    /**
     * Builds a fresh array on every call, in declaration order.
     */
    public static final StoriesGetViewersExtendedListDto[] getAllValues() {
        return new StoriesGetViewersExtendedListDto[]{
                ALL,
                LIKED,
                VIEWED
        };
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the Java constant name, e.g. LIKED, not the value liked, so renaming a constant
        // stops valueOf from reading parcels written under the old name.
        parcel.writeString(name());
    }

    public static final class GetViewersListParcelCreator implements Parcelable.Creator<StoriesGetViewersExtendedListDto> {
        @Override // android.os.Parcelable.Creator
        public final StoriesGetViewersExtendedListDto createFromParcel(Parcel source) {
            // valueOf throws IllegalArgumentException for a name that matches no constant.
            return StoriesGetViewersExtendedListDto.valueOf(source.readString());
        }

        @Override // android.os.Parcelable.Creator
        public final StoriesGetViewersExtendedListDto[] newArray(int i) {
            return new StoriesGetViewersExtendedListDto[i];
        }
    }
}
