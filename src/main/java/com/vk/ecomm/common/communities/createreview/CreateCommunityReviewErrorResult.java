/*
 * Carries an error message string for a failed review creation as a Parcelable. It is written and
 * read as a single string, so null round-trips through Parcel's own string null encoding.
 */
package com.vk.ecomm.common.communities.createreview;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreateCommunityReviewErrorResult implements Parcelable {
   public static final Parcelable.Creator<CreateCommunityReviewErrorResult> CREATOR = new ParcelCreator();
   public final String errorMessage;

   public CreateCommunityReviewErrorResult(String errorMessage) {
      this.errorMessage = errorMessage;
   }

   public final String getErrorMessage() {
      return this.errorMessage;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.errorMessage);
   }

   public static final class ParcelCreator implements Parcelable.Creator<CreateCommunityReviewErrorResult> {
      @Override
      public final CreateCommunityReviewErrorResult createFromParcel(Parcel parcel) {
         return new CreateCommunityReviewErrorResult(parcel.readString());
      }

      @Override
      public final CreateCommunityReviewErrorResult[] newArray(int size) {
         return new CreateCommunityReviewErrorResult[size];
      }
   }
}
