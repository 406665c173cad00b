/*
 * Carries one carousel friend entry: a long id and an optional list of BaseImageDto photos, mapped
 * from the JSON keys "id" and "photo". The id is written first as a long. The photo list follows
 * as a presence flag, then a count and each image through writeParcelable, and the creator
 * reverses this with readParcelable. equals, hashCode and toString cover both fields, and a null
 * photo list hashes as 0.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.base.dto.BaseImageDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ClassifiedsYoulaCarouselFriendsItemDto implements Parcelable {
  @SerializedName("id")
  private final long itemId;
  @SerializedName("photo")
  private final List<BaseImageDto> photos;
  public static final Parcelable.Creator<ClassifiedsYoulaCarouselFriendsItemDto> CREATOR = new ClassifiedsYoulaCarouselFriendsItemDtoCreator();

  public ClassifiedsYoulaCarouselFriendsItemDto(long itemId, List<BaseImageDto> photos) {
    this.itemId = itemId;
    this.photos = photos;
  }
  public int describeContents() {
    return 0;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ClassifiedsYoulaCarouselFriendsItemDto)) {
      return false;
    }
    ClassifiedsYoulaCarouselFriendsItemDto o = (ClassifiedsYoulaCarouselFriendsItemDto) other;
    if (this.itemId != o.itemId) {
      return false;
    }
    if (!Intrinsics.areEqual(this.photos, o.photos)) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    // Long.hashCode folds the 64-bit id into an int by XOR-ing its two halves. For example, id 5
    // with null photos gives 5*31+0 = 155.
    int hash = Long.hashCode(this.itemId) * 31;
    List<BaseImageDto> list = this.photos;
    return hash + (list != null ? list.hashCode() : 0);
  }

  public String toString() {
    return "ClassifiedsYoulaCarouselFriendsItemDto(id=" + this.itemId + ", photo=" + this.photos + ")";
  }

  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeLong(this.itemId);
    List<BaseImageDto> list = this.photos;
    // A null list writes only the 0 flag and returns. An empty list writes 1 and then a count of
    // 0, so null and empty stay distinct after a round trip.
    if (list == null) {
      parcel.writeInt(0);
      return;
    }
    parcel.writeInt(1);
    parcel.writeInt(list.size());
    Iterator it = list.iterator();
    while (it.hasNext()) {
      parcel.writeParcelable((BaseImageDto) it.next(), flags);
    }
  }

  public static final class ClassifiedsYoulaCarouselFriendsItemDtoCreator implements Creator<ClassifiedsYoulaCarouselFriendsItemDto> {
    public final ClassifiedsYoulaCarouselFriendsItemDto createFromParcel(Parcel parcel) {
      ArrayList arrayList;
      long itemId = parcel.readLong();
      if (parcel.readInt() == 0) {
        arrayList = null;
      } else {
        int count = parcel.readInt();
        arrayList = new ArrayList(count);
        for (int i = 0; i != count; i++) {
          // readParcelable needs a class loader to find the BaseImageDto creator, and this DTO's
          // own loader is passed for that.
          arrayList.add(parcel.readParcelable(ClassifiedsYoulaCarouselFriendsItemDto.class.getClassLoader()));
        }
      }
      return new ClassifiedsYoulaCarouselFriendsItemDto(itemId, arrayList);
    }
    public final ClassifiedsYoulaCarouselFriendsItemDto[] newArray(int size) {
      return new ClassifiedsYoulaCarouselFriendsItemDto[size];
    }
  }
}
