/*
 * Holds an optional link and its display text, filled by Gson from the keys link and link_text,
 * and passes them through an Android Parcel. writeToParcel and Creator.createFromParcel use the
 * same two-string layout, link first, so they must be edited together. Null is allowed in both
 * fields: equals treats two nulls as equal and hashCode counts a null as 0.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class StoriesAdviceCustomActionLinkDto implements Parcelable {
   /**
    * Android finds this field by name when a Parcel is turned back into this type.
    */
   public static final Parcelable.Creator<StoriesAdviceCustomActionLinkDto> CREATOR = new StoriesAdviceCustomActionLinkDto.Creator();
   @SerializedName("link")
   private final String link;
   @SerializedName("link_text")
   private final String linkText;

   public StoriesAdviceCustomActionLinkDto() {
      // Mask 3 has both low bits set, leaving link and linkText null.
      this(null, null, 3, null);
   }

   public StoriesAdviceCustomActionLinkDto(String link, String linkText) {
      this.link = link;
      this.linkText = linkText;
   }

   // Each set bit of the mask replaces the matching argument with null
   public StoriesAdviceCustomActionLinkDto(String link, String linkText, int defaultsMask, DefaultConstructorMarker marker) {
      // The marker argument is never read; it only gives this constructor a distinct signature.
      this((defaultsMask & 1) != 0 ? null : link, (defaultsMask & 2) != 0 ? null : linkText);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof StoriesAdviceCustomActionLinkDto)) {
         return false;
      } else {
         StoriesAdviceCustomActionLinkDto that = (StoriesAdviceCustomActionLinkDto)other;
         if (!Intrinsics.areEqual(this.link, that.link)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.linkText, that.linkText);
         }
      }
   }

   @Override
   public int hashCode() {
      int linkTextHash = 0;
      String value = this.link;
      int linkHash;
      if (value == null) {
         linkHash = 0;
      } else {
         linkHash = value.hashCode();
      }

      value = this.linkText;
      if (value != null) {
         linkTextHash = value.hashCode();
      }

      // Example: link "a" and linkText "b" give 97 * 31 + 98 = 3105.
      return linkHash * 31 + linkTextHash;
   }

   @Override
   public String toString() {
      return "StoriesAdviceCustomActionLinkDto(link=" + this.link + ", linkText=" + this.linkText + ")";
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // writeString also accepts null, so a missing link needs no separate presence flag here.
      parcel.writeString(this.link);
      parcel.writeString(this.linkText);
   }

   public static final class Creator implements Parcelable.Creator<StoriesAdviceCustomActionLinkDto> {
      @Override
      public final StoriesAdviceCustomActionLinkDto createFromParcel(Parcel parcel) {
         // The first readString call runs first, which matches the link-then-linkText write order.
         return new StoriesAdviceCustomActionLinkDto(parcel.readString(), parcel.readString());
      }

      @Override
      public final StoriesAdviceCustomActionLinkDto[] newArray(int size) {
         return new StoriesAdviceCustomActionLinkDto[size];
      }
   }
}
