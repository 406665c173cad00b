/*
 * Wraps a page of message folders, the folder list plus an int count, filled from JSON by Gson and
 * carried across Android Parcels. There is no no-argument constructor and no presence flag; items
 * is treated as required, since hashCode and writeToParcel dereference it directly and would throw
 * on null. The parcel layout is the list size, each folder's own record, then count, and the
 * Creator reads them back in that order.
 */
package com.vk.api.generated.messages.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class MessagesGetFoldersResponseDto implements Parcelable {
  public static final Parcelable.Creator<MessagesGetFoldersResponseDto> CREATOR = new Creator();

  @SerializedName("items")
  private final List<MessagesFolderDto> items;

  @SerializedName("count")
  private final int count;

  public MessagesGetFoldersResponseDto(
      List<MessagesFolderDto> items,
      int count
  ) {
    this.items = items;
    this.count = count;
  }

  public final List<MessagesFolderDto> getItems() {
    return this.items;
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
    if (!(other instanceof MessagesGetFoldersResponseDto)) {
      return false;
    }
    MessagesGetFoldersResponseDto dto = (MessagesGetFoldersResponseDto) other;
    if (!Intrinsics.areEqual(this.items, dto.items)) {
      return false;
    }
    return this.count == dto.count;
  }

  @Override
  public int hashCode() {
    // For example, an empty list (hash 1) with count 3 gives 1 * 31 + 3 = 34.
    return this.items.hashCode() * 31 + Integer.hashCode(this.count);
  }

  public String toString() {
    List<MessagesFolderDto> list = this.items;
    int i2 = this.count;
    return "MessagesGetFoldersResponseDto(items=" + list + ", count=" + i2 + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int i2) {
    List<MessagesFolderDto> list = this.items;
    // items must be non-null here; its size goes first so the reader knows how many folder records
    // come before count.
    parcel.writeInt(list.size());
    for (MessagesFolderDto MessagesFolderDto : list) {
      MessagesFolderDto.writeToParcel(parcel, i2);
    }
    parcel.writeInt(this.count);
  }

  public static final class Creator implements Parcelable.Creator<MessagesGetFoldersResponseDto> {
    @Override
    public final MessagesGetFoldersResponseDto createFromParcel(Parcel parcel) {
      int readInt = parcel.readInt();
      ArrayList list = new ArrayList(readInt);
      for (int i2 = 0; i2 != readInt; i2++) {
        list.add(MessagesFolderDto.CREATOR.createFromParcel(parcel));
      }
      // count is read only after the loop has consumed every folder record, since it sits last in
      // the layout.
      return new MessagesGetFoldersResponseDto(list, parcel.readInt());
    }

    @Override
    public final MessagesGetFoldersResponseDto[] newArray(int i2) {
      return new MessagesGetFoldersResponseDto[i2];
    }
  }
}
