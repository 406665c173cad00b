/*
 * Holds one interest entry with an id, a label and an emoji, all nullable strings that Gson fills
 * from the SerializedName keys. Equality and hashing cover all three fields. For Android
 * parceling, writeToParcel emits the three strings and the nested creator reads them back in the
 * same order to rebuild an equal instance.
 */
package com.vk.api.generated.newsfeed.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class NewsfeedItemInterestItemDto implements Parcelable {
  /**
   * Android looks up this public static field by name to recreate instances from a Parcel, so it
   * must stay public, static and named CREATOR.
   */
  public static final Parcelable.Creator<NewsfeedItemInterestItemDto> CREATOR = new NewsfeedItemInterestItemCreator();
  @SerializedName("id")
  private final String interestId;
  @SerializedName("label")
  private final String label;
  @SerializedName("emoji")
  private final String emoji;

  public NewsfeedItemInterestItemDto() {
    // Mask 7 is binary 111, so all three bits are set and every field ends up null, whatever the
    // arguments passed.
    this(null, null, null, 7, null);
  }

  public NewsfeedItemInterestItemDto(String interestId, String label, String emoji) {
    this.interestId = interestId;
    this.label = label;
    this.emoji = emoji;
  }

  // Each set bit in mask replaces the matching argument with its default (null).
  public NewsfeedItemInterestItemDto(String interestId, String label, String emoji, int mask,
      DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? null : interestId, (mask & 2) != 0 ? null : label, (mask & 4) != 0 ? null : emoji);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof NewsfeedItemInterestItemDto)) {
      return false;
    }
    NewsfeedItemInterestItemDto dto = (NewsfeedItemInterestItemDto) o;
    if (!Intrinsics.areEqual(interestId, dto.interestId)) {
      return false;
    }
    if (!Intrinsics.areEqual(label, dto.label)) {
      return false;
    }
    if (!Intrinsics.areEqual(emoji, dto.emoji)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    String interestId = this.interestId;
    // Adds each field's hash, counting null as 0, and multiplies by 31 between steps, so field
    // order matters; with all three fields null the result is (0*31 + 0)*31 + 0 = 0.
    int hash = (interestId == null ? 0 : interestId.hashCode()) * 31;
    String label = this.label;
    int hash1 = (hash + (label == null ? 0 : label.hashCode())) * 31;
    String emoji = this.emoji;
    return hash1 + (emoji != null ? emoji.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "NewsfeedItemInterestItemDto(id=" + interestId + ", label=" + label + ", emoji=" + emoji + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The write order is the wire format: createFromParcel reads id, label and emoji in exactly
    // this sequence, so reordering either side would swap fields.
    parcel.writeString(interestId);
    parcel.writeString(label);
    parcel.writeString(emoji);
  }

  public static final class NewsfeedItemInterestItemCreator implements Parcelable.Creator<NewsfeedItemInterestItemDto> {
    @Override
    public final NewsfeedItemInterestItemDto createFromParcel(Parcel parcel) {
      return new NewsfeedItemInterestItemDto(parcel.readString(), parcel.readString(), parcel.readString());
    }

    @Override
    public final NewsfeedItemInterestItemDto[] newArray(int size) {
      return new NewsfeedItemInterestItemDto[size];
    }
  }
}
