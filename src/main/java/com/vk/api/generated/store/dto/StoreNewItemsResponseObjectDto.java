/*
 * Holds the store's summary of new items: a promotion flag, a new-item count, version hash strings
 * for stickers, suggestions, favorites and image configs, per-pack version hashes, two limits and
 * an optional vmoji promotion, every one nullable and filled by Gson from the SerializedName keys.
 * Equality and hashing cover all ten fields. For Android parceling, writeToParcel lays the fields
 * out in declaration order. Each nullable Integer, the list and the vmoji promotion get a 0/1
 * presence flag in front. StoreNewItemsResponseCreator.createFromParcel reads exactly the same
 * sequence, so any change to one side must be mirrored in the other.
 */
package com.vk.api.generated.store.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.base.dto.BaseBoolIntDto;
import com.vk.api.generated.vmoji.dto.VmojiPromotionDto;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class StoreNewItemsResponseObjectDto implements Parcelable {
  /**
   * Android looks up this public static field by name to recreate instances from a Parcel.
   */
  public static final Parcelable.Creator<StoreNewItemsResponseObjectDto> CREATOR = new StoreNewItemsResponseCreator();
  @SerializedName("global_promotion")
  private final BaseBoolIntDto globalPromotion;
  @SerializedName("store_new_items")
  private final Integer storeNewItems;
  @SerializedName("stickers_version_hash")
  private final String stickersVersionHash;
  /**
   * Stays null when the key is absent from JSON. An empty list is not the same as null and comes
   * back as an empty list after parceling, because the presence flag and the size are written
   * separately.
   */
  @SerializedName("sticker_packs_version_hashes")
  private final List<StoreStickerPackVersionHashDto> stickerPacksVersionHashes;
  @SerializedName("sticker_packs_chunk_size_limit")
  private final Integer stickerPacksChunkSizeLimit;
  @SerializedName("suggestions_version_hash")
  private final String suggestionsVersionHash;
  @SerializedName("favorite_stickers_version_hash")
  private final String favoriteStickersVersionHash;
  @SerializedName("image_configs_version_hash")
  private final String imageConfigsVersionHash;
  @SerializedName("favorite_stickers_limit")
  private final Integer favoriteStickersLimit;
  @SerializedName("vmoji_promotion")
  private final VmojiPromotionDto vmojiPromotion;

  public StoreNewItemsResponseObjectDto() {
    // 1023 is 2^10 - 1, which sets all ten mask bits, so each of the ten fields is forced to null.
    this(null, null, null, null, null, null, null, null, null, null, 1023, null);
  }

  public StoreNewItemsResponseObjectDto(BaseBoolIntDto globalPromotion, Integer storeNewItems,
      String stickersVersionHash, List<StoreStickerPackVersionHashDto> stickerPacksVersionHashes,
      Integer stickerPacksChunkSizeLimit, String suggestionsVersionHash,
      String favoriteStickersVersionHash, String imageConfigsVersionHash,
      Integer favoriteStickersLimit, VmojiPromotionDto vmojiPromotion) {
    this.globalPromotion = globalPromotion;
    this.storeNewItems = storeNewItems;
    this.stickersVersionHash = stickersVersionHash;
    this.stickerPacksVersionHashes = stickerPacksVersionHashes;
    this.stickerPacksChunkSizeLimit = stickerPacksChunkSizeLimit;
    this.suggestionsVersionHash = suggestionsVersionHash;
    this.favoriteStickersVersionHash = favoriteStickersVersionHash;
    this.imageConfigsVersionHash = imageConfigsVersionHash;
    this.favoriteStickersLimit = favoriteStickersLimit;
    this.vmojiPromotion = vmojiPromotion;
  }

  // Each set bit in mask replaces the matching argument with its default (null).
  public StoreNewItemsResponseObjectDto(BaseBoolIntDto globalPromotion, Integer storeNewItems,
      String stickersVersionHash, List stickerPacksVersionHashes, Integer stickerPacksChunkSizeLimit,
      String suggestionsVersionHash, String favoriteStickersVersionHash,
      String imageConfigsVersionHash, Integer favoriteStickersLimit, VmojiPromotionDto vmojiPromotion,
      int mask, DefaultConstructorMarker marker) {
    // Bit value 2^i nulls the argument at position i in declaration order, from 1 for
    // globalPromotion up to 512 for vmojiPromotion. The last test is written the other way round
    // but means the same. For example, mask 6 (binary 110) nulls storeNewItems and
    // stickersVersionHash and keeps the rest.
    this((mask & 1) != 0 ? null : globalPromotion, (mask & 2) != 0 ? null : storeNewItems,
        (mask & 4) != 0 ? null : stickersVersionHash, (mask & 8) != 0 ? null : stickerPacksVersionHashes,
        (mask & 16) != 0 ? null : stickerPacksChunkSizeLimit, (mask & 32) != 0 ? null : suggestionsVersionHash,
        (mask & 64) != 0 ? null : favoriteStickersVersionHash, (mask & 128) != 0 ? null : imageConfigsVersionHash,
        (mask & 256) != 0 ? null : favoriteStickersLimit, (mask & 512) == 0 ? vmojiPromotion : null);
  }

  public final String getFavoriteStickersVersionHash() {
    return favoriteStickersVersionHash;
  }

  public final BaseBoolIntDto getGlobalPromotion() {
    return globalPromotion;
  }

  public final String getImageConfigsVersionHash() {
    return imageConfigsVersionHash;
  }

  public final Integer getStickerPacksChunkSizeLimit() {
    return stickerPacksChunkSizeLimit;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Returns the stored reference directly, so if the list is mutable, changing it also changes
   * this object's equals, hashCode and parceled form.
   */
  public final List<StoreStickerPackVersionHashDto> getStickerPacksVersionHashes() {
    return stickerPacksVersionHashes;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof StoreNewItemsResponseObjectDto)) {
      return false;
    }
    StoreNewItemsResponseObjectDto dto = (StoreNewItemsResponseObjectDto) o;
    if (globalPromotion != dto.globalPromotion) {
      return false;
    }
    if (!Intrinsics.areEqual(storeNewItems, dto.storeNewItems)) {
      return false;
    }
    if (!Intrinsics.areEqual(stickersVersionHash, dto.stickersVersionHash)) {
      return false;
    }
    if (!Intrinsics.areEqual(stickerPacksVersionHashes, dto.stickerPacksVersionHashes)) {
      return false;
    }
    if (!Intrinsics.areEqual(stickerPacksChunkSizeLimit, dto.stickerPacksChunkSizeLimit)) {
      return false;
    }
    if (!Intrinsics.areEqual(suggestionsVersionHash, dto.suggestionsVersionHash)) {
      return false;
    }
    if (!Intrinsics.areEqual(favoriteStickersVersionHash, dto.favoriteStickersVersionHash)) {
      return false;
    }
    if (!Intrinsics.areEqual(imageConfigsVersionHash, dto.imageConfigsVersionHash)) {
      return false;
    }
    if (!Intrinsics.areEqual(favoriteStickersLimit, dto.favoriteStickersLimit)) {
      return false;
    }
    if (!Intrinsics.areEqual(vmojiPromotion, dto.vmojiPromotion)) {
      return false;
    }
    return true;
  }

  public final String getStickersVersionHash() {
    return stickersVersionHash;
  }

  @Override
  public int hashCode() {
    BaseBoolIntDto globalPromotion = this.globalPromotion;
    // Each step adds the next field's hash, counting null as 0, then multiplies by 31, so field
    // order matters. With only storeNewItems = 2 set, the result is 2 * 31^8 computed with int
    // wraparound.
    int hash = (globalPromotion == null ? 0 : globalPromotion.hashCode()) * 31;
    Integer storeNewItems = this.storeNewItems;
    int hash2 = (hash + (storeNewItems == null ? 0 : storeNewItems.hashCode())) * 31;
    String stickersVersionHash = this.stickersVersionHash;
    int hash3 = (hash2 + (stickersVersionHash == null ? 0 : stickersVersionHash.hashCode())) * 31;
    List<StoreStickerPackVersionHashDto> stickerPacksVersionHashes = this.stickerPacksVersionHashes;
    int hash4 = (hash3 + (stickerPacksVersionHashes == null ? 0 : stickerPacksVersionHashes.hashCode())) * 31;
    Integer stickerPacksChunkSizeLimit = this.stickerPacksChunkSizeLimit;
    int hash5 = (hash4 + (stickerPacksChunkSizeLimit == null ? 0 : stickerPacksChunkSizeLimit.hashCode())) * 31;
    String suggestionsVersionHash = this.suggestionsVersionHash;
    int hash6 = (hash5 + (suggestionsVersionHash == null ? 0 : suggestionsVersionHash.hashCode())) * 31;
    String favoriteStickersVersionHash = this.favoriteStickersVersionHash;
    int hash7 = (hash6 + (favoriteStickersVersionHash == null ? 0 : favoriteStickersVersionHash.hashCode())) * 31;
    String imageConfigsVersionHash = this.imageConfigsVersionHash;
    int hash8 = (hash7 + (imageConfigsVersionHash == null ? 0 : imageConfigsVersionHash.hashCode())) * 31;
    Integer favoriteStickersLimit = this.favoriteStickersLimit;
    int hash9 = (hash8 + (favoriteStickersLimit == null ? 0 : favoriteStickersLimit.hashCode())) * 31;
    VmojiPromotionDto vmojiPromotion = this.vmojiPromotion;
    return hash9 + (vmojiPromotion != null ? vmojiPromotion.hashCode() : 0);
  }

  public final Integer getStoreNewItems() {
    return storeNewItems;
  }

  public final String getSuggestionsVersionHash() {
    return suggestionsVersionHash;
  }

  public final VmojiPromotionDto getVmojiPromotion() {
    return vmojiPromotion;
  }

  @Override
  public String toString() {
    BaseBoolIntDto globalPromotion = this.globalPromotion;
    Integer storeNewItems = this.storeNewItems;
    String stickersVersionHash = this.stickersVersionHash;
    List stickerPacksVersionHashes = this.stickerPacksVersionHashes;
    Integer stickerPacksChunkSizeLimit = this.stickerPacksChunkSizeLimit;
    String suggestionsVersionHash = this.suggestionsVersionHash;
    String favoriteStickersVersionHash = this.favoriteStickersVersionHash;
    String imageConfigsVersionHash = this.imageConfigsVersionHash;
    Integer favoriteStickersLimit = this.favoriteStickersLimit;
    VmojiPromotionDto vmojiPromotion = this.vmojiPromotion;
    return "StoreNewItemsResponseObjectDto(globalPromotion=" + globalPromotion + ", storeNewItems=" + storeNewItems + ", stickersVersionHash=" + stickersVersionHash + ", stickerPacksVersionHashes=" + stickerPacksVersionHashes + ", stickerPacksChunkSizeLimit=" + stickerPacksChunkSizeLimit + ", suggestionsVersionHash=" + suggestionsVersionHash + ", favoriteStickersVersionHash=" + favoriteStickersVersionHash + ", imageConfigsVersionHash=" + imageConfigsVersionHash + ", favoriteStickersLimit=" + favoriteStickersLimit + ", vmojiPromotion=" + vmojiPromotion + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // writeParcelable records the object's class name along with its contents, or a null marker.
    // That is why the creator reads this field back with readParcelable and a class loader rather
    // than a fixed creator.
    parcel.writeParcelable(globalPromotion, flags);
    Integer storeNewItems = this.storeNewItems;
    // Presence flag: 0 means null and nothing follows, while 1 is followed by the int value. So
    // storeNewItems = 5 writes 1 then 5, and null writes just 0.
    if (storeNewItems == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(storeNewItems);
    }
    parcel.writeString(stickersVersionHash);
    List<StoreStickerPackVersionHashDto> stickerPacksVersionHashes = this.stickerPacksVersionHashes;
    // The list layout is flag, element count, then each element in list order. A two-entry list
    // writes 1, 2, entry, entry, while an empty list writes 1, 0.
    if (stickerPacksVersionHashes == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(stickerPacksVersionHashes.size());
      for (StoreStickerPackVersionHashDto versionHash : stickerPacksVersionHashes) {
        // Each element writes itself inline with no null flag of its own, so the list must not
        // contain null entries.
        versionHash.writeToParcel(parcel, flags);
      }
    }
    Integer stickerPacksChunkSizeLimit = this.stickerPacksChunkSizeLimit;
    if (stickerPacksChunkSizeLimit == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(stickerPacksChunkSizeLimit);
    }
    // writeString accepts null itself, so these strings need no separate presence flag.
    parcel.writeString(suggestionsVersionHash);
    parcel.writeString(favoriteStickersVersionHash);
    parcel.writeString(imageConfigsVersionHash);
    Integer favoriteStickersLimit = this.favoriteStickersLimit;
    if (favoriteStickersLimit == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(favoriteStickersLimit);
    }
    VmojiPromotionDto vmojiPromotion = this.vmojiPromotion;
    if (vmojiPromotion == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      // The nested object is written inline after its flag, and createFromParcel calls
      // VmojiPromotionDto.CREATOR only when it reads a non-zero flag.
      vmojiPromotion.writeToParcel(parcel, flags);
    }
  }

  public static final class StoreNewItemsResponseCreator implements Parcelable.Creator<StoreNewItemsResponseObjectDto> {
    @Override
    public final StoreNewItemsResponseObjectDto createFromParcel(Parcel parcel) {
      // Reads must follow writeToParcel's order exactly, because a Parcel is a flat sequence with
      // no field names; one read out of step shifts every later field. The class loader lets
      // readParcelable resolve the class name stored by writeParcelable.
      BaseBoolIntDto globalPromotion = (BaseBoolIntDto) parcel.readParcelable(StoreNewItemsResponseObjectDto.class.getClassLoader());
      int readInt = parcel.readInt();
      Object nullValue = null;
      // readInt on the previous line consumed the presence flag, so the value is read only when
      // that flag was non-zero.
      Integer storeNewItems = readInt == 0 ? null : Integer.valueOf(parcel.readInt());
      String stickersVersionHash = parcel.readString();
      ArrayList stickerPacksVersionHashes;
      if (parcel.readInt() == 0) {
        stickerPacksVersionHashes = null;
      } else {
        // count is the size written after the flag. The list is presized to it, and the loop runs
        // that many times, building each element with StoreStickerPackVersionHashDto.CREATOR.
        int count = parcel.readInt();
        stickerPacksVersionHashes = new ArrayList<>(count);
        for (int index = 0; index != count; index++) {
          stickerPacksVersionHashes.add(StoreStickerPackVersionHashDto.CREATOR.createFromParcel(parcel));
        }
      }
      // Same flag-then-value pattern: the left readInt consumes the flag before the conditional
      // right readInt fetches the value.
      Integer stickerPacksChunkSizeLimit = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
      String suggestionsVersionHash = parcel.readString();
      String favoriteStickersVersionHash = parcel.readString();
      String imageConfigsVersionHash = parcel.readString();
      Integer favoriteStickersLimit = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
      // nullValue is the null fallback used when the flag is 0. Mixing it with the creator result
      // types the conditional as Object, so the cast narrows it back to VmojiPromotionDto.
      VmojiPromotionDto vmojiPromotion = (VmojiPromotionDto) (parcel.readInt() != 0 ? VmojiPromotionDto.CREATOR.createFromParcel(parcel) : nullValue);
      // Uses the plain ten-argument constructor, so no mask defaults apply and any null read from
      // the parcel stays null.
      return new StoreNewItemsResponseObjectDto(globalPromotion, storeNewItems, stickersVersionHash, stickerPacksVersionHashes, stickerPacksChunkSizeLimit, suggestionsVersionHash, favoriteStickersVersionHash, imageConfigsVersionHash, favoriteStickersLimit, vmojiPromotion);
    }

    @Override
    public final StoreNewItemsResponseObjectDto[] newArray(int size) {
      return new StoreNewItemsResponseObjectDto[size];
    }
  }
}
