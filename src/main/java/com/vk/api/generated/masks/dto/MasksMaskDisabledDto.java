/*
 * Carries three optional strings (title, subtitle, url) describing a disabled mask, mapped from
 * JSON by Gson and passed through Android Parcels. The parcel format is just the three strings in
 * field order; writeString and readString carry null themselves, so no presence flags are needed
 * as they are for boxed or list fields. equals, hashCode and toString each cover all three fields.
 */
package com.vk.api.generated.masks.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class MasksMaskDisabledDto implements Parcelable {
  public static final Parcelable.Creator<MasksMaskDisabledDto> CREATOR = new Creator();

  @SerializedName("title")
  private final String title;

  @SerializedName("subtitle")
  private final String subtitle;

  @SerializedName("url")
  private final String url;

  public MasksMaskDisabledDto() {
    // Mask 7 (binary 111) marks all three arguments as defaulted, so every field starts as null.
    this(null, null, null, 7, null);
  }

  public MasksMaskDisabledDto(
      String title,
      String subtitle,
      String url
  ) {
    this.title = title;
    this.subtitle = subtitle;
    this.url = url;
  }

  public MasksMaskDisabledDto(
      String title,
      String subtitle,
      String url,
      int i,
      DefaultConstructorMarker defaultConstructorMarker
  ) {
    // Bit 1 nulls title, bit 2 subtitle and bit 4 url; arguments whose bit is clear pass through
    // unchanged.
    this((i & 1) != 0 ? null : title, (i & 2) != 0 ? null : subtitle, (i & 4) != 0 ? null : url);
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
    if (!(other instanceof MasksMaskDisabledDto)) {
      return false;
    }
    MasksMaskDisabledDto dto = (MasksMaskDisabledDto) other;
    if (!Intrinsics.areEqual(this.title, dto.title)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.subtitle, dto.subtitle)) {
      return false;
    }
    return Intrinsics.areEqual(this.url, dto.url);
  }

  @Override
  public int hashCode() {
    int hashCode = (this.title == null ? 0 : this.title.hashCode()) * 31;
    String str = this.subtitle;
    int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
    String str2 = this.url;
    // Folds with 31 and counts null as 0, so an instance with all fields null hashes to 0.
    return hashCode2 + (str2 != null ? str2.hashCode() : 0);
  }

  public String toString() {
    String str = this.title;
    String str2 = this.subtitle;
    String str3 = this.url;
    return "MasksMaskDisabledDto(title=" + str + ", subtitle=" + str2 + ", url=" + str3 + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(this.title);
    parcel.writeString(this.subtitle);
    parcel.writeString(this.url);
  }

  public static final class Creator implements Parcelable.Creator<MasksMaskDisabledDto> {
    @Override
    public final MasksMaskDisabledDto createFromParcel(Parcel parcel) {
      // Java evaluates arguments left to right, so the three reads fill title, subtitle and url in
      // the same order writeToParcel wrote them.
      return new MasksMaskDisabledDto(parcel.readString(), parcel.readString(), parcel.readString());
    }

    @Override
    public final MasksMaskDisabledDto[] newArray(int i) {
      return new MasksMaskDisabledDto[i];
    }
  }
}
