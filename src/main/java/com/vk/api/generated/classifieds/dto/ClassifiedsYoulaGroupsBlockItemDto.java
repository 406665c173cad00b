/*
 * Describes one group entry in the block: its id, title, subtitle and url, a product list, a
 * new-content flag and count, four photo strings, a subscription flag, a last-photo text and an
 * optional image list. writeToParcel writes the fields in declaration order. Booleans go as int 1
 * or 0, the product list has a count in front, and the image list has a presence flag in front.
 * The creator reads everything back in the same order, so both sides must change together.
 * hashCode dereferences every object field except lastPhotoText and photo, so only those two may
 * be null.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.base.dto.BaseImageDto;
import com.vk.dto.common.id.UserId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ClassifiedsYoulaGroupsBlockItemDto implements Parcelable {
  @SerializedName("group_id")
  private final UserId groupId;
  @SerializedName("title")
  private final String title;
  @SerializedName("subtitle")
  private final String subtitle;
  @SerializedName("url")
  private final String url;
  @SerializedName("products")
  private final List<ClassifiedsYoulaGroupsBlockProductDto> products;
  @SerializedName("has_new")
  private final boolean hasNew;
  @SerializedName("new_count")
  private final int newCount;
  @SerializedName("photo_50")
  private final String photo50;
  @SerializedName("photo_100")
  private final String photo100;
  @SerializedName("photo_200")
  private final String photo200;
  @SerializedName("photo_base")
  private final String photoBase;
  @SerializedName("is_subscribed")
  private final boolean isSubscribed;
  @SerializedName("last_photo_text")
  private final String lastPhotoText;
  @SerializedName("photo")
  private final List<BaseImageDto> photo;
  /**
   * Android finds this field by name to rebuild instances from a parcel.
   */
  public static final Parcelable.Creator<ClassifiedsYoulaGroupsBlockItemDto> CREATOR = new ClassifiedsYoulaGroupsBlockItemDtoCreator();

  public ClassifiedsYoulaGroupsBlockItemDto(UserId groupId, String title, String subtitle,
      String url, List<ClassifiedsYoulaGroupsBlockProductDto> products, boolean hasNew, int newCount,
      String photo50, String photo100, String photo200, String photoBase, boolean isSubscribed,
      String lastPhotoText, List<BaseImageDto> photo) {
    this.groupId = groupId;
    this.title = title;
    this.subtitle = subtitle;
    this.url = url;
    this.products = products;
    this.hasNew = hasNew;
    this.newCount = newCount;
    this.photo50 = photo50;
    this.photo100 = photo100;
    this.photo200 = photo200;
    this.photoBase = photoBase;
    this.isSubscribed = isSubscribed;
    this.lastPhotoText = lastPhotoText;
    this.photo = photo;
  }
  public int describeContents() {
    return 0;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ClassifiedsYoulaGroupsBlockItemDto)) {
      return false;
    }
    ClassifiedsYoulaGroupsBlockItemDto o = (ClassifiedsYoulaGroupsBlockItemDto) other;
    // Compares fields in declaration order and returns false at the first mismatch. Primitives use
    // != and objects use Intrinsics.areEqual, which treats two nulls as equal.
    if (!Intrinsics.areEqual(this.groupId, o.groupId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.title, o.title)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.subtitle, o.subtitle)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.url, o.url)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.products, o.products)) {
      return false;
    }
    if (this.hasNew != o.hasNew) {
      return false;
    }
    if (this.newCount != o.newCount) {
      return false;
    }
    if (!Intrinsics.areEqual(this.photo50, o.photo50)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.photo100, o.photo100)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.photo200, o.photo200)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.photoBase, o.photoBase)) {
      return false;
    }
    if (this.isSubscribed != o.isSubscribed) {
      return false;
    }
    if (!Intrinsics.areEqual(this.lastPhotoText, o.lastPhotoText)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.photo, o.photo)) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    // Folds groupId through products with multiplier 31. All five must be non-null because
    // hashCode is called on each one directly.
    int hash = ((((((((this.groupId.hashCode() * 31) + this.title.hashCode()) * 31) + this.subtitle.hashCode()) * 31) + this.url.hashCode()) * 31) + this.products.hashCode()) * 31;
    boolean hasNew = this.hasNew;
    // Booleans add 1 or 0, and Integer.hashCode(n) is n itself. For example, from a partial hash H
    // with hasNew true and newCount 3, the value becomes ((H+1)*31+3)*31 before photo50 is added.
    int hashWithPhotoBase = (((((((((((hash + (hasNew ? 1 : 0)) * 31) + Integer.hashCode(this.newCount)) * 31) + this.photo50.hashCode()) * 31) + this.photo100.hashCode()) * 31) + this.photo200.hashCode()) * 31) + this.photoBase.hashCode()) * 31;
    boolean isSubscribed = this.isSubscribed;
    int hashWithSubscribed = (hashWithPhotoBase + (isSubscribed ? 1 : 0)) * 31;
    String lastPhotoText = this.lastPhotoText;
    // A null lastPhotoText or photo list adds 0, so only these two fields are allowed to be null
    // here.
    int hashWithLastPhotoText = (hashWithSubscribed + (lastPhotoText != null ? lastPhotoText.hashCode() : 0)) * 31;
    List<BaseImageDto> list = this.photo;
    return hashWithLastPhotoText + (list != null ? list.hashCode() : 0);
  }

  public String toString() {
    return "ClassifiedsYoulaGroupsBlockItemDto(groupId=" + this.groupId + ", title=" + this.title + ", subtitle=" + this.subtitle + ", url=" + this.url + ", products=" + this.products + ", hasNew=" + this.hasNew + ", newCount=" + this.newCount + ", photo50=" + this.photo50 + ", photo100=" + this.photo100 + ", photo200=" + this.photo200 + ", photoBase=" + this.photoBase + ", isSubscribed=" + this.isSubscribed + ", lastPhotoText=" + this.lastPhotoText + ", photo=" + this.photo + ")";
  }

  public void writeToParcel(Parcel parcel, int flags) {
    // groupId is written as a nested Parcelable with its class name, so the reader needs a class
    // loader that can resolve UserId.
    parcel.writeParcelable(this.groupId, flags);
    parcel.writeString(this.title);
    parcel.writeString(this.subtitle);
    parcel.writeString(this.url);
    List<ClassifiedsYoulaGroupsBlockProductDto> list = this.products;
    // products has no null flag: its size is written, then each product in order.
    parcel.writeInt(list.size());
    Iterator it = list.iterator();
    while (it.hasNext()) {
      ((ClassifiedsYoulaGroupsBlockProductDto) it.next()).writeToParcel(parcel, flags);
    }
    // Booleans are written as ints, and the creator turns them back with a != 0 or == 0 test.
    parcel.writeInt(this.hasNew ? 1 : 0);
    parcel.writeInt(this.newCount);
    parcel.writeString(this.photo50);
    parcel.writeString(this.photo100);
    parcel.writeString(this.photo200);
    parcel.writeString(this.photoBase);
    parcel.writeInt(this.isSubscribed ? 1 : 0);
    parcel.writeString(this.lastPhotoText);
    List<BaseImageDto> list2 = this.photo;
    // A null image list writes only the 0 flag and returns. It is the last field, so the early
    // return skips nothing else.
    if (list2 == null) {
      parcel.writeInt(0);
      return;
    }
    parcel.writeInt(1);
    parcel.writeInt(list2.size());
    Iterator it2 = list2.iterator();
    while (it2.hasNext()) {
      parcel.writeParcelable((BaseImageDto) it2.next(), flags);
    }
  }

  public static final class ClassifiedsYoulaGroupsBlockItemDtoCreator implements Creator<ClassifiedsYoulaGroupsBlockItemDto> {
    public final ClassifiedsYoulaGroupsBlockItemDto createFromParcel(Parcel parcel) {
      ArrayList photos;
      UserId userId = (UserId) parcel.readParcelable(ClassifiedsYoulaGroupsBlockItemDto.class.getClassLoader());
      String title = parcel.readString();
      String subtitle = parcel.readString();
      String url = parcel.readString();
      int productCount = parcel.readInt();
      ArrayList products = new ArrayList(productCount);
      // isSubscribed starts as true and is cleared only when its flag reads 0. Its flag is read
      // after photoBase, matching the write order, even though the variable is declared before the
      // product loop.
      boolean isSubscribed = true;
      for (int i = 0; i != productCount; i++) {
        products.add(ClassifiedsYoulaGroupsBlockProductDto.CREATOR.createFromParcel(parcel));
      }
      // Any nonzero int reads as true, matching the 1 written for true.
      boolean hasNew = parcel.readInt() != 0;
      int newCount = parcel.readInt();
      String photo50 = parcel.readString();
      String photo100 = parcel.readString();
      String photo200 = parcel.readString();
      String photoBase = parcel.readString();
      if (parcel.readInt() == 0) {
        isSubscribed = false;
      }
      String lastPhotoText = parcel.readString();
      // A 0 flag means the image list was null. Otherwise a count and that many images follow,
      // which keeps null and empty distinct.
      if (parcel.readInt() == 0) {
        photos = null;
      } else {
        int photoCount = parcel.readInt();
        photos = new ArrayList(photoCount);
        for (int i = 0; i != photoCount; i++) {
          photos.add(parcel.readParcelable(ClassifiedsYoulaGroupsBlockItemDto.class.getClassLoader()));
        }
      }
      return new ClassifiedsYoulaGroupsBlockItemDto(userId, title, subtitle, url, products, hasNew, newCount, photo50, photo100, photo200, photoBase, isSubscribed, lastPhotoText, photos);
    }
    public final ClassifiedsYoulaGroupsBlockItemDto[] newArray(int size) {
      return new ClassifiedsYoulaGroupsBlockItemDto[size];
    }
  }
}
