/*
 * Pairs a text with a list of carousel friend items and carries them through JSON and Android
 * parcels. writeToParcel writes the text, then the item count, then each item through the item's
 * own writeToParcel. The nested creator reads the count back and rebuilds that many items in the
 * same order. Neither field gets a null flag, and hashCode dereferences both, so both are treated
 * as required.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ClassifiedsYoulaCarouselFriendsDto implements Parcelable {
  @SerializedName("text")
  private final String text;
  @SerializedName("items")
  private final List<ClassifiedsYoulaCarouselFriendsItemDto> items;
  public static final Parcelable.Creator<ClassifiedsYoulaCarouselFriendsDto> CREATOR = new ClassifiedsYoulaCarouselFriendsDtoCreator();

  public ClassifiedsYoulaCarouselFriendsDto(String text,
      List<ClassifiedsYoulaCarouselFriendsItemDto> items) {
    this.text = text;
    this.items = items;
  }
  public int describeContents() {
    return 0;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ClassifiedsYoulaCarouselFriendsDto)) {
      return false;
    }
    ClassifiedsYoulaCarouselFriendsDto o = (ClassifiedsYoulaCarouselFriendsDto) other;
    if (!Intrinsics.areEqual(this.text, o.text)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.items, o.items)) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    // Calls hashCode on both fields directly, so both must be non-null; a null text throws
    // NullPointerException here.
    return this.text.hashCode() * 31 + this.items.hashCode();
  }

  public String toString() {
    return "ClassifiedsYoulaCarouselFriendsDto(text=" + this.text + ", items=" + this.items + ")";
  }

  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.text);
    List<ClassifiedsYoulaCarouselFriendsItemDto> list = this.items;
    // The count goes before the items so the reader knows how many to consume. An empty list
    // writes only 0.
    parcel.writeInt(list.size());
    Iterator it = list.iterator();
    while (it.hasNext()) {
      ((ClassifiedsYoulaCarouselFriendsItemDto) it.next()).writeToParcel(parcel, flags);
    }
  }

  public static final class ClassifiedsYoulaCarouselFriendsDtoCreator implements Creator<ClassifiedsYoulaCarouselFriendsDto> {
    public final ClassifiedsYoulaCarouselFriendsDto createFromParcel(Parcel parcel) {
      String text = parcel.readString();
      int count = parcel.readInt();
      ArrayList arrayList = new ArrayList(count);
      // Runs until i equals count, so a count of 0 leaves the list empty.
      for (int i = 0; i != count; i++) {
        arrayList.add(ClassifiedsYoulaCarouselFriendsItemDto.CREATOR.createFromParcel(parcel));
      }
      return new ClassifiedsYoulaCarouselFriendsDto(text, arrayList);
    }
    public final ClassifiedsYoulaCarouselFriendsDto[] newArray(int size) {
      return new ClassifiedsYoulaCarouselFriendsDto[size];
    }
  }
}
