/*
 * Models a three-state group setting whose JSON form is the number string "0", "1" or "2", mapped
 * to constants through Gson's SerializedName. Each constant keeps the same number as an int for
 * getValue. Parcelling writes the constant name, and CREATOR turns it back into the constant.
 */
package com.vk.api.generated.groups.dto;

import com.google.gson.annotations.SerializedName;

public enum GroupsEditYoulaDto implements android.os.Parcelable {
  @SerializedName("0")
  YOULA_MODE_DISABLED(0),
  @SerializedName("1")
  GROUP_IS_BARAHOLKA(1),
  @SerializedName("2")
  GROUP_IS_ANTIBARAHOLKA(2);

  public static final android.os.Parcelable.Creator<GroupsEditYoulaDto> CREATOR = new YoulaModeParcelCreator();
  private final int value;

  GroupsEditYoulaDto(int i) {
    this.value = i;
  }

  /**
   * Builds a new array on each call, so a caller that edits the result changes no shared state.
   */
  public static final GroupsEditYoulaDto[] allModes() {
    return new GroupsEditYoulaDto[]{YOULA_MODE_DISABLED, GROUP_IS_BARAHOLKA, GROUP_IS_ANTIBARAHOLKA};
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
    // The name is written, not the int value, so the writer and reader must use the same constant
    // names for the round trip to work.
    parcel.writeString(name());
  }

  public static final class YoulaModeParcelCreator implements android.os.Parcelable.Creator<GroupsEditYoulaDto> {
    @Override // android.os.Parcelable.Creator
    public final GroupsEditYoulaDto createFromParcel(android.os.Parcel parcel) {
      // Enum.valueOf throws IllegalArgumentException when the string names no constant, and
      // NullPointerException when it is null.
      return GroupsEditYoulaDto.valueOf(parcel.readString());
    }

    @Override // android.os.Parcelable.Creator
    public final GroupsEditYoulaDto[] newArray(int i) {
      return new GroupsEditYoulaDto[i];
    }
  }
}
