/*
 * Carries two optional strings, read by Gson from the JSON keys url and url_preview, between
 * Android components as a Parcelable. writeToParcel writes url and then urlPreview, and the nested
 * Creator reads them back in that same order, so the two methods must change together. equals and
 * hashCode both use the pair: a null matches only null and hashes to 0.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class StoriesAdviceBackgroundDto implements Parcelable {
   /**
    * Android's Parcelable machinery looks this static field up by name to rebuild instances.
    */
   public static final Parcelable.Creator<StoriesAdviceBackgroundDto> CREATOR = new StoriesAdviceBackgroundDto.Creator();
   @SerializedName("url")
   private final String url;
   @SerializedName("url_preview")
   private final String urlPreview;

   public StoriesAdviceBackgroundDto() {
      // Mask 3 sets bits 1 and 2, so both fields start as null.
      this(null, null, 3, null);
   }

   public StoriesAdviceBackgroundDto(String url, String urlPreview) {
      this.url = url;
      this.urlPreview = urlPreview;
   }

   // Each set bit of the mask replaces the matching argument with null
   public StoriesAdviceBackgroundDto(String url, String urlPreview, int defaultsMask, DefaultConstructorMarker marker) {
      this((defaultsMask & 1) != 0 ? null : url, (defaultsMask & 2) != 0 ? null : urlPreview);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof StoriesAdviceBackgroundDto)) {
         return false;
      } else {
         StoriesAdviceBackgroundDto that = (StoriesAdviceBackgroundDto)other;
         if (!Intrinsics.areEqual(this.url, that.url)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.urlPreview, that.urlPreview);
         }
      }
   }

   @Override
   public int hashCode() {
      int previewHash = 0;
      String value = this.url;
      int urlHash;
      if (value == null) {
         urlHash = 0;
      } else {
         urlHash = value.hashCode();
      }

      value = this.urlPreview;
      if (value != null) {
         previewHash = value.hashCode();
      }

      // Example: url null and urlPreview "a" give 0 * 31 + 97 = 97. Swapping the two gives 97 * 31
      // + 0 = 3007, so field order changes the hash.
      return urlHash * 31 + previewHash;
   }

   @Override
   public String toString() {
      return "StoriesAdviceBackgroundDto(url=" + this.url + ", urlPreview=" + this.urlPreview + ")";
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.url);
      parcel.writeString(this.urlPreview);
   }

   public static final class Creator implements Parcelable.Creator<StoriesAdviceBackgroundDto> {
      @Override
      public final StoriesAdviceBackgroundDto createFromParcel(Parcel parcel) {
         // Java evaluates arguments left to right, so the first string read becomes url and the
         // second becomes urlPreview.
         return new StoriesAdviceBackgroundDto(parcel.readString(), parcel.readString());
      }

      @Override
      public final StoriesAdviceBackgroundDto[] newArray(int size) {
         return new StoriesAdviceBackgroundDto[size];
      }
   }
}
