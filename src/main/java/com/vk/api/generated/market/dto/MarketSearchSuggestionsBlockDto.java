/*
 * Holds one block of market search suggestions (an optional title, a deletable flag, a block kind
 * and a list of suggestion items), with Gson mapping JSON keys onto the fields and Android Parcel
 * support for passing it between components. writeToParcel and Creator.createFromParcel form a
 * matched pair: each nullable field is preceded by a 1/0 presence int, and the reader must consume
 * the same ints in the same order or every later field is misread. The nested TypeDto enum parcels
 * itself by constant name, and the block hands off to it and to each item's own parcel code.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class MarketSearchSuggestionsBlockDto implements Parcelable {
  /**
   * Android looks up this static field by name to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<MarketSearchSuggestionsBlockDto> CREATOR = new Creator();

  @SerializedName("title")
  private final String title;

  @SerializedName("is_deletable")
  private final Boolean isDeletable;

  @SerializedName("type")
  private final TypeDto type;

  @SerializedName("items")
  private final List<MarketSearchSuggestionItemDto> items;

  public MarketSearchSuggestionsBlockDto() {
    // Mask 15 is binary 1111, setting the bits for all four arguments, so the delegate constructor
    // replaces each one with null.
    this(null, null, null, null, 15, null);
  }

  public MarketSearchSuggestionsBlockDto(
      String title,
      Boolean isDeletable,
      TypeDto type,
      List<MarketSearchSuggestionItemDto> items
  ) {
    this.title = title;
    this.isDeletable = isDeletable;
    this.type = type;
    this.items = items;
  }

  public MarketSearchSuggestionsBlockDto(
      String title,
      Boolean isDeletable,
      TypeDto type,
      List items,
      int i,
      DefaultConstructorMarker defaultConstructorMarker
  ) {
    // Each set bit in i forces its argument to null: bit 1 title, 2 isDeletable, 4 type, 8 items;
    // with i = 5, title and type become null while isDeletable and items pass through.
    this((i & 1) != 0 ? null : title, (i & 2) != 0 ? null : isDeletable, (i & 4) != 0 ? null : type, (i & 8) != 0 ? null : items);
  }

  public final List<MarketSearchSuggestionItemDto> getItems() {
    return this.items;
  }

  public final String getTitle() {
    return this.title;
  }

  public final TypeDto getType() {
    return this.type;
  }

  public final Boolean getIsDeletable() {
    return this.isDeletable;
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
    if (!(other instanceof MarketSearchSuggestionsBlockDto)) {
      return false;
    }
    MarketSearchSuggestionsBlockDto dto = (MarketSearchSuggestionsBlockDto) other;
    if (!Intrinsics.areEqual(this.title, dto.title)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.isDeletable, dto.isDeletable)) {
      return false;
    }
    // Reference comparison is enough here because enum constants are singletons.
    if (this.type != dto.type) {
      return false;
    }
    return Intrinsics.areEqual(this.items, dto.items);
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier fold with null counting as 0; for example, with only isDeletable =
    // true, the steps give 0, then (0 + 1231) * 31 = 38161, then 38161 * 31 = 1,182,991, plus 0
    // for items.
    int hashCode = (this.title == null ? 0 : this.title.hashCode()) * 31;
    Boolean bool = this.isDeletable;
    int hashCode2 = (hashCode + (bool == null ? 0 : bool.hashCode())) * 31;
    TypeDto typeDto = this.type;
    int hashCode3 = (hashCode2 + (typeDto == null ? 0 : typeDto.hashCode())) * 31;
    List<MarketSearchSuggestionItemDto> list = this.items;
    return hashCode3 + (list != null ? list.hashCode() : 0);
  }

  public String toString() {
    String str = this.title;
    Boolean bool = this.isDeletable;
    TypeDto typeDto = this.type;
    List<MarketSearchSuggestionItemDto> list = this.items;
    return "MarketSearchSuggestionsBlockDto(title=" + str + ", isDeletable=" + bool + ", type=" + typeDto + ", items=" + list + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int i2) {
    parcel.writeString(this.title);
    Boolean bool = this.isDeletable;
    // The Boolean takes two ints, a presence flag and then 1 or 0 for the value, so null and false
    // stay distinct after a round trip.
    if (bool == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(bool.booleanValue() ? 1 : 0);
    }
    TypeDto typeDto = this.type;
    if (typeDto == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      typeDto.writeToParcel(parcel, i2);
    }
    List<MarketSearchSuggestionItemDto> list = this.items;
    if (list == null) {
      parcel.writeInt(0);
      // Returning right after the absent marker is correct because items is the last section of
      // the layout.
      return;
    }
    parcel.writeInt(1);
    // The size is written before the elements so the reader can preallocate and knows how many
    // item records to consume.
    parcel.writeInt(list.size());
    for (MarketSearchSuggestionItemDto MarketSearchSuggestionItemDto : list) {
      MarketSearchSuggestionItemDto.writeToParcel(parcel, i2);
    }
  }

  public static final class Creator implements Parcelable.Creator<MarketSearchSuggestionsBlockDto> {
    @Override
    public final MarketSearchSuggestionsBlockDto createFromParcel(Parcel parcel) {
      String string = parcel.readString();
      // Reads the presence flag first and only when it is nonzero reads a second int as the value,
      // mirroring writeToParcel.
      Boolean valueOf = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
      TypeDto createFromParcel = parcel.readInt() == 0 ? null : TypeDto.CREATOR.createFromParcel(parcel);
      ArrayList list = null;
      if (parcel.readInt() != 0) {
        int readInt = parcel.readInt();
        list = new ArrayList(readInt);
        // A stored count of 0 yields an empty list, which stays distinct from the null list
        // produced when the presence flag was 0.
        for (int i2 = 0; i2 != readInt; i2++) {
          list.add(MarketSearchSuggestionItemDto.CREATOR.createFromParcel(parcel));
        }
      }
      return new MarketSearchSuggestionsBlockDto(string, valueOf, createFromParcel, list);
    }

    @Override
    public final MarketSearchSuggestionsBlockDto[] newArray(int i2) {
      return new MarketSearchSuggestionsBlockDto[i2];
    }
  }

  public enum TypeDto implements Parcelable {
    @SerializedName("general") GENERAL("general"),
    @SerializedName("user_history") USER_HISTORY("user_history"),
    @SerializedName("popular_queries") POPULAR_QUERIES("popular_queries"),
    @SerializedName("recent_queries") RECENT_QUERIES("recent_queries");

    /**
     * Each constant is parcelled by its Java name, such as USER_HISTORY, not by the lowercase JSON
     * string.
     */
    public static final Parcelable.Creator<TypeDto> CREATOR = new TypeDtoCreator();
    private final String value;

    public static final class TypeDtoCreator implements Parcelable.Creator<TypeDto> {
      @Override
      public final TypeDto createFromParcel(Parcel parcel) {
        // Enum.valueOf throws if the string read is not a constant name, so this depends on the
        // writer having used name().
        return TypeDto.valueOf(parcel.readString());
      }

      @Override
      public final TypeDto[] newArray(int i2) {
        return new TypeDto[i2];
      }
    }

    TypeDto(String value) {
      this.value = value;
    }

    public static final TypeDto[] allValues() {
      // values() returns a new array in declaration order on each call, so callers may modify the
      // result freely.
      return TypeDto.values();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i2) {
      parcel.writeString(name());
    }
  }
}
