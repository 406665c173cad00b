/*
 * Holds the kinds of checklist tip as an enum that can be written to and read from a Parcel by its
 * constant name.
 */
package com.vk.ecomm.common.checklist.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tip of the community checklist; its type names the step the tip leads to.
 */
public final class CommunityCheckListTip {

  public enum Type implements Parcelable {
    SUBSCRIBE_VK_BUSINESS_NEWS,
    SUBSCRIBE_VK_BUSINESS_CHANNEL;

    public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {
      @Override
      public Type createFromParcel(Parcel parcel) {
        // The name read must match a constant of this enum. An unknown name makes valueOf throw
        // IllegalArgumentException, and a null read makes it throw NullPointerException.
        return Type.valueOf(parcel.readString());
      }

      @Override
      public Type[] newArray(int size) {
        return new Type[size];
      }
    };

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(name());
    }
  }
}
