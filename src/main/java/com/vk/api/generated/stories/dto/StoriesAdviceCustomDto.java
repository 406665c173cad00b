/*
 * Holds twelve optional values for one entry: three text strings, a date, a story id, an owner
 * UserId, a seen flag, a text style enum, a nested action link, a background URL and a subtype.
 * Gson fills them from the JSON keys on the annotations, and writeToParcel and the nested Creator
 * carry them across Android Parcels in a fixed field order. Plain strings go in with writeString
 * and ownerId with writeParcelable. The boxed numbers, the Boolean, the enum and the nested link
 * each go in as a 0/1 int followed by the value, so the reader and writer must stay in exact step.
 */
package com.vk.api.generated.stories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class StoriesAdviceCustomDto implements Parcelable {
   /**
    * Android looks this field up by name when this type is unparcelled.
    */
   public static final Parcelable.Creator<StoriesAdviceCustomDto> CREATOR = new StoriesAdviceCustomDto.Creator();
   @SerializedName("title")
   private final String title;
   @SerializedName("sub_title")
   private final String subTitle;
   @SerializedName("text")
   private final String text;
   @SerializedName("date")
   private final Integer date;
   /**
    * The JSON key is id although the field is storyId; toString also prints it as id=.
    */
   @SerializedName("id")
   private final Integer storyId;
   /**
    * UserId goes into the Parcel with writeParcelable rather than behind a presence flag.
    */
   @SerializedName("owner_id")
   private final UserId ownerId;
   @SerializedName("has_seen")
   private final Boolean hasSeen;
   @SerializedName("tooltip")
   private final String tooltip;
   @SerializedName("text_type")
   private final StoriesAdviceCustomDto.TextTypeDto textType;
   @SerializedName("action_link")
   private final StoriesAdviceCustomActionLinkDto actionLink;
   @SerializedName("background_url")
   private final String backgroundUrl;
   @SerializedName("subtype")
   private final Integer subtype;

   public StoriesAdviceCustomDto() {
      // 4095 is 2^12 - 1, one bit for each of the twelve fields, so each argument is replaced by
      // null and the object starts empty.
      this((String)null, (String)null, (String)null, (Integer)null, (Integer)null, (UserId)null, (Boolean)null, (String)null, (StoriesAdviceCustomDto.TextTypeDto)null, (StoriesAdviceCustomActionLinkDto)null, (String)null, (Integer)null, 4095, (DefaultConstructorMarker)null);
   }

   public StoriesAdviceCustomDto(String title, String subTitle, String text, Integer date, Integer storyId, UserId ownerId, Boolean hasSeen, String tooltip, StoriesAdviceCustomDto.TextTypeDto textType, StoriesAdviceCustomActionLinkDto actionLink, String backgroundUrl, Integer subtype) {
      this.title = title;
      this.subTitle = subTitle;
      this.text = text;
      this.date = date;
      this.storyId = storyId;
      this.ownerId = ownerId;
      this.hasSeen = hasSeen;
      this.tooltip = tooltip;
      this.textType = textType;
      this.actionLink = actionLink;
      this.backgroundUrl = backgroundUrl;
      this.subtype = subtype;
   }

   // Each set bit of the mask replaces the matching argument with null
   public StoriesAdviceCustomDto(String title, String subTitle, String text, Integer date, Integer storyId, UserId ownerId, Boolean hasSeen, String tooltip, StoriesAdviceCustomDto.TextTypeDto textType, StoriesAdviceCustomActionLinkDto actionLink, String backgroundUrl, Integer subtype, int defaultsMask, DefaultConstructorMarker marker) {
      // Bits follow parameter order, from 1 for title up to 2048 for subtype. For example, mask 5
      // nulls title and text but keeps subTitle.
      this((defaultsMask & 1) != 0 ? null : title,
         (defaultsMask & 2) != 0 ? null : subTitle,
         (defaultsMask & 4) != 0 ? null : text,
         (defaultsMask & 8) != 0 ? null : date,
         (defaultsMask & 16) != 0 ? null : storyId,
         (defaultsMask & 32) != 0 ? null : ownerId,
         (defaultsMask & 64) != 0 ? null : hasSeen,
         (defaultsMask & 128) != 0 ? null : tooltip,
         (defaultsMask & 256) != 0 ? null : textType,
         (defaultsMask & 512) != 0 ? null : actionLink,
         (defaultsMask & 1024) != 0 ? null : backgroundUrl,
         (defaultsMask & 2048) != 0 ? null : subtype);
   }

   @Override
   public int describeContents() {
      // 0 means the written data holds no file descriptors.
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof StoriesAdviceCustomDto)) {
         return false;
      } else {
         StoriesAdviceCustomDto that = (StoriesAdviceCustomDto)other;
         if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.subTitle, that.subTitle)) {
            return false;
         } else if (!Intrinsics.areEqual(this.text, that.text)) {
            return false;
         } else if (!Intrinsics.areEqual(this.date, that.date)) {
            return false;
         } else if (!Intrinsics.areEqual(this.storyId, that.storyId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.ownerId, that.ownerId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.hasSeen, that.hasSeen)) {
            return false;
         } else if (!Intrinsics.areEqual(this.tooltip, that.tooltip)) {
            return false;
         } else if (this.textType != that.textType) {
            return false;
         } else if (!Intrinsics.areEqual(this.actionLink, that.actionLink)) {
            return false;
         } else if (!Intrinsics.areEqual(this.backgroundUrl, that.backgroundUrl)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.subtype, that.subtype);
         }
      }
   }

   @Override
   public int hashCode() {
      String stringValue = this.title;
      int subtypeHash = 0;
      int titleHash;
      if (stringValue == null) {
         titleHash = 0;
      } else {
         titleHash = stringValue.hashCode();
      }

      stringValue = this.subTitle;
      int subTitleHash;
      if (stringValue == null) {
         subTitleHash = 0;
      } else {
         subTitleHash = stringValue.hashCode();
      }

      stringValue = this.text;
      int textHash;
      if (stringValue == null) {
         textHash = 0;
      } else {
         textHash = stringValue.hashCode();
      }

      Integer intValue = this.date;
      int dateHash;
      if (intValue == null) {
         dateHash = 0;
      } else {
         dateHash = intValue.hashCode();
      }

      intValue = this.storyId;
      int storyIdHash;
      if (intValue == null) {
         storyIdHash = 0;
      } else {
         storyIdHash = intValue.hashCode();
      }

      UserId owner = this.ownerId;
      int ownerIdHash;
      if (owner == null) {
         ownerIdHash = 0;
      } else {
         ownerIdHash = owner.hashCode();
      }

      Boolean seen = this.hasSeen;
      int hasSeenHash;
      if (seen == null) {
         hasSeenHash = 0;
      } else {
         hasSeenHash = seen.hashCode();
      }

      stringValue = this.tooltip;
      int tooltipHash;
      if (stringValue == null) {
         tooltipHash = 0;
      } else {
         tooltipHash = stringValue.hashCode();
      }

      StoriesAdviceCustomDto.TextTypeDto type = this.textType;
      int textTypeHash;
      if (type == null) {
         textTypeHash = 0;
      } else {
         textTypeHash = type.hashCode();
      }

      StoriesAdviceCustomActionLinkDto link = this.actionLink;
      int actionLinkHash;
      if (link == null) {
         actionLinkHash = 0;
      } else {
         actionLinkHash = link.hashCode();
      }

      stringValue = this.backgroundUrl;
      int backgroundUrlHash;
      if (stringValue == null) {
         backgroundUrlHash = 0;
      } else {
         backgroundUrlHash = stringValue.hashCode();
      }

      Integer subtypeValue = this.subtype;
      if (subtypeValue != null) {
         subtypeHash = subtypeValue.hashCode();
      }

      // Folds the twelve per-field hashes in declaration order with multiplier 31, and int
      // overflow wraps silently. If only subtype is set, to 5, the result is 5; if only title is
      // set, to "a", the result is 97 multiplied by 31 eleven times.
      return ((((((((((titleHash * 31 + subTitleHash) * 31 + textHash) * 31 + dateHash) * 31 + storyIdHash) * 31 + ownerIdHash) * 31 + hasSeenHash) * 31 + tooltipHash) * 31 + textTypeHash) * 31 + actionLinkHash) * 31 + backgroundUrlHash) * 31 + subtypeHash;
   }

   @Override
   public String toString() {
      String title = this.title;
      String subTitle = this.subTitle;
      String text = this.text;
      Integer date = this.date;
      Integer storyId = this.storyId;
      UserId ownerId = this.ownerId;
      Boolean hasSeen = this.hasSeen;
      String tooltip = this.tooltip;
      StoriesAdviceCustomDto.TextTypeDto textType = this.textType;
      StoriesAdviceCustomActionLinkDto actionLink = this.actionLink;
      String backgroundUrl = this.backgroundUrl;
      Integer subtype = this.subtype;
      // The output labels storyId as id=, which matches the JSON key rather than the field name.
      return "StoriesAdviceCustomDto(title=" + title + ", subTitle=" + subTitle + ", text=" + text + ", date=" + date + ", id=" + storyId + ", ownerId=" + ownerId + ", hasSeen=" + hasSeen + ", tooltip=" + tooltip + ", textType=" + textType + ", actionLink=" + actionLink + ", backgroundUrl=" + backgroundUrl + ", subtype=" + subtype + ")";
   }

   // Nullable values are written as a presence flag (0/1) followed by the value
   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // These three strings have no presence flag because writeString stores null itself and
      // readString returns it.
      parcel.writeString(this.title);
      parcel.writeString(this.subTitle);
      parcel.writeString(this.text);
      Integer intValue = this.date;
      if (intValue == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         // Unboxed here; the matching read boxes the value back into an Integer.
         parcel.writeInt(intValue);
      }

      intValue = this.storyId;
      if (intValue == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         parcel.writeInt(intValue);
      }

      // writeParcelable records null on its own, so this slot has no 0/1 flag in front.
      parcel.writeParcelable(this.ownerId, flags);
      Boolean seen = this.hasSeen;
      // Holds 0, which is widened to int and written as the absent flag for subtype at the end. It
      // gives the same int as the literal 0 used for the other flags.
      byte absent = 0;
      if (seen == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         // Layout for hasSeen: null is a single int 0, false is 1 then 0, and true is 1 then 1.
         parcel.writeInt(seen ? 1 : 0);
      }

      parcel.writeString(this.tooltip);
      StoriesAdviceCustomDto.TextTypeDto type = this.textType;
      if (type == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         // Writes the constant's name as a string after the presence flag.
         type.writeToParcel(parcel, flags);
      }

      StoriesAdviceCustomActionLinkDto link = this.actionLink;
      if (link == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         // The link DTO appends its two strings directly, with no type marker, so the reader must
         // call that DTO's own CREATOR at this same point.
         link.writeToParcel(parcel, flags);
      }

      parcel.writeString(this.backgroundUrl);
      Integer subtypeValue = this.subtype;
      if (subtypeValue == null) {
         parcel.writeInt(absent);
      } else {
         parcel.writeInt(1);
         parcel.writeInt(subtypeValue);
      }

   }

   public static final class Creator implements Parcelable.Creator<StoriesAdviceCustomDto> {
      @Override
      public final StoriesAdviceCustomDto createFromParcel(Parcel parcel) {
         // Reads mirror writeToParcel one for one: three strings, then the flagged date and
         // storyId, then ownerId. A read out of order would shift every later value.
         String title = parcel.readString();
         String subTitle = parcel.readString();
         String text = parcel.readString();
         Integer date;
         // A flag of 0 means null; any other value means the next int is the date.
         if (parcel.readInt() == 0) {
            date = null;
         } else {
            date = parcel.readInt();
         }

         Integer storyId;
         if (parcel.readInt() == 0) {
            storyId = null;
         } else {
            storyId = parcel.readInt();
         }

         // This class's loader is passed so readParcelable can resolve the UserId class recorded
         // in the Parcel.
         UserId ownerId = (UserId)parcel.readParcelable(StoriesAdviceCustomDto.class.getClassLoader());
         Boolean hasSeen;
         if (parcel.readInt() == 0) {
            hasSeen = null;
         } else {
            boolean seen;
            // Any nonzero int reads as true, not only 1.
            if (parcel.readInt() != 0) {
               seen = true;
            } else {
               seen = false;
            }

            hasSeen = seen;
         }

         String tooltip = parcel.readString();
         StoriesAdviceCustomDto.TextTypeDto textType;
         if (parcel.readInt() == 0) {
            textType = null;
         } else {
            // Reads the constant name and looks it up, so a name that is not in TextTypeDto fails
            // with IllegalArgumentException from valueOf.
            textType = StoriesAdviceCustomDto.TextTypeDto.CREATOR.createFromParcel(parcel);
         }

         StoriesAdviceCustomActionLinkDto actionLink;
         if (parcel.readInt() == 0) {
            actionLink = null;
         } else {
            // Consumes the two strings the link DTO wrote in its writeToParcel.
            actionLink = StoriesAdviceCustomActionLinkDto.CREATOR.createFromParcel(parcel);
         }

         String backgroundUrl = parcel.readString();
         Integer subtype;
         if (parcel.readInt() == 0) {
            subtype = null;
         } else {
            subtype = parcel.readInt();
         }

         // Arguments go in constructor order, which is the same order in which the values were
         // read.
         return new StoriesAdviceCustomDto(title, subTitle, text, date, storyId, ownerId, hasSeen, tooltip, textType, actionLink, backgroundUrl, subtype);
      }

      @Override
      public final StoriesAdviceCustomDto[] newArray(int size) {
         return new StoriesAdviceCustomDto[size];
      }
   }

   /**
    * Two text styles. Gson maps the JSON strings short and small to them through the annotations,
    * and value keeps that same JSON string.
    */
   public static enum TextTypeDto implements Parcelable {
      @SerializedName("short")
      SHORT("short"),
      @SerializedName("small")
      SMALL("small");

      public static final Parcelable.Creator<StoriesAdviceCustomDto.TextTypeDto> CREATOR = new StoriesAdviceCustomDto.TextTypeDto.Creator();
      private final String value;

      private TextTypeDto(String value) {
         this.value = value;
      }

      public static final StoriesAdviceCustomDto.TextTypeDto[] allTextTypes() {
         // Returns a fresh array on each call, so callers may modify it without affecting anyone
         // else.
         return new StoriesAdviceCustomDto.TextTypeDto[]{SHORT, SMALL};
      }

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel parcel, int flags) {
         // Writes name(), such as SHORT, not the lower-case JSON value, because the reader looks
         // the constant up with valueOf.
         parcel.writeString(this.name());
      }

      public static final class Creator implements Parcelable.Creator<StoriesAdviceCustomDto.TextTypeDto> {
         @Override
         public final StoriesAdviceCustomDto.TextTypeDto createFromParcel(Parcel parcel) {
            // valueOf needs the exact constant name: an unknown name throws
            // IllegalArgumentException and a null one throws NullPointerException.
            return StoriesAdviceCustomDto.TextTypeDto.valueOf(parcel.readString());
         }

         @Override
         public final StoriesAdviceCustomDto.TextTypeDto[] newArray(int size) {
            return new StoriesAdviceCustomDto.TextTypeDto[size];
         }
      }
   }
}
