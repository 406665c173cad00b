/*
 * Describes one item of a showcase mini-widget menu: an id, title and subtitle, a list of image
 * blocks, background and icon colors, an action, a tracking code and a badge, all mapped from JSON
 * by Gson. Equality and hashing cover all nine fields. writeToParcel and
 * MiniWidgetMenuItemParcelCreator agree on one layout: two strings, a counted list of images, the
 * background color written inline, the action, track code, badge and subtitle, then a flagged icon
 * color. Any change to the field order must be made on both sides together.
 */
package com.vk.api.generated.superAppShowcase.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.superApp.dto.SuperAppBadgeInfoDto;
import com.vk.api.generated.superApp.dto.SuperAppUniversalWidgetActionDto;
import com.vk.api.generated.superApp.dto.SuperAppUniversalWidgetImageBlockDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class SuperAppShowcaseMiniWidgetMenuItemDto implements Parcelable {
    public static final Parcelable.Creator<SuperAppShowcaseMiniWidgetMenuItemDto> CREATOR = new MiniWidgetMenuItemParcelCreator();

    @SerializedName("uid")
    private final String uid;

    @SerializedName("title")
    private final String title;

    @SerializedName("images")
    private final List<SuperAppUniversalWidgetImageBlockDto> images;

    @SerializedName("background_color")
    private final SuperAppShowcaseMiniWidgetMenuItemColorDto backgroundColor;

    @SerializedName("action")
    private final SuperAppUniversalWidgetActionDto action;

    @SerializedName("track_code")
    private final String trackCode;

    @SerializedName("badge_info")
    private final SuperAppBadgeInfoDto badgeInfo;

    @SerializedName("subtitle")
    private final String subtitle;

    @SerializedName("icon_color")
    private final SuperAppShowcaseMiniWidgetMenuItemColorDto iconColor;

    public SuperAppShowcaseMiniWidgetMenuItemDto(String str, String str2, List<? extends SuperAppUniversalWidgetImageBlockDto> list, SuperAppShowcaseMiniWidgetMenuItemColorDto superAppShowcaseMiniWidgetMenuItemColorDto, SuperAppUniversalWidgetActionDto superAppUniversalWidgetActionDto, String str3, SuperAppBadgeInfoDto superAppBadgeInfoDto, String str4, SuperAppShowcaseMiniWidgetMenuItemColorDto superAppShowcaseMiniWidgetMenuItemColorDto2) {
        this.uid = str;
        this.title = str2;
        // Stores the caller's list reference without copying it, so later changes to that list
        // show through this object.
        this.images = (List<SuperAppUniversalWidgetImageBlockDto>) list;
        this.backgroundColor = superAppShowcaseMiniWidgetMenuItemColorDto;
        this.action = superAppUniversalWidgetActionDto;
        this.trackCode = str3;
        this.badgeInfo = superAppBadgeInfoDto;
        this.subtitle = str4;
        this.iconColor = superAppShowcaseMiniWidgetMenuItemColorDto2;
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
        if (!(obj instanceof SuperAppShowcaseMiniWidgetMenuItemDto)) {
            return false;
        }
        SuperAppShowcaseMiniWidgetMenuItemDto superAppShowcaseMiniWidgetMenuItemDto = (SuperAppShowcaseMiniWidgetMenuItemDto) obj;
        // Every field, the list included, is compared with areEqual, so the list is compared by
        // its own equals.
        if (!Intrinsics.areEqual(this.uid, superAppShowcaseMiniWidgetMenuItemDto.uid) || !Intrinsics.areEqual(this.title, superAppShowcaseMiniWidgetMenuItemDto.title) || !Intrinsics.areEqual(this.images, superAppShowcaseMiniWidgetMenuItemDto.images) || !Intrinsics.areEqual(this.backgroundColor, superAppShowcaseMiniWidgetMenuItemDto.backgroundColor) || !Intrinsics.areEqual(this.action, superAppShowcaseMiniWidgetMenuItemDto.action) || !Intrinsics.areEqual(this.trackCode, superAppShowcaseMiniWidgetMenuItemDto.trackCode) || !Intrinsics.areEqual(this.badgeInfo, superAppShowcaseMiniWidgetMenuItemDto.badgeInfo) || !Intrinsics.areEqual(this.subtitle, superAppShowcaseMiniWidgetMenuItemDto.subtitle) || !Intrinsics.areEqual(this.iconColor, superAppShowcaseMiniWidgetMenuItemDto.iconColor)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // uid, title, images, backgroundColor and action are hashed without null checks, so
        // hashing requires them to be non-null; the last four fields may be null and count as 0.
        int iHashCode = ((((((((this.uid.hashCode() * 31) + this.title.hashCode()) * 31) + this.images.hashCode()) * 31) + this.backgroundColor.hashCode()) * 31) + this.action.hashCode()) * 31;
        String str = this.trackCode;
        int iHashCode2 = (iHashCode + (str == null ? 0 : str.hashCode())) * 31;
        SuperAppBadgeInfoDto superAppBadgeInfoDto = this.badgeInfo;
        int iHashCode3 = (iHashCode2 + (superAppBadgeInfoDto == null ? 0 : superAppBadgeInfoDto.hashCode())) * 31;
        String str2 = this.subtitle;
        int iHashCode4 = (iHashCode3 + (str2 == null ? 0 : str2.hashCode())) * 31;
        SuperAppShowcaseMiniWidgetMenuItemColorDto superAppShowcaseMiniWidgetMenuItemColorDto = this.iconColor;
        return iHashCode4 + (superAppShowcaseMiniWidgetMenuItemColorDto != null ? superAppShowcaseMiniWidgetMenuItemColorDto.hashCode() : 0);
    }

    @Override
    public String toString() {
        String str = this.uid;
        String str2 = this.title;
        List<SuperAppUniversalWidgetImageBlockDto> list = this.images;
        SuperAppShowcaseMiniWidgetMenuItemColorDto superAppShowcaseMiniWidgetMenuItemColorDto = this.backgroundColor;
        SuperAppUniversalWidgetActionDto superAppUniversalWidgetActionDto = this.action;
        String str3 = this.trackCode;
        SuperAppBadgeInfoDto superAppBadgeInfoDto = this.badgeInfo;
        String str4 = this.subtitle;
        SuperAppShowcaseMiniWidgetMenuItemColorDto superAppShowcaseMiniWidgetMenuItemColorDto2 = this.iconColor;
        return "SuperAppShowcaseMiniWidgetMenuItemDto(uid=" + str + ", title=" + str2 + ", images=" + list + ", backgroundColor=" + superAppShowcaseMiniWidgetMenuItemColorDto + ", action=" + superAppUniversalWidgetActionDto + ", trackCode=" + str3 + ", badgeInfo=" + superAppBadgeInfoDto + ", subtitle=" + str4 + ", iconColor=" + superAppShowcaseMiniWidgetMenuItemColorDto2 + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.uid);
        parcel.writeString(this.title);
        List<SuperAppUniversalWidgetImageBlockDto> list = this.images;
        // The element count goes first so the reader knows how many entries follow; for two images
        // the parcel holds 2 and then two parcelable entries.
        parcel.writeInt(list.size());
        Iterator<SuperAppUniversalWidgetImageBlockDto> it = list.iterator();
        while (it.hasNext()) {
            // Each image is written with its class name, letting the reader rebuild whichever
            // image-block type it is.
            parcel.writeParcelable(it.next(), i);
        }
        // Written inline with no presence flag, so backgroundColor must be non-null here and the
        // reader always decodes one color.
        this.backgroundColor.writeToParcel(parcel, i);
        // action and badgeInfo go through writeParcelable, which records null itself.
        parcel.writeParcelable(this.action, i);
        parcel.writeString(this.trackCode);
        parcel.writeParcelable(this.badgeInfo, i);
        parcel.writeString(this.subtitle);
        SuperAppShowcaseMiniWidgetMenuItemColorDto superAppShowcaseMiniWidgetMenuItemColorDto = this.iconColor;
        // The optional icon color gets a 0/1 flag before its two strings, because the reader
        // checks that flag before decoding.
        if (superAppShowcaseMiniWidgetMenuItemColorDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            superAppShowcaseMiniWidgetMenuItemColorDto.writeToParcel(parcel, i);
        }
    }

    public static final class MiniWidgetMenuItemParcelCreator implements Parcelable.Creator<SuperAppShowcaseMiniWidgetMenuItemDto> {
        @Override // android.os.Parcelable.Creator
        public final SuperAppShowcaseMiniWidgetMenuItemDto createFromParcel(Parcel source) {
            String string = source.readString();
            String string2 = source.readString();
            int i = source.readInt();
            // Pre-sized to the count just read, then filled with exactly that many entries; a
            // count of 0 yields an empty list.
            ArrayList arrayList = new ArrayList(i);
            int i2 = 0;
            while (i2 != i) {
                arrayList.add(source.readParcelable(SuperAppShowcaseMiniWidgetMenuItemDto.class.getClassLoader()));
                i2++;
            }
            // The remaining arguments are read left to right in write order: the inline background
            // color, action, track code, badge and subtitle, then the flagged icon color.
            return new SuperAppShowcaseMiniWidgetMenuItemDto(string, string2, arrayList, SuperAppShowcaseMiniWidgetMenuItemColorDto.CREATOR.createFromParcel(source), (SuperAppUniversalWidgetActionDto) source.readParcelable(SuperAppShowcaseMiniWidgetMenuItemDto.class.getClassLoader()), source.readString(), (SuperAppBadgeInfoDto) source.readParcelable(SuperAppShowcaseMiniWidgetMenuItemDto.class.getClassLoader()), source.readString(), source.readInt() == 0 ? null : SuperAppShowcaseMiniWidgetMenuItemColorDto.CREATOR.createFromParcel(source));
        }

        @Override // android.os.Parcelable.Creator
        public final SuperAppShowcaseMiniWidgetMenuItemDto[] newArray(int i) {
            return new SuperAppShowcaseMiniWidgetMenuItemDto[i];
        }
    }
}
