/*
 * Holds one top donator of a live video as a UserId plus an int score, mapped from JSON by Gson
 * and carried through a Parcel. The UserId goes in as a nested Parcelable, then the score as an
 * int, and the nested creator reads them back in that order. Equality and hashing use both fields.
 */
package com.vk.api.generated.video.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.id.UserId;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class VideoLiveTopDonatorItemDto implements Parcelable {
  public static final Parcelable.Creator<VideoLiveTopDonatorItemDto> CREATOR = new VideoLiveTopDonatorItemDtoCreator();

  @SerializedName("user_id")
  private final UserId userId;

  @SerializedName("score")
  private final int score;

  public VideoLiveTopDonatorItemDto(UserId userId, int score) {
    this.userId = userId;
    this.score = score;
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
    if (!(other instanceof VideoLiveTopDonatorItemDto)) {
      return false;
    }
    VideoLiveTopDonatorItemDto dto = (VideoLiveTopDonatorItemDto) other;
    if (!Intrinsics.areEqual(this.userId, dto.userId)) {
      return false;
    }
    if (this.score != dto.score) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Calls userId.hashCode() directly, so userId must be non-null here, while equals accepts null
    // through areEqual.
    return (this.userId.hashCode() * 31) + Integer.hashCode(this.score);
  }

  @Override
  public String toString() {
    UserId userId = this.userId;
    int i = this.score;
    return "VideoLiveTopDonatorItemDto(userId=" + userId + ", score=" + i + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The nested UserId is written with the same flags, ahead of the score, because the reader
    // expects it first.
    parcel.writeParcelable(this.userId, flags);
    parcel.writeInt(this.score);
  }

  public static final class VideoLiveTopDonatorItemDtoCreator implements Parcelable.Creator<VideoLiveTopDonatorItemDto> {
    @Override
    public final VideoLiveTopDonatorItemDto createFromParcel(Parcel parcel) {
      // This class's loader is passed so the Parcel can find the UserId class when rebuilding it.
      // The result is cast, and the score is read only after the UserId.
      return new VideoLiveTopDonatorItemDto((UserId) parcel.readParcelable(VideoLiveTopDonatorItemDto.class
          .getClassLoader()), parcel.readInt());
    }

    @Override
    public final VideoLiveTopDonatorItemDto[] newArray(int size) {
      return new VideoLiveTopDonatorItemDto[size];
    }
  }
}
