/*
 * Carries an embedded image preview as a format tag plus a data string, mapped from JSON by Gson
 * and passed between Android components as a Parcelable. The nested FormatDto enum limits the
 * format to webp or jpeg and parcels itself by constant name. The outer writeToParcel writes the
 * format first and the data second. The outer creator reads them back in that order, handing the
 * format to FormatDto.CREATOR.
 */
package com.vk.api.generated.photos.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class PhotosPhotoEmbeddedPreviewDto implements Parcelable {
  public static final Parcelable.Creator<PhotosPhotoEmbeddedPreviewDto> CREATOR = new PhotosPhotoEmbeddedPreviewCreator();
  @SerializedName("format")
  private final FormatDto format;
  @SerializedName("data")
  private final String data;

  public PhotosPhotoEmbeddedPreviewDto(FormatDto format, String data) {
    this.format = format;
    this.data = data;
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
    if (!(o instanceof PhotosPhotoEmbeddedPreviewDto)) {
      return false;
    }
    PhotosPhotoEmbeddedPreviewDto dto = (PhotosPhotoEmbeddedPreviewDto) o;
    // Enum constants are singletons, so comparing references is enough for format, while data
    // needs the null-safe areEqual.
    if (format != dto.format) {
      return false;
    }
    if (!Intrinsics.areEqual(data, dto.data)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Unlike equals, this calls hashCode directly on both fields, so hashing expects format and
    // data to be non-null.
    return format.hashCode() * 31 + data.hashCode();
  }

  @Override
  public String toString() {
    FormatDto format = this.format;
    String data = this.data;
    return "PhotosPhotoEmbeddedPreviewDto(format=" + format + ", data=" + data + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    format.writeToParcel(parcel, flags);
    parcel.writeString(data);
  }

  public enum FormatDto implements Parcelable {
    @SerializedName("webp") WEBP("webp"),
    @SerializedName("jpeg") JPEG("jpeg");

    public static final Parcelable.Creator<FormatDto> CREATOR = new FormatDtoCreator();
    private final String value;

    FormatDto(String value) {
      this.value = value;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      // Writes the constant name (WEBP or JPEG), not the lowercase value, because the creator
      // restores it with valueOf. valueOf matches names exactly and throws
      // IllegalArgumentException for any other string.
      parcel.writeString(name());
    }

    public static final class FormatDtoCreator implements Parcelable.Creator<FormatDto> {
      @Override
      public final FormatDto createFromParcel(Parcel parcel) {
        return FormatDto.valueOf(parcel.readString());
      }

      @Override
      public final FormatDto[] newArray(int size) {
        return new FormatDto[size];
      }
    }
  }

  public static final class PhotosPhotoEmbeddedPreviewCreator implements Parcelable.Creator<PhotosPhotoEmbeddedPreviewDto> {
    @Override
    public final PhotosPhotoEmbeddedPreviewDto createFromParcel(Parcel parcel) {
      // Reading the format first consumes its string before data, which mirrors the order in
      // writeToParcel.
      return new PhotosPhotoEmbeddedPreviewDto(FormatDto.CREATOR.createFromParcel(parcel), parcel.readString());
    }

    @Override
    public final PhotosPhotoEmbeddedPreviewDto[] newArray(int size) {
      return new PhotosPhotoEmbeddedPreviewDto[size];
    }
  }
}
