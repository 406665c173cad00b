/*
 * Holds a block of group items plus an optional friends carousel, mapped from the JSON keys
 * "items" and "friends". writeToParcel writes the item count and each item through its
 * writeToParcel. It then writes a presence flag and, when that flag is 1, the friends object. The
 * creator reads in exactly that order. items is treated as required, since it has no flag and is
 * dereferenced, while friends may be null.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ClassifiedsYoulaGroupsBlockDto implements Parcelable {
  @SerializedName("items")
  private final List<ClassifiedsYoulaGroupsBlockItemDto> items;
  @SerializedName("friends")
  private final ClassifiedsYoulaCarouselFriendsDto friends;
  public static final Parcelable.Creator<ClassifiedsYoulaGroupsBlockDto> CREATOR = new ClassifiedsYoulaGroupsBlockDtoCreator();

  public ClassifiedsYoulaGroupsBlockDto(List<ClassifiedsYoulaGroupsBlockItemDto> items,
      ClassifiedsYoulaCarouselFriendsDto friends) {
    this.items = items;
    this.friends = friends;
  }

  public final List<ClassifiedsYoulaGroupsBlockItemDto> getItems() {
    return this.items;
  }
  public int describeContents() {
    return 0;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ClassifiedsYoulaGroupsBlockDto)) {
      return false;
    }
    ClassifiedsYoulaGroupsBlockDto o = (ClassifiedsYoulaGroupsBlockDto) other;
    if (!Intrinsics.areEqual(this.items, o.items)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.friends, o.friends)) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    // items is hashed directly, so it must be non-null. A null friends adds 0.
    int hash = this.items.hashCode() * 31;
    ClassifiedsYoulaCarouselFriendsDto classifiedsYoulaCarouselFriendsDto = this.friends;
    return hash + (classifiedsYoulaCarouselFriendsDto != null ? classifiedsYoulaCarouselFriendsDto.hashCode() : 0);
  }

  public String toString() {
    return "ClassifiedsYoulaGroupsBlockDto(items=" + this.items + ", friends=" + this.friends + ")";
  }

  public void writeToParcel(Parcel parcel, int flags) {
    List<ClassifiedsYoulaGroupsBlockItemDto> list = this.items;
    // items must be non-null because size() is called without a check. The count goes first so the
    // reader knows how many items follow.
    parcel.writeInt(list.size());
    Iterator it = list.iterator();
    while (it.hasNext()) {
      ((ClassifiedsYoulaGroupsBlockItemDto) it.next()).writeToParcel(parcel, flags);
    }
    // The friends flag comes after every item, so the reader reaches it only once all items have
    // been consumed.
    ClassifiedsYoulaCarouselFriendsDto classifiedsYoulaCarouselFriendsDto = this.friends;
    if (classifiedsYoulaCarouselFriendsDto == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      classifiedsYoulaCarouselFriendsDto.writeToParcel(parcel, flags);
    }
  }

  public static final class ClassifiedsYoulaGroupsBlockDtoCreator implements Creator<ClassifiedsYoulaGroupsBlockDto> {
    public final ClassifiedsYoulaGroupsBlockDto createFromParcel(Parcel parcel) {
      int count = parcel.readInt();
      ArrayList arrayList = new ArrayList(count);
      for (int i = 0; i != count; i++) {
        arrayList.add(ClassifiedsYoulaGroupsBlockItemDto.CREATOR.createFromParcel(parcel));
      }
      // friends stays null unless the flag read next is nonzero.
      ClassifiedsYoulaCarouselFriendsDto friends = null;
          if (parcel.readInt() != 0) {
            friends = ClassifiedsYoulaCarouselFriendsDto.CREATOR.createFromParcel(parcel);
          }
      return new ClassifiedsYoulaGroupsBlockDto(arrayList, friends);
    }
    public final ClassifiedsYoulaGroupsBlockDto[] newArray(int size) {
      return new ClassifiedsYoulaGroupsBlockDto[size];
    }
  }
}
