/*
 * Describes who has read a message: an optional total count, a list of reader user ids, and
 * optional lists of user profiles, groups and contacts, mapped from JSON by Gson and carried
 * across Android Parcels. writeToParcel emits five sections in field order, each starting with a
 * 1/0 presence int, and the Creator must read them in exactly the same order or every later field
 * is misaligned. List elements are written with writeParcelable, which records each element's
 * class, so the reader rebuilds them through readParcelable with this class's loader instead of a
 * specific CREATOR.
 */
package com.vk.api.generated.messages.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.groups.dto.GroupsGroupFullDto;
import com.vk.api.generated.users.dto.UsersUserFullDto;
import com.vk.dto.common.id.UserId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class MessagesWhoReadMessageResponseDto implements Parcelable {
  public static final Parcelable.Creator<MessagesWhoReadMessageResponseDto> CREATOR = new Creator();

  @SerializedName("total_count")
  private final Integer totalCount;

  @SerializedName("items")
  private final List<UserId> items;

  @SerializedName("profiles")
  private final List<UsersUserFullDto> profiles;

  @SerializedName("groups")
  private final List<GroupsGroupFullDto> groups;

  @SerializedName("contacts")
  private final List<MessagesContactDto> contacts;

  public MessagesWhoReadMessageResponseDto() {
    // Mask 31 (binary 11111) marks all five arguments as defaulted, so the instance starts with
    // every field null.
    this(null, null, null, null, null, 31, null);
  }

  public MessagesWhoReadMessageResponseDto(
      Integer totalCount,
      List<UserId> items,
      List<UsersUserFullDto> profiles,
      List<GroupsGroupFullDto> groups,
      List<MessagesContactDto> contacts
  ) {
    this.totalCount = totalCount;
    this.items = items;
    this.profiles = profiles;
    this.groups = groups;
    this.contacts = contacts;
  }

  public MessagesWhoReadMessageResponseDto(
      Integer totalCount,
      List items,
      List profiles,
      List groups,
      List contacts,
      int i,
      DefaultConstructorMarker defaultConstructorMarker
  ) {
    // Bits 1, 2, 4, 8 and 16 null totalCount, items, profiles, groups and contacts in turn; with i
    // = 6, items and profiles become null and the rest pass through.
    this(
        (i & 1) != 0 ? null : totalCount,
        (i & 2) != 0 ? null : items,
        (i & 4) != 0 ? null : profiles,
        (i & 8) != 0 ? null : groups,
        (i & 16) != 0 ? null : contacts
    );
  }

  public final List<UserId> getItems() {
    return this.items;
  }

  public final Integer getTotalCount() {
    return this.totalCount;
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
    if (!(other instanceof MessagesWhoReadMessageResponseDto)) {
      return false;
    }
    // Lists compare with their own equals, so two instances match only when each list holds equal
    // elements in the same order, and null matches only null.
    MessagesWhoReadMessageResponseDto dto = (MessagesWhoReadMessageResponseDto) other;
    if (!Intrinsics.areEqual(this.totalCount, dto.totalCount)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.items, dto.items)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.profiles, dto.profiles)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.groups, dto.groups)) {
      return false;
    }
    return Intrinsics.areEqual(this.contacts, dto.contacts);
  }

  @Override
  public int hashCode() {
    // Same 31-fold as elsewhere with each null counting as 0; for totalCount = 2 and all lists
    // null the steps give 62, 1922, 59582 and finally 1,847,042.
    int hashCode = (this.totalCount == null ? 0 : this.totalCount.hashCode()) * 31;
    List<UserId> list = this.items;
    int hashCode2 = (hashCode + (list == null ? 0 : list.hashCode())) * 31;
    List<UsersUserFullDto> list2 = this.profiles;
    int hashCode3 = (hashCode2 + (list2 == null ? 0 : list2.hashCode())) * 31;
    List<GroupsGroupFullDto> list3 = this.groups;
    int hashCode4 = (hashCode3 + (list3 == null ? 0 : list3.hashCode())) * 31;
    List<MessagesContactDto> list4 = this.contacts;
    return hashCode4 + (list4 != null ? list4.hashCode() : 0);
  }

  public String toString() {
    Integer num = this.totalCount;
    List<UserId> list = this.items;
    List<UsersUserFullDto> list2 = this.profiles;
    List<GroupsGroupFullDto> list3 = this.groups;
    List<MessagesContactDto> list4 = this.contacts;
    return "MessagesWhoReadMessageResponseDto(totalCount=" + num + ", items=" + list + ", profiles=" + list2 + ", groups=" + list3 + ", contacts=" + list4 + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int i2) {
    Integer num = this.totalCount;
    // The count is written as a presence int and then its value, so null and 0 stay distinct.
    if (num == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(num.intValue());
    }
    List<UserId> list = this.items;
    if (list == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      // Example layout for two reader ids: 1, then 2, then two parcelable records; an absent list
      // is a single 0.
      parcel.writeInt(list.size());
      Iterator<UserId> it = list.iterator();
      while (it.hasNext()) {
        parcel.writeParcelable(it.next(), i2);
      }
    }
    List<UsersUserFullDto> list2 = this.profiles;
    if (list2 == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(list2.size());
      Iterator<UsersUserFullDto> it2 = list2.iterator();
      while (it2.hasNext()) {
        parcel.writeParcelable(it2.next(), i2);
      }
    }
    List<GroupsGroupFullDto> list3 = this.groups;
    if (list3 == null) {
      parcel.writeInt(0);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(list3.size());
      Iterator<GroupsGroupFullDto> it3 = list3.iterator();
      while (it3.hasNext()) {
        parcel.writeParcelable(it3.next(), i2);
      }
    }
    List<MessagesContactDto> list4 = this.contacts;
    if (list4 == null) {
      parcel.writeInt(0);
      // Returning right after the absent marker is correct because contacts is the last section.
      return;
    }
    parcel.writeInt(1);
    parcel.writeInt(list4.size());
    Iterator<MessagesContactDto> it4 = list4.iterator();
    while (it4.hasNext()) {
      parcel.writeParcelable(it4.next(), i2);
    }
  }

  public static final class Creator implements Parcelable.Creator<MessagesWhoReadMessageResponseDto> {
    @Override
    public final MessagesWhoReadMessageResponseDto createFromParcel(Parcel parcel) {
      ArrayList list;
      ArrayList arrayList;
      ArrayList arrayList2;
      // The value int is read only when the presence flag is nonzero, mirroring how totalCount was
      // written.
      Integer valueOf = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
      if (parcel.readInt() == 0) {
        list = null;
      } else {
        int readInt = parcel.readInt();
        ArrayList arrayList4 = new ArrayList(readInt);
        for (int i2 = 0; i2 != readInt; i2++) {
          // readParcelable resolves each element's class from the name writeParcelable stored,
          // using this class's loader; the raw ArrayList takes whatever object comes back.
          arrayList4.add(parcel.readParcelable(MessagesWhoReadMessageResponseDto.class.getClassLoader()));
        }
        list = arrayList4;
      }
      ArrayList arrayList5 = null;
      if (parcel.readInt() == 0) {
        arrayList = null;
      } else {
        int readInt2 = parcel.readInt();
        ArrayList arrayList6 = new ArrayList(readInt2);
        for (int i3 = 0; i3 != readInt2; i3++) {
          arrayList6.add(parcel.readParcelable(MessagesWhoReadMessageResponseDto.class.getClassLoader()));
        }
        arrayList = arrayList6;
      }
      if (parcel.readInt() == 0) {
        arrayList2 = null;
      } else {
        int readInt3 = parcel.readInt();
        ArrayList arrayList7 = new ArrayList(readInt3);
        for (int i4 = 0; i4 != readInt3; i4++) {
          arrayList7.add(parcel.readParcelable(MessagesWhoReadMessageResponseDto.class.getClassLoader()));
        }
        arrayList2 = arrayList7;
      }
      // contacts is decoded last, after the other three lists, matching the write order;
      // arrayList5 stays null when its flag is 0.
      if (parcel.readInt() != 0) {
        int readInt5 = parcel.readInt();
        ArrayList arrayList9 = new ArrayList(readInt5);
        for (int i6 = 0; i6 != readInt5; i6++) {
          arrayList9.add(parcel.readParcelable(MessagesWhoReadMessageResponseDto.class.getClassLoader()));
        }
        arrayList5 = arrayList9;
      }
      // Argument order must match the constructor: count, reader ids, profiles, groups, contacts.
      return new MessagesWhoReadMessageResponseDto(valueOf, list, arrayList, arrayList2, arrayList5);
    }

    @Override
    public final MessagesWhoReadMessageResponseDto[] newArray(int i2) {
      return new MessagesWhoReadMessageResponseDto[i2];
    }
  }
}
