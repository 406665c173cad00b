/*
 * Lists the two album ids, -2 and -1, that Gson maps from their JSON strings to constants, each
 * keeping the number as an int. Across a Parcel a constant goes as its Java name and comes back
 * through valueOf, so renaming a constant changes the Parcel form but not the JSON form.
 */
package com.vk.api.generated.video.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum VideoGetWatchTogetherOwnerVideosAlbumIdDto implements Parcelable {
  /**
   * The JSON value "-2" maps to this constant; the leading underscore stands in for the minus
   * sign, which a Java identifier cannot hold.
   */
  @SerializedName("-2")
  _2(-2),
  @SerializedName("-1")
  _1(-1);

  public static final Parcelable.Creator<VideoGetWatchTogetherOwnerVideosAlbumIdDto> CREATOR = new VideoGetWatchTogetherOwnerVideosAlbumIdDtoCreator();
  private final int value;

  private VideoGetWatchTogetherOwnerVideosAlbumIdDto(int i) {
    this.value = i;
  }

  /**
   * Returns a new array on every call, in declaration order: _2, then _1.
   */
  public static final VideoGetWatchTogetherOwnerVideosAlbumIdDto[] valuesArray() {
    return new VideoGetWatchTogetherOwnerVideosAlbumIdDto[]{_2, _1};
  }

  public final int getValue() {
    return this.value;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The Java name, such as "_2", is written here rather than the int value, and createFromParcel
    // needs exactly that name.
    parcel.writeString(name());
  }

  public static final class VideoGetWatchTogetherOwnerVideosAlbumIdDtoCreator implements Parcelable.Creator<VideoGetWatchTogetherOwnerVideosAlbumIdDto> {
    @Override
    public final VideoGetWatchTogetherOwnerVideosAlbumIdDto createFromParcel(Parcel parcel) {
      // valueOf throws if the string read is not a constant name, and throws on a null string.
      return VideoGetWatchTogetherOwnerVideosAlbumIdDto.valueOf(parcel.readString());
    }

    @Override
    public final VideoGetWatchTogetherOwnerVideosAlbumIdDto[] newArray(int size) {
      return new VideoGetWatchTogetherOwnerVideosAlbumIdDto[size];
    }
  }
}
