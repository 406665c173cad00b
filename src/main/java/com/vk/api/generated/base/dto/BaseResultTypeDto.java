/*
 * Lists the two result kinds, and Gson maps the JSON strings in the annotations to these
 * constants. A Parcel stores the constant's name(), so OK travels as "OK" and Creator turns it
 * back with valueOf; renaming a constant changes that stored string, while the JSON mapping stays
 * with the annotation.
 */
package com.vk.api.generated.base.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum BaseResultTypeDto implements Parcelable {
    @SerializedName("ok")
    OK("ok"),
    @SerializedName("error")
    ERROR("error");
    
    public static final Parcelable.Creator<BaseResultTypeDto> CREATOR = new Creator();
    private final String value;

    public static final class Creator implements Parcelable.Creator<BaseResultTypeDto> {
        @Override
        public final BaseResultTypeDto createFromParcel(Parcel parcel) {
            return BaseResultTypeDto.valueOf(parcel.readString());
        }

        @Override
        public final BaseResultTypeDto[] newArray(int i) {
            return new BaseResultTypeDto[i];
        }
    }

    BaseResultTypeDto(String str) {
        this.value = str;
    }

    /**
     * Returns a fresh array on each call, so callers may change it without touching the enum.
     */
    public static final BaseResultTypeDto[] allValues() {
        return new BaseResultTypeDto[]{OK, ERROR};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name());
    }
}
