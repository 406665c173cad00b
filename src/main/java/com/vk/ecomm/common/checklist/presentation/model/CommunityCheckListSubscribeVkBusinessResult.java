/*
 * Parcelable result that carries whether a subscription happened, plus the tip type and message it
 * relates to. writeToParcel stores the flag as an int, then the type through its own
 * writeToParcel, then the message, and ParcelCreator reads the three back in that order.
 */
package com.vk.ecomm.common.checklist.presentation.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.ecomm.common.checklist.domain.model.CommunityCheckListTip;

public final class CommunityCheckListSubscribeVkBusinessResult implements Parcelable {
  public static final Parcelable.Creator<CommunityCheckListSubscribeVkBusinessResult> CREATOR = new ParcelCreator();

  public final boolean subscribed;

  public final CommunityCheckListTip.Type type;

  public final String message;

  public CommunityCheckListSubscribeVkBusinessResult(boolean subscribed, CommunityCheckListTip.Type type, String message) {
    this.subscribed = subscribed;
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

  public final boolean isSubscribed() {
    return this.subscribed;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The boolean is stored as int 1 or 0; createFromParcel treats any nonzero int as true.
    parcel.writeInt(this.subscribed ? 1 : 0);
    this.type.writeToParcel(parcel, flags);
    parcel.writeString(this.message);
  }

  public static final class ParcelCreator implements Parcelable.Creator<CommunityCheckListSubscribeVkBusinessResult> {
    @Override
    public final CommunityCheckListSubscribeVkBusinessResult createFromParcel(Parcel parcel) {
      // Java evaluates arguments left to right, which is what makes the flag, type and message
      // reads follow the write order.
      return new CommunityCheckListSubscribeVkBusinessResult(parcel.readInt() != 0, CommunityCheckListTip.Type.CREATOR.createFromParcel(parcel), parcel.readString());
    }

    @Override
    public final CommunityCheckListSubscribeVkBusinessResult[] newArray(int size) {
      return new CommunityCheckListSubscribeVkBusinessResult[size];
    }
  }
}
