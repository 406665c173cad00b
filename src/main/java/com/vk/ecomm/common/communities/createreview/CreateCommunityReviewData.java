/*
 * Holds a review's optional numeric rate and its comment text as an immutable Parcelable, with
 * value-based equals, hashCode and toString. It is nested inside CreateCommunityReviewArgs and
 * CreateCommunityReviewResult, which write it inline by calling writeToParcel and read it back
 * through CREATOR.
 */
package com.vk.ecomm.common.communities.createreview;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class CreateCommunityReviewData implements Parcelable {
   public static final Parcelable.Creator<CreateCommunityReviewData> CREATOR = new ParcelCreator();
   public final Float rate;
   public final String comment;

   public CreateCommunityReviewData(Float rate, String comment) {
      this.rate = rate;
      this.comment = comment;
   }

   public final String getComment() {
      return this.comment;
   }

   public final Float getRate() {
      return this.rate;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CreateCommunityReviewData)) {
         return false;
      } else {
         CreateCommunityReviewData data = (CreateCommunityReviewData) other;
         if (!Intrinsics.areEqual(this.rate, data.rate)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.comment, data.comment);
         }
      }
   }

   @Override
   public int hashCode() {
      Float rate = this.rate;
      // A null rate contributes 0. Example: a null rate with comment hash c gives 0*31 + c = c.
      int result = (rate == null ? 0 : rate.hashCode()) * 31;
      String comment = this.comment;
      return result + (comment != null ? comment.hashCode() : 0);
   }

   @Override
   public String toString() {
      Float rate = this.rate;
      String comment = this.comment;
      return "CreateCommunityReviewData(rate=" + rate + ", comment=" + comment + ")";
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // rate is preceded by a 0/1 presence int so that null can round-trip. createFromParcel
      // checks that int before calling readFloat.
      Float rate = this.rate;
      if (rate == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         parcel.writeFloat(rate);
      }

      // No presence flag is written for comment because Parcel.writeString itself encodes null,
      // and readString returns null for it.
      parcel.writeString(this.comment);
   }

   public static final class ParcelCreator implements Parcelable.Creator<CreateCommunityReviewData> {
      @Override
      public final CreateCommunityReviewData createFromParcel(Parcel parcel) {
         return new CreateCommunityReviewData(parcel.readInt() == 0 ? null : Float.valueOf(parcel.readFloat()),
               parcel.readString());
      }

      @Override
      public final CreateCommunityReviewData[] newArray(int size) {
         return new CreateCommunityReviewData[size];
      }
   }
}
