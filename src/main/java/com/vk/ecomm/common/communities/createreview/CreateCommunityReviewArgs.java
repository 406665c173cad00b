/*
 * Packs the inputs for creating a community review into an immutable Parcelable: a community id,
 * an optional rating value, an optional rating count and an optional CreateCommunityReviewData
 * holding a rate and a comment. equals, hashCode and toString cover all four fields. writeToParcel
 * and ParcelCreator.createFromParcel must stay in step. Each nullable field is written as a 0/1
 * presence int followed by its value only when the int is 1, and the reader consumes that same
 * sequence in the same order.
 */
package com.vk.ecomm.common.communities.createreview;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.Intrinsics;

public final class CreateCommunityReviewArgs implements Parcelable {
   public static final Parcelable.Creator<CreateCommunityReviewArgs> CREATOR = new ParcelCreator();
   public final UserId communityId;
   public final Float rateValue;
   public final Integer rateCount;
   public final CreateCommunityReviewData savedData;

   public CreateCommunityReviewArgs(UserId communityId, Float rateValue, Integer rateCount, CreateCommunityReviewData savedData) {
      this.communityId = communityId;
      this.rateValue = rateValue;
      this.rateCount = rateCount;
      this.savedData = savedData;
   }

   public final UserId getCommunityId() {
      return this.communityId;
   }

   public final Integer getRateCount() {
      return this.rateCount;
   }

   public final Float getRateValue() {
      return this.rateValue;
   }

   public final CreateCommunityReviewData getSavedData() {
      return this.savedData;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CreateCommunityReviewArgs)) {
         return false;
      } else {
         CreateCommunityReviewArgs args = (CreateCommunityReviewArgs) other;
         if (!Intrinsics.areEqual(this.communityId, args.communityId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.rateValue, args.rateValue)) {
            return false;
         } else if (!Intrinsics.areEqual(this.rateCount, args.rateCount)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.savedData, args.savedData);
         }
      }
   }

   @Override
   public int hashCode() {
      // Nullable fields add 0 when null, and each step computes result = (result + h) * 31.
      // Example: with communityId hash h and the other three fields null, the result is h*31, then
      // h*961, then h*29791, plus 0.
      int result = this.communityId.hashCode() * 31;
      Float rateValue = this.rateValue;
      result = (result + (rateValue == null ? 0 : rateValue.hashCode())) * 31;
      Integer rateCount = this.rateCount;
      result = (result + (rateCount == null ? 0 : rateCount.hashCode())) * 31;
      CreateCommunityReviewData savedData = this.savedData;
      return result + (savedData != null ? savedData.hashCode() : 0);
   }

   @Override
   public String toString() {
      UserId communityId = this.communityId;
      Float rateValue = this.rateValue;
      Integer rateCount = this.rateCount;
      CreateCommunityReviewData savedData = this.savedData;
      return "CreateCommunityReviewArgs(communityId=" + communityId + ", rateValue=" + rateValue + ", rateCount=" + rateCount + ", savedData=" + savedData + ")";
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // The field order here (communityId, rateValue, rateCount, savedData) is the order
      // createFromParcel reads back, so reordering one side alone misreads every later field.
      parcel.writeParcelable(this.communityId, flags);
      Float rateValue = this.rateValue;
      // The presence int lets a null Float be told apart from a written float. Without it, the
      // reader could not know whether to call readFloat.
      if (rateValue == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         parcel.writeFloat(rateValue);
      }

      Integer rateCount = this.rateCount;
      if (rateCount == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         parcel.writeInt(rateCount);
      }

      CreateCommunityReviewData savedData = this.savedData;
      if (savedData == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         // savedData is written inline rather than through writeParcelable, so no class name goes
         // into the stream. The reader must therefore call CreateCommunityReviewData.CREATOR
         // directly after seeing the 1 flag.
         savedData.writeToParcel(parcel, flags);
      }
   }

   public static final class ParcelCreator implements Parcelable.Creator<CreateCommunityReviewArgs> {
      @Override
      public final CreateCommunityReviewArgs createFromParcel(Parcel parcel) {
         // Java evaluates constructor arguments left to right, so each readInt flag is consumed
         // just before the value it guards, matching the write order. The UserId is read with this
         // class's class loader.
         return new CreateCommunityReviewArgs((UserId) parcel.readParcelable(CreateCommunityReviewArgs.class.getClassLoader()),
               parcel.readInt() == 0 ? null : Float.valueOf(parcel.readFloat()),
               parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()),
               parcel.readInt() != 0 ? CreateCommunityReviewData.CREATOR.createFromParcel(parcel) : null);
      }

      @Override
      public final CreateCommunityReviewArgs[] newArray(int size) {
         return new CreateCommunityReviewArgs[size];
      }
   }
}
