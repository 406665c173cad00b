/*
 * Reports which button was pressed on which kind of community reviews dialog, as a Parcelable
 * pairing a CommunityReviewsDialogType with a CommunityReviewsDialogButtonType. Both enums travel
 * as their constant names and are restored with valueOf in the same order.
 */
package com.vk.ecomm.common.communities.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

public final class CommunityReviewsDialogResult implements Parcelable {
   public static final Parcelable.Creator<CommunityReviewsDialogResult> CREATOR = new ParcelCreator();
   public final CommunityReviewsDialogType dialogType;
   public final CommunityReviewsDialogButtonType buttonType;

   public CommunityReviewsDialogResult(CommunityReviewsDialogType dialogType, CommunityReviewsDialogButtonType buttonType) {
      this.dialogType = dialogType;
      this.buttonType = buttonType;
   }

   public final CommunityReviewsDialogButtonType getButtonType() {
      return this.buttonType;
   }

   public final CommunityReviewsDialogType getDialogType() {
      return this.dialogType;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // Both fields are dereferenced for name(), so neither may be null when writing. On reading,
      // a name missing from the enum makes valueOf throw IllegalArgumentException.
      parcel.writeString(this.dialogType.name());
      parcel.writeString(this.buttonType.name());
   }

   public static final class ParcelCreator implements Parcelable.Creator<CommunityReviewsDialogResult> {
      @Override
      public final CommunityReviewsDialogResult createFromParcel(Parcel parcel) {
         return new CommunityReviewsDialogResult(CommunityReviewsDialogType.valueOf(parcel.readString()),
               CommunityReviewsDialogButtonType.valueOf(parcel.readString()));
      }

      @Override
      public final CommunityReviewsDialogResult[] newArray(int size) {
         return new CommunityReviewsDialogResult[size];
      }
   }
}
