/*
 * Parcelable arguments that pair a check-list tip type with a message. writeToParcel lets the type
 * write itself and then appends the message, and ParcelCreator reads in that same order, first
 * through the type's own CREATOR and then as a string.
 */
package com.vk.ecomm.common.checklist.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.ecomm.common.checklist.domain.model.CommunityCheckListTip;

public final class CommunityCheckListSubscribeVkBusinessArgs implements Parcelable {
  public static final Parcelable.Creator<CommunityCheckListSubscribeVkBusinessArgs> CREATOR = new ParcelCreator();

  public final CommunityCheckListTip.Type type;

  public final String message;

  public CommunityCheckListSubscribeVkBusinessArgs(CommunityCheckListTip.Type type, String message) {
    this.type = type;
    this.message = message;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public final String getMessage() {
    return this.message;
  }

  public final CommunityCheckListTip.Type getType() {
    return this.type;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The type goes first because createFromParcel hands the parcel to Type.CREATOR before reading
    // the string; swapping the order would misread both values.
    this.type.writeToParcel(parcel, flags);
    parcel.writeString(this.message);
  }

  public static final class ParcelCreator implements Parcelable.Creator<CommunityCheckListSubscribeVkBusinessArgs> {
    @Override
    public final CommunityCheckListSubscribeVkBusinessArgs createFromParcel(Parcel parcel) {
      return new CommunityCheckListSubscribeVkBusinessArgs(CommunityCheckListTip.Type.CREATOR.createFromParcel(parcel), parcel.readString());
    }

    @Override
    public final CommunityCheckListSubscribeVkBusinessArgs[] newArray(int size) {
      return new CommunityCheckListSubscribeVkBusinessArgs[size];
    }
  }
}
