/*
 * Wraps a single community UserId so it can be passed between Android components as a Parcelable,
 * writing it with writeParcelable and reading it back with this class's class loader.
 */
package com.vk.ecomm.common.checklist.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.id.UserId;

public final class CommunityCheckListArgs implements Parcelable {
  public static final Parcelable.Creator<CommunityCheckListArgs> CREATOR = new ParcelCreator();

  public final UserId communityId;

  public CommunityCheckListArgs(UserId communityId) {
    this.communityId = communityId;
  }

  @Override
  public int describeContents() {
    // No file descriptors are held, so no content flags are reported.
    return 0;
  }

  public final UserId getCommunityId() {
    return this.communityId;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeParcelable(this.communityId, flags);
  }

  public static final class ParcelCreator implements Parcelable.Creator<CommunityCheckListArgs> {
    @Override
    public final CommunityCheckListArgs createFromParcel(Parcel parcel) {
      // The cast assumes the parcel holds a UserId at this position, as writeToParcel puts it
      // there.
      return new CommunityCheckListArgs((UserId) parcel.readParcelable(CommunityCheckListArgs.class.getClassLoader()));
    }

    @Override
    public final CommunityCheckListArgs[] newArray(int size) {
      return new CommunityCheckListArgs[size];
    }
  }
}
