/*
 * Holds the optional display data for a story's birthday invite as Gson-mapped nullable fields: a
 * label, a button kind from the nested enum, a background image URL, a main background color and
 * an avatar flag. Equality, hashing and toString cover all five fields. writeToParcel and the
 * nested BirthdayInviteParcelCreator share one field order, with an int presence flag before the
 * enum and before the Boolean. The creator must therefore read exactly what was written, in the
 * same sequence.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class StoriesStoryBirthdayInviteDto implements Parcelable {
    public static final Parcelable.Creator<StoriesStoryBirthdayInviteDto> CREATOR = new BirthdayInviteParcelCreator();

    @SerializedName("label")
    private final String label;
    @SerializedName("button_type")
    private final ButtonTypeDto buttonType;
    @SerializedName("background_url")
    private final String backgroundUrl;
    @SerializedName("background_main_color")
    private final String backgroundMainColor;
    @SerializedName("with_avatar")
    private final Boolean withAvatar;

    /**
     * Mask 31 (binary 11111) sets all five default bits, so every field starts null.
     */
    public StoriesStoryBirthdayInviteDto() {
        this(null, null, null, null, null, 31, null);
    }

    public StoriesStoryBirthdayInviteDto(String str, ButtonTypeDto buttonTypeDto, String str2, String str3, Boolean bool) {
        this.label = str;
        this.buttonType = buttonTypeDto;
        this.backgroundUrl = str2;
        this.backgroundMainColor = str3;
        this.withAvatar = bool;
    }

    /**
     * Default-argument constructor: each set bit of i replaces the matching argument with null,
     * from bit 1 for label up to bit 16 for withAvatar. For example, i = 5 nulls label and
     * backgroundUrl and keeps the other three arguments.
     */
    public StoriesStoryBirthdayInviteDto(String str, ButtonTypeDto buttonTypeDto, String str2, String str3, Boolean bool, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : str, (i & 2) != 0 ? null : buttonTypeDto, (i & 4) != 0 ? null : str2, (i & 8) != 0 ? null : str3, (i & 16) != 0 ? null : bool);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StoriesStoryBirthdayInviteDto)) {
            return false;
        }
        StoriesStoryBirthdayInviteDto storiesStoryBirthdayInviteDto = (StoriesStoryBirthdayInviteDto) obj;
        // buttonType is compared by reference because enum constants are singletons; the other
        // fields use the null-tolerant areEqual.
        if (!Intrinsics.areEqual(this.label, storiesStoryBirthdayInviteDto.label) || this.buttonType != storiesStoryBirthdayInviteDto.buttonType || !Intrinsics.areEqual(this.backgroundUrl, storiesStoryBirthdayInviteDto.backgroundUrl) || !Intrinsics.areEqual(this.backgroundMainColor, storiesStoryBirthdayInviteDto.backgroundMainColor) || !Intrinsics.areEqual(this.withAvatar, storiesStoryBirthdayInviteDto.withAvatar)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.label;
        // Folds the fields with a multiplier of 31, in field order, counting null as 0, so equal
        // objects get equal hashes.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        ButtonTypeDto buttonTypeDto = this.buttonType;
        int hashCode2 = (hashCode + (buttonTypeDto == null ? 0 : buttonTypeDto.hashCode())) * 31;
        String str2 = this.backgroundUrl;
        int hashCode3 = (hashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.backgroundMainColor;
        int hashCode4 = (hashCode3 + (str3 == null ? 0 : str3.hashCode())) * 31;
        Boolean bool = this.withAvatar;
        return hashCode4 + (bool != null ? bool.hashCode() : 0);
    }

    @Override
    public String toString() {
        String str = this.label;
        ButtonTypeDto buttonTypeDto = this.buttonType;
        String str2 = this.backgroundUrl;
        String str3 = this.backgroundMainColor;
        Boolean bool = this.withAvatar;
        return "StoriesStoryBirthdayInviteDto(label=" + str + ", buttonType=" + buttonTypeDto + ", backgroundUrl=" + str2 + ", backgroundMainColor=" + str3 + ", withAvatar=" + bool + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.label);
        // An int flag, 0 for null and 1 for present, comes before the enum's name so the reader
        // knows whether to decode one.
        ButtonTypeDto buttonTypeDto = this.buttonType;
        if (buttonTypeDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            buttonTypeDto.writeToParcel(parcel, i);
        }
        parcel.writeString(this.backgroundUrl);
        parcel.writeString(this.backgroundMainColor);
        Boolean bool = this.withAvatar;
        // A null withAvatar writes only the 0 flag; false writes 1 then 0, and true writes 1 then
        // 1, which keeps null distinct from false.
        if (bool == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        parcel.writeInt(bool.booleanValue() ? 1 : 0);
    }

    /**
     * Button kinds an invite can show; as in the outer type, the Gson value is lowercase while
     * parceling uses the constant name.
     */
    public enum ButtonTypeDto implements Parcelable {
        @SerializedName("create_wish")
        CREATE_WISH("create_wish"),
        @SerializedName("invite_friends")
        INVITE_FRIENDS("invite_friends");

        public static final Parcelable.Creator<ButtonTypeDto> CREATOR = new ButtonTypeParcelCreator();

        private final String value;

        private ButtonTypeDto(String str) {
            this.value = str;
        }

        public static final ButtonTypeDto[] getAllValues() {
            return new ButtonTypeDto[]{
                    CREATE_WISH,
                    INVITE_FRIENDS
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Writes name(), such as INVITE_FRIENDS, which ButtonTypeParcelCreator reads back with
            // valueOf.
            parcel.writeString(name());
        }

        public static final class ButtonTypeParcelCreator implements Parcelable.Creator<ButtonTypeDto> {
            @Override
            public final ButtonTypeDto createFromParcel(Parcel source) {
                return ButtonTypeDto.valueOf(source.readString());
            }

            @Override
            public final ButtonTypeDto[] newArray(int i) {
                return new ButtonTypeDto[i];
            }
        }
    }

    public static final class BirthdayInviteParcelCreator implements Parcelable.Creator<StoriesStoryBirthdayInviteDto> {
        @Override
        public final StoriesStoryBirthdayInviteDto createFromParcel(Parcel source) {
            StoriesStoryBirthdayInviteDto storiesStoryBirthdayInviteDto;
            // Java evaluates arguments left to right, so the reads run in write order: label, the
            // buttonType flag and name, backgroundUrl, backgroundMainColor, then the withAvatar
            // flag and value.
            storiesStoryBirthdayInviteDto = new StoriesStoryBirthdayInviteDto(source.readString(), source.readInt() == 0 ? null : ButtonTypeDto.CREATOR.createFromParcel(source), source.readString(), source.readString(), source.readInt() == 0 ? null : Boolean.valueOf(source.readInt() != 0));
            return storiesStoryBirthdayInviteDto;
        }

        @Override
        public final StoriesStoryBirthdayInviteDto[] newArray(int i) {
            return new StoriesStoryBirthdayInviteDto[i];
        }
    }
}
