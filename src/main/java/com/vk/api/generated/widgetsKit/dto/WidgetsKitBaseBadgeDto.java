/*
 * Models a badge made of a text value, a type constant and an optional list of image items, and
 * copies it to and from an Android Parcel. writeToParcel first emits the string and the type's
 * constant name through the nested enum. It then writes either 0 for no images, or 1 followed by
 * the item count and each item inline. The outer creator reads these in the same order, using the
 * enum's and the image item's CREATOR. A nested enum holds the three badge types.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitBaseBadgeDto implements Parcelable {
    @SerializedName("value")
    private final String value;

    @SerializedName("type")
    private final TypeDto type;

    @SerializedName("images")
    private final List<WidgetsKitImageItemDto> images;

    public WidgetsKitBaseBadgeDto(String value, TypeDto type, List<WidgetsKitImageItemDto> images) {
        this.value = value;
        this.type = type;
        this.images = images;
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
        if (!(other instanceof WidgetsKitBaseBadgeDto)) {
            return false;
        }

        WidgetsKitBaseBadgeDto that = (WidgetsKitBaseBadgeDto) other;
        if (!Intrinsics.areEqual(this.value, that.value)) {
            return false;
        }
        // Enum constants are singletons, so identity comparison is enough for type.
        if (this.type != that.type) {
            return false;
        }
        if (!Intrinsics.areEqual(this.images, that.images)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds value, type and images together with the 31 multiplier. A null images list adds 0
        // while an empty list adds 1, since an empty List hashes to 1.
        int result = this.value.hashCode();
        result = 31 * result + this.type.hashCode();
        result = 31 * result + (this.images == null ? 0 : this.images.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitBaseBadgeDto(value=" + this.value + ", type=" + this.type + ", images=" + this.images + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        // The type is written inline as its constant name, with no class name, so the reader must
        // use TypeDto.CREATOR at this point.
        this.type.writeToParcel(dest, flags);
        // A leading 0 or 1 separates a missing list from an empty one. Null writes 0, an empty
        // list writes 1 then 0, and two items write 1, 2 and then each item.
        if (this.images == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(this.images.size());
            for (WidgetsKitImageItemDto item : this.images) {
                item.writeToParcel(dest, flags);
            }
        }
    }

    public enum TypeDto implements Parcelable {
        @SerializedName("new")
        NEW("new"),

        @SerializedName("discount")
        DISCOUNT("discount"),

        @SerializedName("image")
        IMAGE("image");

        private final String value;

        TypeDto(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the Java constant name, such as "DISCOUNT", which valueOf in the creator
            // expects.
            dest.writeString(this.name());
        }

        public static final class WidgetsKitBaseBadgeTypeDtoCreator implements Parcelable.Creator<TypeDto> {
            @Override
            public TypeDto createFromParcel(Parcel source) {
                TypeDto result = TypeDto.valueOf(source.readString());
                return result;
            }

            @Override
            public TypeDto[] newArray(int size) {
                return new TypeDto[size];
            }
        }

        public static final Parcelable.Creator<TypeDto> CREATOR = new WidgetsKitBaseBadgeTypeDtoCreator();

        /**
         * Returns a new array in declaration order on every call.
         */
        public static TypeDto[] allValues() {
            return new TypeDto[] {
                    NEW,
                    DISCOUNT,
                    IMAGE
            };
        }
    }

    public static final class WidgetsKitBaseBadgeDtoCreator implements Parcelable.Creator<WidgetsKitBaseBadgeDto> {
        @Override
        public WidgetsKitBaseBadgeDto createFromParcel(Parcel source) {
            String value = source.readString();
            TypeDto type = TypeDto.CREATOR.createFromParcel(source);
            List<WidgetsKitImageItemDto> images;
            // The count is read only when the presence flag is nonzero, mirroring writeToParcel.
            if (source.readInt() == 0) {
                images = null;
            } else {
                int imagesSize = source.readInt();
                images = new ArrayList<WidgetsKitImageItemDto>(imagesSize);
                for (int i = 0; i != imagesSize; ++i) {
                    images.add(WidgetsKitImageItemDto.CREATOR.createFromParcel(source));
                }
            }

            WidgetsKitBaseBadgeDto result = new WidgetsKitBaseBadgeDto(value, type, images);
            return result;
        }

        @Override
        public WidgetsKitBaseBadgeDto[] newArray(int size) {
            return new WidgetsKitBaseBadgeDto[size];
        }
    }

    public static final Parcelable.Creator<WidgetsKitBaseBadgeDto> CREATOR = new WidgetsKitBaseBadgeDtoCreator();
}
