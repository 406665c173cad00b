/*
 * Holds a salary range for parceling between Android components and for mapping from JSON through
 * Gson field names. The range has optional lower and upper integer bounds, a currency and a pay
 * period. Any of the four fields may be null. writeToParcel puts an int flag before every field, 0
 * for absent and 1 for present, and the nested creator reads the same flags in the same order to
 * rebuild the object. The nested PeriodDto enum travels in a parcel by its constant name.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ClassifiedsWorkiSalaryDto implements Parcelable {
  @SerializedName("from")
  private final Integer from;
  @SerializedName("to")
  private final Integer to;
  @SerializedName("currency")
  private final ClassifiedsWorkiCurrencyDto currency;
  @SerializedName("period")
  private final PeriodDto period;
  /**
   * Android finds this field by name to rebuild instances from a parcel, and it delegates to the
   * nested creator below.
   */
  public static final Parcelable.Creator<ClassifiedsWorkiSalaryDto> CREATOR = new ClassifiedsWorkiSalaryDtoCreator();

  public ClassifiedsWorkiSalaryDto() {
    // 15 is binary 1111, so the mask constructor replaces all four arguments with null and every
    // field of the result is null.
    this(null, null, null, null, 15, null);
  }

  public ClassifiedsWorkiSalaryDto(Integer from, Integer to, ClassifiedsWorkiCurrencyDto currency,
      PeriodDto period) {
    this.from = from;
    this.to = to;
    this.currency = currency;
    this.period = period;
  }

  // Bits of the mask mark the arguments that fall back to null
  public ClassifiedsWorkiSalaryDto(Integer from, Integer to, ClassifiedsWorkiCurrencyDto currency,
      PeriodDto period, int mask, DefaultConstructorMarker marker) {
    // Each mask bit picks one argument: 1 is from, 2 is to, 4 is currency and 8 is period. For
    // example, mask 5 nulls from and currency but keeps to and period as passed.
    this((mask & 1) != 0 ? null : from, (mask & 2) != 0 ? null : to, (mask & 4) != 0 ? null : currency,
        (mask & 8) != 0 ? null : period);
  }

  public final ClassifiedsWorkiCurrencyDto getCurrency() {
    return this.currency;
  }

  public final Integer getFrom() {
    return this.from;
  }

  public final PeriodDto getPeriod() {
    return this.period;
  }

  public final Integer getTo() {
    return this.to;
  }

  public int describeContents() {
    return 0;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ClassifiedsWorkiSalaryDto)) {
      return false;
    }
    ClassifiedsWorkiSalaryDto o = (ClassifiedsWorkiSalaryDto) other;
    // Intrinsics.areEqual treats two nulls as equal, so two salaries with every field null compare
    // equal.
    if (!Intrinsics.areEqual(this.from, o.from)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.to, o.to)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.currency, o.currency)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.period, o.period)) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    Integer from = this.from;
    // Fields fold in declaration order with multiplier 31, and a null field counts as 0. With
    // from=1, to=2 and the rest null: ((1*31+2)*31+0)*31+0 = 31713.
    int hash = (from != null ? from.hashCode() : 0) * 31;
    Integer to = this.to;
    int hashWithTo = (hash + (to != null ? to.hashCode() : 0)) * 31;
    ClassifiedsWorkiCurrencyDto classifiedsWorkiCurrencyDto = this.currency;
    int hashWithCurrency = (hashWithTo + (classifiedsWorkiCurrencyDto != null ? classifiedsWorkiCurrencyDto.hashCode() : 0)) * 31;
    PeriodDto periodDto = this.period;
    return hashWithCurrency + (periodDto != null ? periodDto.hashCode() : 0);
  }

  public String toString() {
    return "ClassifiedsWorkiSalaryDto(from=" + this.from + ", to=" + this.to + ", currency=" + this.currency + ", period=" + this.period + ")";
  }

  /**
   * A parcel carries the constant's name() and not the JSON string. Renaming a constant stops
   * parcels written under the old name from being read, while Gson goes by the SerializedName
   * values.
   */
  public enum PeriodDto implements Parcelable {
    @SerializedName("monthly")
    MONTHLY("monthly"),
    @SerializedName("daily")
    DAILY("daily"),
    @SerializedName("hourly")
    HOURLY("hourly");

    public static final Parcelable.Creator<PeriodDto> CREATOR = new PeriodDtoCreator();
    private final String value;

    PeriodDto(String value) {
      this.value = value;
    }

    /**
     * Builds a new array on each call, in declaration order.
     */
    public static final PeriodDto[] allPeriods() {
      return new PeriodDto[] {MONTHLY, DAILY, HOURLY};
    }

    public int describeContents() {
      return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(name());
    }

    public static final class PeriodDtoCreator implements Creator<PeriodDto> {
      public final PeriodDto createFromParcel(Parcel parcel) {
        // valueOf throws IllegalArgumentException for a name that matches no constant, and
        // NullPointerException for a null string.
        return PeriodDto.valueOf(parcel.readString());
      }
      public final PeriodDto[] newArray(int size) {
        return new PeriodDto[size];
      }
    }
  }

  /**
   * Each field is written as an int flag, with the value following only when the flag is 1.
   * createFromParcel reads exactly this sequence, so reordering or adding a field means changing
   * both sides together.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    Integer from = this.from;
    if (from == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(from);
    }
    Integer to = this.to;
    if (to == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(to);
    }
    ClassifiedsWorkiCurrencyDto classifiedsWorkiCurrencyDto = this.currency;
    if (classifiedsWorkiCurrencyDto == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      classifiedsWorkiCurrencyDto.writeToParcel(parcel, flags);
    }
    PeriodDto periodDto = this.period;
    if (periodDto == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      periodDto.writeToParcel(parcel, flags);
    }
  }

  public static final class ClassifiedsWorkiSalaryDtoCreator implements Creator<ClassifiedsWorkiSalaryDto> {
    public final ClassifiedsWorkiSalaryDto createFromParcel(Parcel parcel) {
      Integer from;
      Integer to;
      ClassifiedsWorkiCurrencyDto currency;
      PeriodDto period;
      // Each readInt here consumes a presence flag, and the value is read only when the flag is
      // nonzero, mirroring writeToParcel.
      if (parcel.readInt() == 0) {
        from = null;
      } else {
        from = Integer.valueOf(parcel.readInt());
      }
      if (parcel.readInt() == 0) {
        to = null;
      } else {
        to = Integer.valueOf(parcel.readInt());
      }
      if (parcel.readInt() == 0) {
        currency = null;
      } else {
        currency = ClassifiedsWorkiCurrencyDto.CREATOR.createFromParcel(parcel);
      }
      if (parcel.readInt() == 0) {
        period = null;
      } else {
        period = PeriodDto.CREATOR.createFromParcel(parcel);
      }
      return new ClassifiedsWorkiSalaryDto(from, to, currency, period);
    }
    public final ClassifiedsWorkiSalaryDto[] newArray(int size) {
      return new ClassifiedsWorkiSalaryDto[size];
    }
  }
}
