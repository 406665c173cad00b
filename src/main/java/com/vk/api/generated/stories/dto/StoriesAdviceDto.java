/*
 * Wraps one entry as a TypeDto tag plus seven optional nested DTO objects, which Gson fills from
 * the JSON keys on the annotations. Neither the constructor nor the Creator checks which nested
 * object is present against type, so any mix, including none, is carried as given. writeToParcel
 * writes all eight fields in declaration order, each behind a 0/1 int, using the nested object's
 * own writeToParcel. The nested Creator reads them back in the same order through each type's
 * CREATOR. equals and hashCode compare type by reference and delegate to the nested objects for
 * the rest.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class StoriesAdviceDto implements Parcelable {
   /**
    * Android finds this field by name to rebuild instances from a Parcel.
    */
   public static final Parcelable.Creator<StoriesAdviceDto> CREATOR = new StoriesAdviceDto.Creator();
   /**
    * Goes into Parcels by its constant name and into JSON by its lower-case key.
    */
   @SerializedName("type")
   private final StoriesAdviceDto.TypeDto type;
   /**
    * Gson leaves a field below null when its key is missing from the JSON, and the Parcel layout
    * keeps that null.
    */
   @SerializedName("mem_friend")
   private final StoriesAdviceMemFriendDto memFriend;
   @SerializedName("mem_photo")
   private final StoriesAdviceMemPhotoDto memPhoto;
   @SerializedName("mem_story")
   private final StoriesAdviceMemStoryDto memStory;
   @SerializedName("mem_post")
   private final StoriesAdviceMemPostDto memPost;
   @SerializedName("registration")
   private final StoriesAdviceRegistrationDto registration;
   @SerializedName("new_avatar")
   private final StoriesAdviceNewAvatarDto newAvatar;
   @SerializedName("custom")
   private final StoriesAdviceCustomDto custom;

   public StoriesAdviceDto() {
      // 255 sets the eight low bits, one per field, so every argument becomes null.
      this((StoriesAdviceDto.TypeDto)null, (StoriesAdviceMemFriendDto)null, (StoriesAdviceMemPhotoDto)null, (StoriesAdviceMemStoryDto)null, (StoriesAdviceMemPostDto)null, (StoriesAdviceRegistrationDto)null, (StoriesAdviceNewAvatarDto)null, (StoriesAdviceCustomDto)null, 255, (DefaultConstructorMarker)null);
   }

   public StoriesAdviceDto(StoriesAdviceDto.TypeDto type, StoriesAdviceMemFriendDto memFriend, StoriesAdviceMemPhotoDto memPhoto, StoriesAdviceMemStoryDto memStory, StoriesAdviceMemPostDto memPost, StoriesAdviceRegistrationDto registration, StoriesAdviceNewAvatarDto newAvatar, StoriesAdviceCustomDto custom) {
      this.type = type;
      this.memFriend = memFriend;
      this.memPhoto = memPhoto;
      this.memStory = memStory;
      this.memPost = memPost;
      this.registration = registration;
      this.newAvatar = newAvatar;
      this.custom = custom;
   }

   // Each set bit of the mask replaces the matching argument with null
   public StoriesAdviceDto(StoriesAdviceDto.TypeDto type, StoriesAdviceMemFriendDto memFriend, StoriesAdviceMemPhotoDto memPhoto, StoriesAdviceMemStoryDto memStory, StoriesAdviceMemPostDto memPost, StoriesAdviceRegistrationDto registration, StoriesAdviceNewAvatarDto newAvatar, StoriesAdviceCustomDto custom, int defaultsMask, DefaultConstructorMarker marker) {
      // Bit values double in parameter order, from 1 for type through 128 for custom. For example,
      // mask 6 clears memFriend and memPhoto only.
      this((defaultsMask & 1) != 0 ? null : type,
         (defaultsMask & 2) != 0 ? null : memFriend,
         (defaultsMask & 4) != 0 ? null : memPhoto,
         (defaultsMask & 8) != 0 ? null : memStory,
         (defaultsMask & 16) != 0 ? null : memPost,
         (defaultsMask & 32) != 0 ? null : registration,
         (defaultsMask & 64) != 0 ? null : newAvatar,
         (defaultsMask & 128) != 0 ? null : custom);
   }

   @Override
   public int describeContents() {
      // 0 means the written data holds no file descriptors.
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         // The same reference skips the field-by-field checks.
         return true;
      } else if (!(other instanceof StoriesAdviceDto)) {
         return false;
      } else {
         StoriesAdviceDto that = (StoriesAdviceDto)other;
         // Enum constants are unique instances, so reference comparison is correct and handles
         // null.
         if (this.type != that.type) {
            return false;
         } else if (!Intrinsics.areEqual(this.memFriend, that.memFriend)) {
            return false;
         } else if (!Intrinsics.areEqual(this.memPhoto, that.memPhoto)) {
            return false;
         } else if (!Intrinsics.areEqual(this.memStory, that.memStory)) {
            return false;
         } else if (!Intrinsics.areEqual(this.memPost, that.memPost)) {
            return false;
         } else if (!Intrinsics.areEqual(this.registration, that.registration)) {
            return false;
         } else if (!Intrinsics.areEqual(this.newAvatar, that.newAvatar)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.custom, that.custom);
         }
      }
   }

   @Override
   public int hashCode() {
      // Left at 0 so that a null custom adds nothing to the last step.
      int customHash = 0;
      StoriesAdviceDto.TypeDto typeValue = this.type;
      int typeHash;
      if (typeValue == null) {
         typeHash = 0;
      } else {
         typeHash = typeValue.hashCode();
      }

      StoriesAdviceMemFriendDto friend = this.memFriend;
      int memFriendHash;
      if (friend == null) {
         memFriendHash = 0;
      } else {
         memFriendHash = friend.hashCode();
      }

      StoriesAdviceMemPhotoDto photo = this.memPhoto;
      int memPhotoHash;
      if (photo == null) {
         memPhotoHash = 0;
      } else {
         memPhotoHash = photo.hashCode();
      }

      StoriesAdviceMemStoryDto story = this.memStory;
      int memStoryHash;
      if (story == null) {
         memStoryHash = 0;
      } else {
         memStoryHash = story.hashCode();
      }

      StoriesAdviceMemPostDto post = this.memPost;
      int memPostHash;
      if (post == null) {
         memPostHash = 0;
      } else {
         memPostHash = post.hashCode();
      }

      StoriesAdviceRegistrationDto registrationValue = this.registration;
      int registrationHash;
      if (registrationValue == null) {
         registrationHash = 0;
      } else {
         registrationHash = registrationValue.hashCode();
      }

      StoriesAdviceNewAvatarDto avatar = this.newAvatar;
      int newAvatarHash;
      if (avatar == null) {
         newAvatarHash = 0;
      } else {
         newAvatarHash = avatar.hashCode();
      }

      StoriesAdviceCustomDto customValue = this.custom;
      if (customValue != null) {
         customHash = customValue.hashCode();
      }

      // Combines the eight hashes in field order with multiplier 31. Two instances built with the
      // no-arg constructor both hash to 0, and one with only custom set hashes to custom's own
      // hash.
      return ((((((typeHash * 31 + memFriendHash) * 31 + memPhotoHash) * 31 + memStoryHash) * 31 + memPostHash) * 31 + registrationHash) * 31 + newAvatarHash) * 31 + customHash;
   }

   @Override
   public String toString() {
      StoriesAdviceDto.TypeDto type = this.type;
      StoriesAdviceMemFriendDto memFriend = this.memFriend;
      StoriesAdviceMemPhotoDto memPhoto = this.memPhoto;
      StoriesAdviceMemStoryDto memStory = this.memStory;
      StoriesAdviceMemPostDto memPost = this.memPost;
      StoriesAdviceRegistrationDto registration = this.registration;
      StoriesAdviceNewAvatarDto newAvatar = this.newAvatar;
      StoriesAdviceCustomDto custom = this.custom;
      // Nested values print through their own toString, so a custom entry expands inline.
      return "StoriesAdviceDto(type=" + type + ", memFriend=" + memFriend + ", memPhoto=" + memPhoto + ", memStory=" + memStory + ", memPost=" + memPost + ", registration=" + registration + ", newAvatar=" + newAvatar + ", custom=" + custom + ")";
   }

   // Each nullable value is written as a presence flag (0/1) followed by the value
   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // For type, the value bytes are its constant name string, written by TypeDto.writeToParcel.
      StoriesAdviceDto.TypeDto typeValue = this.type;
      if (typeValue == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         typeValue.writeToParcel(parcel, flags);
      }

      StoriesAdviceMemFriendDto friend = this.memFriend;
      if (friend == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         // The nested DTO writes its own fields inline, so only its matching CREATOR can read them
         // back at this position.
         friend.writeToParcel(parcel, flags);
      }

      StoriesAdviceMemPhotoDto photo = this.memPhoto;
      if (photo == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         photo.writeToParcel(parcel, flags);
      }

      StoriesAdviceMemStoryDto story = this.memStory;
      if (story == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         story.writeToParcel(parcel, flags);
      }

      StoriesAdviceMemPostDto post = this.memPost;
      if (post == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         post.writeToParcel(parcel, flags);
      }

      StoriesAdviceRegistrationDto registrationValue = this.registration;
      if (registrationValue == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         registrationValue.writeToParcel(parcel, flags);
      }

      StoriesAdviceNewAvatarDto avatar = this.newAvatar;
      if (avatar == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         avatar.writeToParcel(parcel, flags);
      }

      StoriesAdviceCustomDto customValue = this.custom;
      if (customValue == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         // custom brings its own layout for its twelve fields, and it is written last.
         customValue.writeToParcel(parcel, flags);
      }

   }

   public static final class Creator implements Parcelable.Creator<StoriesAdviceDto> {
      @Override
      public final StoriesAdviceDto createFromParcel(Parcel parcel) {
         // Reads happen in the exact order writeToParcel used: type, then the seven nested objects
         // as declared. One read out of place would shift every value after it.
         StoriesAdviceDto.TypeDto type;
         if (parcel.readInt() == 0) {
            type = null;
         } else {
            // TypeDto.CREATOR reads a name and resolves it with valueOf, which throws
            // IllegalArgumentException for a name that is not a constant.
            type = StoriesAdviceDto.TypeDto.CREATOR.createFromParcel(parcel);
         }

         StoriesAdviceMemFriendDto memFriend;
         if (parcel.readInt() == 0) {
            // With a 0 flag the nested reader is not called, so no further bytes are consumed for
            // this field.
            memFriend = null;
         } else {
            memFriend = StoriesAdviceMemFriendDto.CREATOR.createFromParcel(parcel);
         }

         StoriesAdviceMemPhotoDto memPhoto;
         if (parcel.readInt() == 0) {
            memPhoto = null;
         } else {
            memPhoto = StoriesAdviceMemPhotoDto.CREATOR.createFromParcel(parcel);
         }

         StoriesAdviceMemStoryDto memStory;
         if (parcel.readInt() == 0) {
            memStory = null;
         } else {
            memStory = StoriesAdviceMemStoryDto.CREATOR.createFromParcel(parcel);
         }

         StoriesAdviceMemPostDto memPost;
         if (parcel.readInt() == 0) {
            memPost = null;
         } else {
            memPost = StoriesAdviceMemPostDto.CREATOR.createFromParcel(parcel);
         }

         StoriesAdviceRegistrationDto registration;
         if (parcel.readInt() == 0) {
            registration = null;
         } else {
            registration = StoriesAdviceRegistrationDto.CREATOR.createFromParcel(parcel);
         }

         StoriesAdviceNewAvatarDto newAvatar;
         if (parcel.readInt() == 0) {
            newAvatar = null;
         } else {
            newAvatar = StoriesAdviceNewAvatarDto.CREATOR.createFromParcel(parcel);
         }

         StoriesAdviceCustomDto custom;
         if (parcel.readInt() == 0) {
            custom = null;
         } else {
            // Hands the rest of the Parcel to StoriesAdviceCustomDto's reader, which consumes its
            // full layout.
            custom = StoriesAdviceCustomDto.CREATOR.createFromParcel(parcel);
         }

         // Any field whose flag was 0 arrives here as null.
         return new StoriesAdviceDto(type, memFriend, memPhoto, memStory, memPost, registration, newAvatar, custom);
      }

      @Override
      public final StoriesAdviceDto[] newArray(int size) {
         // Android calls this when it needs an array of this type; every slot starts as null.
         return new StoriesAdviceDto[size];
      }
   }

   /**
    * Six constants. Gson maps the JSON strings in the annotations to them, and value stores that
    * same string.
    */
   public static enum TypeDto implements Parcelable {
      @SerializedName("memories_friend")
      MEMORIES_FRIEND("memories_friend"),
      @SerializedName("memories_photo")
      MEMORIES_PHOTO("memories_photo"),
      @SerializedName("memories_story")
      MEMORIES_STORY("memories_story"),
      @SerializedName("registration")
      REGISTRATION("registration"),
      @SerializedName("new_avatar")
      NEW_AVATAR("new_avatar"),
      @SerializedName("custom")
      CUSTOM("custom");

      public static final Parcelable.Creator<StoriesAdviceDto.TypeDto> CREATOR = new StoriesAdviceDto.TypeDto.Creator();
      private final String value;

      private TypeDto(String value) {
         this.value = value;
      }

      /**
       * Builds a new array on each call, in declaration order, so changing it affects no other
       * caller.
       */
      public static final StoriesAdviceDto.TypeDto[] allTypes() {
         return new StoriesAdviceDto.TypeDto[]{MEMORIES_FRIEND, MEMORIES_PHOTO, MEMORIES_STORY, REGISTRATION, NEW_AVATAR, CUSTOM};
      }

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel parcel, int flags) {
         // The Parcel carries name(), such as MEMORIES_FRIEND, which the Creator below turns back
         // into the constant with valueOf.
         parcel.writeString(this.name());
      }

      public static final class Creator implements Parcelable.Creator<StoriesAdviceDto.TypeDto> {
         @Override
         public final StoriesAdviceDto.TypeDto createFromParcel(Parcel parcel) {
            // A null or unknown name makes valueOf throw rather than return null.
            return StoriesAdviceDto.TypeDto.valueOf(parcel.readString());
         }

         @Override
         public final StoriesAdviceDto.TypeDto[] newArray(int size) {
            return new StoriesAdviceDto.TypeDto[size];
         }
      }
   }
}
