/*
 * Carries the state of an album being edited as an immutable value that can cross the Serializer
 * stream: owner, title, optional album id, cover photo, item count, main and hidden flags, the
 * full list of item ids and a cache of goods. The Serializer constructor reads fields in exactly
 * the order serializeTo writes them, and helper readers turn an absent photo into null and an
 * absent id array or goods list into an empty list. The copy methods produce edited versions,
 * toGoodAlbum converts to the shared album type, and equals, hashCode and toString cover all ten
 * fields.
 */
package com.vk.ecomm.common.album;

import android.os.Parcelable;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Good;
import com.vk.dto.common.GoodAlbum;
import com.vk.dto.common.id.UserId;
import com.vk.dto.photo.Photo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GoodAlbumEditFlowEntity extends Serializer.StreamParcelableAdapter {
  public static final Companion Companion = new Companion(null);

  /**
   * Builds entities through the Serializer constructor, so the read order lives in one place.
   */
  public static final Serializer.Creator<GoodAlbumEditFlowEntity> CREATOR = new Serializer.Creator() {
    @Override
    public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
      return new GoodAlbumEditFlowEntity(serializer);
    }

    @Override
    public Serializer.StreamParcelable[] newArray(int size) {
      return new GoodAlbumEditFlowEntity[size];
    }
  };

  public final UserId ownerId;

  public final String title;

  public final Integer albumId;

  public final Photo photo;

  public final int count;

  public final boolean isMain;

  public final boolean isHidden;

  public final List<Long> allItemIds;

  public final List<Good> diffSelectionGoodsCache;

  public final String easypromoteUrl;

  public GoodAlbumEditFlowEntity(Serializer serializer) {
    // Order here must match serializeTo: owner, title, nullable album id, photo, count, isMain
    // byte, isHidden byte, id array, goods list, promote url. Any nonzero byte reads as true.
    this((UserId) serializer.readParcelable(UserId.class.getClassLoader()), serializer.readString(), serializer.readNullableInt(), readPhoto(serializer), serializer.readInt(), serializer.readByte() != 0, serializer.readByte() != 0, readItemIds(serializer), readGoods(serializer), serializer.readString());
  }

  public GoodAlbumEditFlowEntity(UserId ownerId, String title, Integer albumId, Photo photo, int count, boolean isMain, boolean isHidden, List<Long> allItemIds, List<Good> diffSelectionGoodsCache, String easypromoteUrl) {
    this.ownerId = ownerId;
    this.title = title;
    this.albumId = albumId;
    this.photo = photo;
    this.count = count;
    this.isMain = isMain;
    this.isHidden = isHidden;
    this.allItemIds = allItemIds;
    this.diffSelectionGoodsCache = diffSelectionGoodsCache;
    this.easypromoteUrl = easypromoteUrl;
  }

  // Bits of mask mark the arguments that take their default values.
  public GoodAlbumEditFlowEntity(UserId ownerId, String title, Integer albumId, Photo photo, int count, boolean isMain, boolean isHidden, List allItemIds, List diffSelectionGoodsCache, String easypromoteUrl, int mask, DefaultConstructorMarker marker) {
    // Only bits 0x4, 0x8, 0x10, 0x100 and 0x200 change anything here; for example mask 0x318 gives
    // photo null, count 0, a fresh empty goods list and a null url, while albumId and the other
    // arguments pass through.
    this(ownerId, title, (mask & 0x4) != 0 ? null : albumId, (mask & 0x8) != 0 ? null : photo, (mask & 0x10) != 0 ? 0 : count, isMain, isHidden, allItemIds, (mask & 0x100) != 0 ? new ArrayList() : diffSelectionGoodsCache, (mask & 0x200) != 0 ? null : easypromoteUrl);
  }

  private static Photo readPhoto(Serializer serializer) {
    // A missing value and one that is not a Photo both yield null, so photo is nullable.
    Parcelable parcelable = serializer.readParcelable(Photo.class.getClassLoader());
    return parcelable instanceof Photo ? (Photo) parcelable : null;
  }

  private static List<Long> readItemIds(Serializer serializer) {
    // A null array becomes an empty list, so allItemIds is never null after reading, and the
    // result is mutable.
    long[] ids = serializer.readLongArray();
    return ids != null ? ArraysKt.toMutableList(ids) : new ArrayList<>();
  }

  private static List<Good> readGoods(Serializer serializer) {
    // As with item ids, a null list read back becomes an empty mutable list, and a present one is
    // copied into a new list.
    ArrayList goods = serializer.readArrayList(Good.class.getClassLoader());
    return goods != null ? CollectionsKt.toMutableList((Collection) goods) : new ArrayList<>();
  }

  /**
   * Each set bit keeps the entity's own value for that argument instead of the one passed, from
   * bit 0x1 for ownerId up to 0x200 for easypromoteUrl in declaration order; for example mask
   * 0x3FD keeps every field but title, which takes the passed value.
   */
  public static GoodAlbumEditFlowEntity copy$default(GoodAlbumEditFlowEntity entity, UserId ownerId, String title, Integer albumId, Photo photo, int count, boolean isMain, boolean isHidden, List<Long> allItemIds, List<Good> diffSelectionGoodsCache, String easypromoteUrl, int mask, Object unused) {
    return entity.copy((mask & 0x1) != 0 ? entity.ownerId : ownerId, (mask & 0x2) != 0 ? entity.title : title, (mask & 0x4) != 0 ? entity.albumId : albumId, (mask & 0x8) != 0 ? entity.photo : photo, (mask & 0x10) != 0 ? entity.count : count, (mask & 0x20) != 0 ? entity.isMain : isMain, (mask & 0x40) != 0 ? entity.isHidden : isHidden, (mask & 0x80) != 0 ? entity.allItemIds : allItemIds, (mask & 0x100) != 0 ? entity.diffSelectionGoodsCache : diffSelectionGoodsCache, (mask & 0x200) != 0 ? entity.easypromoteUrl : easypromoteUrl);
  }

  @Override
  public void serializeTo(Serializer serializer) {
    serializer.writeParcelable(this.ownerId);
    serializer.writeString(this.title);
    serializer.writeNullableInt(this.albumId);
    serializer.writeParcelable(this.photo);
    serializer.writeInt(this.count);
    // Booleans go out as single bytes, 1 or 0, matched by the != 0 checks in the Serializer
    // constructor.
    serializer.writeByte(this.isMain ? (byte) 1 : (byte) 0);
    serializer.writeByte(this.isHidden ? (byte) 1 : (byte) 0);
    // The boxed ids are unboxed into a primitive array so readItemIds can read them back with
    // readLongArray.
    serializer.writeLongArray(CollectionsKt.toLongArray((Collection) this.allItemIds));
    serializer.writeList(this.diffSelectionGoodsCache);
    serializer.writeString(this.easypromoteUrl);
  }

  /** A copy whose lists of items and goods are its own, so changing them leaves this entity as it is. */
  public final GoodAlbumEditFlowEntity copy() {
    // The lists are new ArrayLists, but the Good and Photo objects inside are shared with this
    // entity.
    return copy(ownerId, title, albumId, photo, count, isMain, isHidden, new ArrayList<>(allItemIds), new ArrayList<>(diffSelectionGoodsCache), easypromoteUrl);
  }

  public final GoodAlbumEditFlowEntity copy(UserId ownerId, String title, Integer albumId, Photo photo, int count, boolean isMain, boolean isHidden, List<Long> allItemIds, List<Good> diffSelectionGoodsCache, String easypromoteUrl) {
    return new GoodAlbumEditFlowEntity(ownerId, title, albumId, photo, count, isMain, isHidden, allItemIds, diffSelectionGoodsCache, easypromoteUrl);
  }

  public final Integer getAlbumId() {
    return this.albumId;
  }

  public final List<Long> getAllItemIds() {
    return this.allItemIds;
  }

  public final List<Good> getDiffSelectionGoodsCache() {
    return this.diffSelectionGoodsCache;
  }

  public final String getEasypromoteUrl() {
    return this.easypromoteUrl;
  }

  public final Photo getPhoto() {
    return this.photo;
  }

  public final boolean isHidden() {
    return this.isHidden;
  }

  public final boolean isMain() {
    return this.isMain;
  }

  public final GoodAlbum toGoodAlbum() {
    Integer albumId = this.albumId;
    // A null albumId becomes 0, and the two int arguments after count are always passed as 0, so
    // those values are never taken from this entity.
    return new GoodAlbum(albumId != null ? albumId.intValue() : 0, this.ownerId, this.title, this.photo, this.count, 0, 0, this.isMain, this.isHidden);
  }

  @Override
  public boolean equals(Object object) {
    if (this == object)
      return true; 
    if (!(object instanceof GoodAlbumEditFlowEntity))
      return false; 
    GoodAlbumEditFlowEntity other = (GoodAlbumEditFlowEntity) object;
    // Fields are compared in declaration order with the null-tolerant Intrinsics.areEqual; the
    // lists compare element by element in order, so the same ids in another order are unequal.
    if (!Intrinsics.areEqual(this.ownerId, other.ownerId))
      return false; 
    if (!Intrinsics.areEqual(this.title, other.title))
      return false; 
    if (!Intrinsics.areEqual(this.albumId, other.albumId))
      return false; 
    if (!Intrinsics.areEqual(this.photo, other.photo))
      return false; 
    if (this.count != other.count)
      return false; 
    if (this.isMain != other.isMain)
      return false; 
    if (this.isHidden != other.isHidden)
      return false; 
    if (!Intrinsics.areEqual(this.allItemIds, other.allItemIds))
      return false; 
    if (!Intrinsics.areEqual(this.diffSelectionGoodsCache, other.diffSelectionGoodsCache))
      return false; 
    if (!Intrinsics.areEqual(this.easypromoteUrl, other.easypromoteUrl))
      return false; 
    return true;
  }

  public final int getCount() {
    return this.count;
  }

  public final UserId getOwnerId() {
    return this.ownerId;
  }

  public final String getTitle() {
    return this.title;
  }

  @Override
  public int hashCode() {
    // Combines fields in equals order with the usual multiply-by-31 step; ownerId, title and both
    // lists are dereferenced directly and so must be non-null, while a null albumId, photo or url
    // adds 0 and each boolean adds 1 or 0.
    int result = (this.ownerId.hashCode() * 31 + this.title.hashCode()) * 31;
    Integer albumId = this.albumId;
    result = (result + (albumId == null ? 0 : albumId.hashCode())) * 31;
    Photo photo = this.photo;
    result = ((result + (photo == null ? 0 : photo.hashCode())) * 31 + Integer.hashCode(this.count)) * 31;
    result = (result + (this.isMain ? 1 : 0)) * 31;
    result = (((result + (this.isHidden ? 1 : 0)) * 31 + this.allItemIds.hashCode()) * 31 + this.diffSelectionGoodsCache.hashCode()) * 31;
    String easypromoteUrl = this.easypromoteUrl;
    return result + (easypromoteUrl != null ? easypromoteUrl.hashCode() : 0);
  }

  @Override
  public String toString() {
    UserId ownerId = this.ownerId;
    String title = this.title;
    Integer albumId = this.albumId;
    Photo photo = this.photo;
    int count = this.count;
    boolean isMain = this.isMain;
    boolean isHidden = this.isHidden;
    List<Long> allItemIds = this.allItemIds;
    List<Good> diffSelectionGoodsCache = this.diffSelectionGoodsCache;
    String easypromoteUrl = this.easypromoteUrl;
    // Prints every field as name=value in declaration order, with the lists shown through their
    // own toString.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("GoodAlbumEditFlowEntity(ownerId=");
    stringBuilder.append(ownerId);
    stringBuilder.append(", title=");
    stringBuilder.append(title);
    stringBuilder.append(", albumId=");
    stringBuilder.append(albumId);
    stringBuilder.append(", photo=");
    stringBuilder.append(photo);
    stringBuilder.append(", count=");
    stringBuilder.append(count);
    stringBuilder.append(", isMain=");
    stringBuilder.append(isMain);
    stringBuilder.append(", isHidden=");
    stringBuilder.append(isHidden);
    stringBuilder.append(", allItemIds=");
    stringBuilder.append(allItemIds);
    stringBuilder.append(", diffSelectionGoodsCache=");
    stringBuilder.append(diffSelectionGoodsCache);
    stringBuilder.append(", easypromoteUrl=");
    stringBuilder.append(easypromoteUrl);
    stringBuilder.append(")");
    return stringBuilder.toString();
  }

  public static final class Companion {
    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
