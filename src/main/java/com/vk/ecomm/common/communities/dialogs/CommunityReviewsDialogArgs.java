/*
 * Describes the content of a community reviews dialog as an immutable Parcelable: optional title
 * and message, a required image resource int, an optional tint, optional blue and gray button
 * values, a dialog type and a dismiss-button flag. equals, hashCode and toString give value
 * semantics over all eight fields. writeToParcel and ParcelCreator.createFromParcel share one
 * field order. Nullable Integers carry a 0/1 presence int, the enum travels by its name, and the
 * boolean travels as an int.
 */
package com.vk.ecomm.common.communities.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CommunityReviewsDialogArgs implements Parcelable {
   public static final Parcelable.Creator<CommunityReviewsDialogArgs> CREATOR = new ParcelCreator();
   public final String title;
   public final String message;
   /**
    * imageRes is a primitive int with no default bit in the mask constructor, so every caller must
    * supply it.
    */
   public final int imageRes;
   public final Integer imageTint;
   public final Integer blueButtonText;
   public final Integer grayButtonText;
   /**
    * dialogType is never null-checked in hashCode or writeToParcel, which both call methods on it,
    * so it must be set.
    */
   public final CommunityReviewsDialogType dialogType;
   public final boolean isDismissButtonVisible;

   public CommunityReviewsDialogArgs(String title, String message, int imageRes, Integer imageTint, Integer blueButtonText, Integer grayButtonText, CommunityReviewsDialogType dialogType, boolean isDismissButtonVisible) {
      this.title = title;
      this.message = message;
      this.imageRes = imageRes;
      this.imageTint = imageTint;
      this.blueButtonText = blueButtonText;
      this.grayButtonText = grayButtonText;
      this.dialogType = dialogType;
      this.isDismissButtonVisible = isDismissButtonVisible;
   }

   // Bits of defaultMask mark the arguments that fall back to their defaults.
   public CommunityReviewsDialogArgs(String title, String message, int imageRes, Integer imageTint, Integer blueButtonText, Integer grayButtonText, CommunityReviewsDialogType dialogType, boolean isDismissButtonVisible, int defaultMask, DefaultConstructorMarker marker) {
      // Bit 4 is skipped because imageRes has no default and is always passed through. title,
      // message and the three Integers fall back to null, dialogType to DEFAULT and
      // isDismissButtonVisible to false. Example: a mask of 232 (128+64+32+8) nulls imageTint and
      // grayButtonText, forces DEFAULT and hides the dismiss button, while keeping the given
      // title, message, imageRes and blueButtonText.
      this((defaultMask & 1) != 0 ? null : title, (defaultMask & 2) != 0 ? null : message, imageRes,
            (defaultMask & 8) != 0 ? null : imageTint,
            (defaultMask & 16) != 0 ? null : blueButtonText,
            (defaultMask & 32) != 0 ? null : grayButtonText,
            (defaultMask & 64) != 0 ? CommunityReviewsDialogType.DEFAULT : dialogType,
            (defaultMask & 128) != 0 ? false : isDismissButtonVisible);
   }

   public final String getMessage() {
      return this.message;
   }

   public final Integer getBlueButtonText() {
      return this.blueButtonText;
   }

   public final CommunityReviewsDialogType getDialogType() {
      return this.dialogType;
   }

   public final Integer getGrayButtonText() {
      return this.grayButtonText;
   }

   public final int getImageRes() {
      return this.imageRes;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public final Integer getImageTint() {
      return this.imageTint;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CommunityReviewsDialogArgs)) {
         return false;
      } else {
         CommunityReviewsDialogArgs args = (CommunityReviewsDialogArgs) other;
         if (!Intrinsics.areEqual(this.title, args.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.message, args.message)) {
            return false;
         } else if (this.imageRes != args.imageRes) {
            return false;
         } else if (!Intrinsics.areEqual(this.imageTint, args.imageTint)) {
            return false;
         } else if (!Intrinsics.areEqual(this.blueButtonText, args.blueButtonText)) {
            return false;
         } else if (!Intrinsics.areEqual(this.grayButtonText, args.grayButtonText)) {
            return false;
         } else if (this.dialogType != args.dialogType) {
            return false;
         } else {
            return this.isDismissButtonVisible == args.isDismissButtonVisible;
         }
      }
   }

   public final String getTitle() {
      return this.title;
   }

   @Override
   public int hashCode() {
      String title = this.title;
      int result = (title == null ? 0 : title.hashCode()) * 31;
      String message = this.message;
      // imageRes, a primitive, is mixed in through Integer.hashCode without a null branch. Every
      // other nullable field adds 0 when null before the multiply by 31.
      result = ((result + (message == null ? 0 : message.hashCode())) * 31 + Integer.hashCode(this.imageRes)) * 31;
      Integer imageTint = this.imageTint;
      result = (result + (imageTint == null ? 0 : imageTint.hashCode())) * 31;
      Integer blueButtonText = this.blueButtonText;
      result = (result + (blueButtonText == null ? 0 : blueButtonText.hashCode())) * 31;
      Integer grayButtonText = this.grayButtonText;
      result = ((result + (grayButtonText != null ? grayButtonText.hashCode() : 0)) * 31 + this.dialogType.hashCode()) * 31;
      // The boolean contributes 1 or 0 and is added last without a further multiply.
      int dismissButtonHash = this.isDismissButtonVisible ? 1 : 0;
      return result + dismissButtonHash;
   }

   public final boolean isDismissButtonVisible() {
      return this.isDismissButtonVisible;
   }

   @Override
   public String toString() {
      String title = this.title;
      String message = this.message;
      int imageRes = this.imageRes;
      Integer imageTint = this.imageTint;
      Integer blueButtonText = this.blueButtonText;
      Integer grayButtonText = this.grayButtonText;
      CommunityReviewsDialogType dialogType = this.dialogType;
      boolean isDismissButtonVisible = this.isDismissButtonVisible;
      return "CommunityReviewsDialogArgs(title=" + title + ", message=" + message + ", imageRes=" + imageRes + ", imageTint=" + imageTint + ", blueButtonText=" + blueButtonText + ", grayButtonText=" + grayButtonText + ", dialogType=" + dialogType + ", isDismissButtonVisible=" + isDismissButtonVisible + ")";
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.title);
      parcel.writeString(this.message);
      parcel.writeInt(this.imageRes);
      // A single local is reused for the three nullable Integers. Each one is written as a 0 flag,
      // or as a 1 flag followed by the value, in the order imageTint, blueButtonText,
      // grayButtonText.
      Integer value = this.imageTint;
      if (value == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         parcel.writeInt(value);
      }

      value = this.blueButtonText;
      if (value == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         parcel.writeInt(value);
      }

      value = this.grayButtonText;
      if (value == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         parcel.writeInt(value);
      }

      // The enum is stored by name, not ordinal, so reordering constants keeps old parcels
      // readable. Renaming a constant, however, makes valueOf throw IllegalArgumentException when
      // reading.
      parcel.writeString(this.dialogType.name());
      // The boolean is encoded as 1 or 0. The reader treats any non-zero int as true.
      parcel.writeInt(this.isDismissButtonVisible ? 1 : 0);
   }

   public static final class ParcelCreator implements Parcelable.Creator<CommunityReviewsDialogArgs> {
      @Override
      public final CommunityReviewsDialogArgs createFromParcel(Parcel parcel) {
         CommunityReviewsDialogArgs args;
         // Reads follow the write order exactly (two strings, imageRes, three flag-guarded
         // Integers, the type name, then the boolean), relying on left-to-right argument
         // evaluation.
         args = new CommunityReviewsDialogArgs(parcel.readString(), parcel.readString(), parcel.readInt(),
               parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()),
               parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()),
               parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()),
               CommunityReviewsDialogType.valueOf(parcel.readString()), parcel.readInt() != 0);
         return args;
      }

      @Override
      public final CommunityReviewsDialogArgs[] newArray(int size) {
         return new CommunityReviewsDialogArgs[size];
      }
   }
}
