/*
 * Maps the JSON number strings "0", "1" and "2" to constants TYPE_0 to TYPE_2 using Gson's
 * SerializedName, and keeps each number as an int for getValue. The enum moves between Android
 * components as a Parcel by writing its constant name and rebuilding it with valueOf in the nested
 * creator.
 */
package com.vk.api.generated.groups.dto;

import com.google.gson.annotations.SerializedName;

public enum GroupsEditYoulaPublishModeDto implements android.os.Parcelable {
  @SerializedName("0")
  TYPE_0(0),
  @SerializedName("1")
  TYPE_1(1),
  @SerializedName("2")
  TYPE_2(2);

  public static final android.os.Parcelable.Creator<GroupsEditYoulaPublishModeDto> CREATOR = new YoulaPublishModeParcelCreator();
  private final int value;

  GroupsEditYoulaPublishModeDto(int i) {
    this.value = i;
  }

  /**
   * Returns a fresh array listing the three constants in declaration order.
   */
  public static final GroupsEditYoulaPublishModeDto[] allPublishModes() {
    return new GroupsEditYoulaPublishModeDto[]{TYPE_0, TYPE_1, TYPE_2};
  }

  public final int getValue() {
    return this.value;
  }

  @Override // android.os.Parcelable
  public int describeContents() {
    return 0;
  }

  @Override // android.os.Parcelable
  public void writeToParcel(android.os.Parcel parcel, int i) {
    // The constant name, such as "TYPE_1", goes into the parcel rather than the number 1, so
    // createFromParcel must read it back through valueOf.
    parcel.writeString(name());
  }

  public static final class YoulaPublishModeParcelCreator implements android.os.Parcelable.Creator<GroupsEditYoulaPublishModeDto> {
    @Override // android.os.Parcelable.Creator
    public final GroupsEditYoulaPublishModeDto createFromParcel(android.os.Parcel parcel) {
      // An unknown name makes valueOf throw IllegalArgumentException, and a null string makes it
      // throw NullPointerException.
      return GroupsEditYoulaPublishModeDto.valueOf(parcel.readString());
    }

    @Override // android.os.Parcelable.Creator
    public final GroupsEditYoulaPublishModeDto[] newArray(int i) {
      return new GroupsEditYoulaPublishModeDto[i];
    }
  }
}
