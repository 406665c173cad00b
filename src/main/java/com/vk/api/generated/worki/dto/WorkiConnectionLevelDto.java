/*
 * Lists four connection levels, none, worki, community and partnership, each mapped by Gson from
 * its lowercase JSON string. Across a Parcel a level goes as its Java name and comes back through
 * valueOf, so the Parcel form depends on the constant names rather than on the stored strings.
 */
package com.vk.api.generated.worki.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum WorkiConnectionLevelDto implements Parcelable {
  @SerializedName("none")
  NONE("none"),
  @SerializedName("worki")
  WORKI("worki"),
  @SerializedName("community")
  COMMUNITY("community"),
  @SerializedName("partnership")
  PARTNERSHIP("partnership");

  public static final Parcelable.Creator<WorkiConnectionLevelDto> CREATOR = new WorkiConnectionLevelDtoCreator();
  /**
   * Holds the same lowercase string as the constant's SerializedName, for example "community" for
   * COMMUNITY.
   */
  private final String value;

  private WorkiConnectionLevelDto(String str) {
    this.value = str;
  }

  public static final WorkiConnectionLevelDto[] valuesArray() {
    return new WorkiConnectionLevelDto[]{NONE, WORKI, COMMUNITY, PARTNERSHIP};
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Writes the uppercase Java name, such as "PARTNERSHIP", and not the lowercase value, because
    // valueOf on the reading side matches names.
    parcel.writeString(name());
  }

  public static final class WorkiConnectionLevelDtoCreator implements Parcelable.Creator<WorkiConnectionLevelDto> {
    @Override
    public final WorkiConnectionLevelDto createFromParcel(Parcel parcel) {
      // A string that names no constant makes valueOf throw instead of returning a default level.
      return WorkiConnectionLevelDto.valueOf(parcel.readString());
    }

    @Override
    public final WorkiConnectionLevelDto[] newArray(int size) {
      return new WorkiConnectionLevelDto[size];
    }
  }
}
