/*
 * Bundles the outcome of creating a community review as a Parcelable with three independently
 * nullable parts: an error result, a success result and review data. Nothing here forces exactly
 * one of error or success to be set, so readers must null-check each part. Each part is written
 * inline behind a 0/1 presence int, and the creator reads them back in the same error, success,
 * data order.
 */
package com.vk.ecomm.common.communities.createreview;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CreateCommunityReviewResult implements Parcelable {
   public static final Parcelable.Creator<CreateCommunityReviewResult> CREATOR = new ParcelCreator();
   public final CreateCommunityReviewErrorResult errorResult;
   public final CreateCommunityReviewSuccessResult successResult;
   public final CreateCommunityReviewData data;

   public CreateCommunityReviewResult() {
      // The mask 7 is 1|2|4, which sets all three default bits, so every field becomes null.
      this(null, null, null, 7, null);
   }

   public CreateCommunityReviewResult(CreateCommunityReviewErrorResult errorResult, CreateCommunityReviewSuccessResult successResult, CreateCommunityReviewData data) {
      this.errorResult = errorResult;
      this.successResult = successResult;
      this.data = data;
   }

   // Bits of defaultMask mark the arguments that fall back to null.
   public CreateCommunityReviewResult(CreateCommunityReviewErrorResult errorResult, CreateCommunityReviewSuccessResult successResult, CreateCommunityReviewData data, int defaultMask, DefaultConstructorMarker marker) {
      // Bit 1 selects the default for errorResult, bit 2 for successResult and bit 4 for data.
      // Example: a mask of 5 nulls errorResult and data but keeps the passed successResult.
      this((defaultMask & 1) != 0 ? null : errorResult, (defaultMask & 2) != 0 ? null : successResult, (defaultMask & 4) != 0 ? null : data);
   }

   public final CreateCommunityReviewErrorResult getErrorResult() {
      return this.errorResult;
   }

   public final CreateCommunityReviewData getData() {
      return this.data;
   }

   public final CreateCommunityReviewSuccessResult getSuccessResult() {
      return this.successResult;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // Nested objects are written with their own writeToParcel rather than writeParcelable, so no
      // class name is stored. The reader must use each type's CREATOR directly.
      CreateCommunityReviewErrorResult errorResult = this.errorResult;
      if (errorResult == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         errorResult.writeToParcel(parcel, flags);
      }

      CreateCommunityReviewSuccessResult successResult = this.successResult;
      if (successResult == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         successResult.writeToParcel(parcel, flags);
      }

      CreateCommunityReviewData data = this.data;
      if (data == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         data.writeToParcel(parcel, flags);
      }
   }

   public static final class ParcelCreator implements Parcelable.Creator<CreateCommunityReviewResult> {
      @Override
      public final CreateCommunityReviewResult createFromParcel(Parcel parcel) {
         // Arguments are evaluated left to right, so each presence int is read just before the
         // nested object it guards, mirroring writeToParcel.
         return new CreateCommunityReviewResult(
               parcel.readInt() == 0 ? null : CreateCommunityReviewErrorResult.CREATOR.createFromParcel(parcel),
               parcel.readInt() == 0 ? null : CreateCommunityReviewSuccessResult.CREATOR.createFromParcel(parcel),
               parcel.readInt() != 0 ? CreateCommunityReviewData.CREATOR.createFromParcel(parcel) : null);
      }

      @Override
      public final CreateCommunityReviewResult[] newArray(int size) {
         return new CreateCommunityReviewResult[size];
      }
   }
}
