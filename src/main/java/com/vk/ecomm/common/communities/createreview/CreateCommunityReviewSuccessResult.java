/*
 * Holds the title and message shown for a successful review creation as a Parcelable.
 */
package com.vk.ecomm.common.communities.createreview;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreateCommunityReviewSuccessResult implements Parcelable {
   public static final Parcelable.Creator<CreateCommunityReviewSuccessResult> CREATOR = new ParcelCreator();
   public final String title;
   public final String message;

   public CreateCommunityReviewSuccessResult(String title, String message) {
      this.title = title;
      this.message = message;
   }

   public final String getMessage() {
      return this.message;
   }

   public final String getTitle() {
      return this.title;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // title is written before message, and createFromParcel reads the two strings in that same
      // order. Null values survive through Parcel's string encoding.
      parcel.writeString(this.title);
      parcel.writeString(this.message);
   }

   public static final class ParcelCreator implements Parcelable.Creator<CreateCommunityReviewSuccessResult> {
      @Override
      public final CreateCommunityReviewSuccessResult createFromParcel(Parcel parcel) {
         return new CreateCommunityReviewSuccessResult(parcel.readString(), parcel.readString());
      }

      @Override
      public final CreateCommunityReviewSuccessResult[] newArray(int size) {
         return new CreateCommunityReviewSuccessResult[size];
      }
   }
}
