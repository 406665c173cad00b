/*
 * Holds one answer variant of a poll question as an int index plus its text, mapped from JSON by
 * Gson and passed between Android components through Parcel. The writer puts the index then the
 * text into the Parcel, and the nested creator reads them back in that same order. Two variants
 * are equal only when both index and text match.
 */
package com.vk.api.generated.uxpolls.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class UxpollsQuestionVariantDto implements Parcelable {
  public static final Parcelable.Creator<UxpollsQuestionVariantDto> CREATOR = new UxpollsQuestionVariantDtoCreator();

  @SerializedName("index")
  private final int index;

  @SerializedName("text")
  private final String text;

  public UxpollsQuestionVariantDto(int index, String text) {
    this.index = index;
    this.text = text;
  }

  public final int getIndex() {
    return this.index;
  }

  public final String getText() {
    return this.text;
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
    if (!(other instanceof UxpollsQuestionVariantDto)) {
      return false;
    }
    UxpollsQuestionVariantDto dto = (UxpollsQuestionVariantDto) other;
    if (this.index != dto.index) {
      return false;
    }
    if (!Intrinsics.areEqual(this.text, dto.text)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Unlike equals, which accepts a null text, this calls text.hashCode() directly and so needs
    // text to be non-null. For example, index 2 gives 2*31 plus the text's hash.
    return (Integer.hashCode(this.index) * 31) + this.text.hashCode();
  }

  @Override
  public String toString() {
    int i = this.index;
    String str = this.text;
    return "UxpollsQuestionVariantDto(index=" + i + ", text=" + str + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The index is written before the text, the order createFromParcel reads them in.
    parcel.writeInt(this.index);
    parcel.writeString(this.text);
  }

  public static final class UxpollsQuestionVariantDtoCreator implements Parcelable.Creator<UxpollsQuestionVariantDto> {
    @Override
    public final UxpollsQuestionVariantDto createFromParcel(Parcel parcel) {
      return new UxpollsQuestionVariantDto(parcel.readInt(), parcel.readString());
    }

    @Override
    public final UxpollsQuestionVariantDto[] newArray(int size) {
      return new UxpollsQuestionVariantDto[size];
    }
  }
}
