/*
 * Holds the survey-data response, with an optional match flag, an iframe URL and an iframe script,
 * all nullable, and carries it through JSON via Gson field names and between Android components
 * via Parcel. writeToParcel and the nested creator must handle fields in the same order: match as
 * a presence int plus a value int, then the two strings. equals, hashCode and toString compare,
 * hash and print all three fields, and a null field counts as equal only to null.
 */
package com.vk.api.generated.survey.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class SurveyGetSurveyDataResponseDto implements Parcelable {
  public static final Parcelable.Creator<SurveyGetSurveyDataResponseDto> CREATOR = new SurveyGetSurveyDataResponseDtoCreator();

  @SerializedName("match")
  private final Boolean match;

  @SerializedName("iframe_url")
  private final String iframeUrl;

  @SerializedName("iframe_script")
  private final String iframeScript;

  /**
   * Mask 7 sets bits 1, 2 and 4, so the defaults constructor nulls every field and this yields an
   * empty response.
   */
  public SurveyGetSurveyDataResponseDto() {
    this(null, null, null, 7, null);
  }

  public SurveyGetSurveyDataResponseDto(Boolean match, String iframeUrl, String iframeScript) {
    this.match = match;
    this.iframeUrl = iframeUrl;
    this.iframeScript = iframeScript;
  }

  /**
   * Each set bit in mask swaps the matching argument for null: bit 1 for match, bit 2 for
   * iframeUrl, bit 4 for iframeScript. For example, mask 6 keeps match and nulls both strings. The
   * marker argument is never read.
   */
  public SurveyGetSurveyDataResponseDto(Boolean match, String iframeUrl, String iframeScript, int mask, DefaultConstructorMarker defaultConstructorMarker) {
    this((mask & 1) != 0 ? null : match, (mask & 2) != 0 ? null : iframeUrl, (mask & 4) != 0 ? null : iframeScript);
  }

  public final String getIframeScript() {
    return this.iframeScript;
  }

  public final Boolean getMatch() {
    return this.match;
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
    if (!(other instanceof SurveyGetSurveyDataResponseDto)) {
      return false;
    }
    SurveyGetSurveyDataResponseDto dto = (SurveyGetSurveyDataResponseDto) other;
    if (!Intrinsics.areEqual(this.match, dto.match)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.iframeUrl, dto.iframeUrl)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.iframeScript, dto.iframeScript)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    Boolean bool = this.match;
    // Nulls hash to 0, and each partial sum is multiplied by 31 before the next field is added, so
    // the field order changes the result.
    int i = (bool == null ? 0 : bool.hashCode()) * 31;
    String str = this.iframeUrl;
    int i2 = (i + (str == null ? 0 : str.hashCode())) * 31;
    String str2 = this.iframeScript;
    return i2 + (str2 != null ? str2.hashCode() : 0);
  }

  @Override
  public String toString() {
    Boolean bool = this.match;
    String str = this.iframeUrl;
    String str2 = this.iframeScript;
    return "SurveyGetSurveyDataResponseDto(match=" + bool + ", iframeUrl=" + str + ", iframeScript=" + str2 + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Boolean bool = this.match;
    // A Parcel has no nullable boolean, so an int 0 records a missing match and an int 1 is
    // followed by a second int holding the flag.
    if (bool == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(bool.booleanValue() ? 1 : 0);
    }
    // The strings go after the match ints because createFromParcel reads them in that order.
    parcel.writeString(this.iframeUrl);
    parcel.writeString(this.iframeScript);
  }

  public static final class SurveyGetSurveyDataResponseDtoCreator implements Parcelable.Creator<SurveyGetSurveyDataResponseDto> {
    @Override
    public final SurveyGetSurveyDataResponseDto createFromParcel(Parcel parcel) {
      // A leading 0 marks a null match; otherwise the next int holds its value
      return new SurveyGetSurveyDataResponseDto(parcel.readInt() == 0 ? null
          : Boolean.valueOf(parcel.readInt() != 0), parcel.readString(), parcel.readString());
    }

    @Override
    public final SurveyGetSurveyDataResponseDto[] newArray(int size) {
      return new SurveyGetSurveyDataResponseDto[size];
    }
  }
}
