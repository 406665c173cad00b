/*
 * Holds one tag on a profile photo: the photo and its author, texts for a title, a subtitle and
 * two buttons, several flags, a date, a tag id and a tracking code. The tag moves through the
 * Serializer stream. serializeTo writes the twelve fields in a fixed order, and the Serializer
 * constructor, reached through CREATOR, reads them back in that same order. Every field is final
 * except isFullWidth, which setFullWidth changes in place. copy and copy$default build changed
 * copies, and equals, hashCode and toString cover all twelve fields.
 */
package com.vk.profile.ui.photos.profile;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.photo.Photo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProfilePhotoTag implements Serializer.StreamParcelable {

    public static final Companion Companion = new Companion(null);

    /**
     * Rebuilds tags from a Serializer through the stream constructor, and makes typed arrays of a
     * requested size.
     */
    public static final Serializer.Creator<ProfilePhotoTag> CREATOR = new Serializer.Creator<ProfilePhotoTag>() {
        @Override
        public ProfilePhotoTag createFromSerializer(Serializer serializer) {
            return new ProfilePhotoTag(serializer);
        }

        @Override
        public ProfilePhotoTag[] newArray(int size) {
            return new ProfilePhotoTag[size];
        }
    };

    public final Photo photo;

    public final Owner author;

    public final String title;

    public final String subtitle;

    public final String primaryBtnTitle;

    public final String secondaryBtnTitle;

    public final String trackCode;
    public final boolean isRecognition;
    /**
     * This is the only mutable field, and setFullWidth changes it after construction. equals and
     * hashCode include it, so changing it on a tag held as a hash key changes that tag's hash.
     */
    public boolean isFullWidth;
    public final boolean isDeleted;

    public final int tagId;

    public final long date;

    /**
     * Java evaluates the arguments left to right, so the reads run in the order listed. That order
     * must match serializeTo field for field: photo, author, isRecognition, four strings,
     * isFullWidth, date, tagId, isDeleted, trackCode. Reordering either side shifts every later
     * value into the wrong field.
     */
    public ProfilePhotoTag(Serializer serializer) {
        this((Photo) serializer.readParcelable(Photo.class.getClassLoader()), (Owner) serializer.readParcelable(Owner.class.getClassLoader()), serializer.readBoolean(), serializer.readString(), serializer.readString(), serializer.readString(), serializer.readString(), serializer.readBoolean(), serializer.readLong(), serializer.readInt(), serializer.readBoolean(), serializer.readString());
    }

    public ProfilePhotoTag(Photo photo, Owner owner, boolean isRecognition, String title, String subtitle, String primaryBtnTitle, String secondaryBtnTitle, boolean isFullWidth, long date, int tagId, boolean isDeleted, String trackCode) {
        this.photo = photo;
        this.author = owner;
        this.isRecognition = isRecognition;
        this.title = title;
        this.subtitle = subtitle;
        this.primaryBtnTitle = primaryBtnTitle;
        this.secondaryBtnTitle = secondaryBtnTitle;
        this.isFullWidth = isFullWidth;
        this.date = date;
        this.tagId = tagId;
        this.isDeleted = isDeleted;
        this.trackCode = trackCode;
    }

    // Bits of the mask select which arguments fall back to their defaults.
    public ProfilePhotoTag(Photo photo, Owner owner, boolean isRecognition, String title, String subtitle, String primaryBtnTitle, String secondaryBtnTitle, boolean isFullWidth, long date, int tagId, boolean isDeleted, String trackCode, int mask, DefaultConstructorMarker marker) {
        // Bits 8 through 2048 reset the fourth through twelfth arguments to null, false or zero.
        // photo, owner and isRecognition are passed as given whatever the mask. For example, mask
        // 2056 (8 | 2048) clears title and trackCode and keeps the rest.
        this(photo, owner, isRecognition, (mask & 8) != 0 ? null : title, (mask & 16) != 0 ? null : subtitle, (mask & 32) != 0 ? null : primaryBtnTitle, (mask & 64) != 0 ? null : secondaryBtnTitle, (mask & 128) != 0 ? false : isFullWidth, (mask & 256) != 0 ? 0L : date, (mask & 512) != 0 ? 0 : tagId, (mask & 1024) == 0 ? isDeleted : false, (mask & 2048) != 0 ? null : trackCode);
    }

    // Bits of the mask select which values are taken from the given tag.
    public static ProfilePhotoTag copy$default(ProfilePhotoTag profilePhotoTag, Photo photo, Owner owner, boolean isRecognition, String title, String subtitle, String primaryBtnTitle, String secondaryBtnTitle, boolean isFullWidth, long date, int tagId, boolean isDeleted, String trackCode, int mask, Object obj) {
        // A set bit keeps the given tag's value and a clear bit takes the argument, from bit 1 for
        // photo up to bit 2048 for trackCode; obj is not read. To change only isFullWidth, pass
        // mask 3967, which is all twelve bits (4095) minus 128.
        return profilePhotoTag.copy((mask & 1) != 0 ? profilePhotoTag.photo : photo, (mask & 2) != 0 ? profilePhotoTag.author : owner, (mask & 4) != 0 ? profilePhotoTag.isRecognition : isRecognition, (mask & 8) != 0 ? profilePhotoTag.title : title, (mask & 16) != 0 ? profilePhotoTag.subtitle : subtitle, (mask & 32) != 0 ? profilePhotoTag.primaryBtnTitle : primaryBtnTitle, (mask & 64) != 0 ? profilePhotoTag.secondaryBtnTitle : secondaryBtnTitle, (mask & 128) != 0 ? profilePhotoTag.isFullWidth : isFullWidth, (mask & 256) != 0 ? profilePhotoTag.date : date, (mask & 512) != 0 ? profilePhotoTag.tagId : tagId, (mask & 1024) != 0 ? profilePhotoTag.isDeleted : isDeleted, (mask & 2048) != 0 ? profilePhotoTag.trackCode : trackCode);
    }

    @Override // com.vk.core.serialize.Serializer.StreamParcelable
    public void serializeTo(Serializer serializer) {
        // This write order is the stream format that the Serializer constructor reads back, so a
        // new field has to go in at the matching position on both sides.
        serializer.writeParcelable(this.photo);
        serializer.writeParcelable(this.author);
        serializer.writeBoolean(this.isRecognition);
        serializer.writeString(this.title);
        serializer.writeString(this.subtitle);
        serializer.writeString(this.primaryBtnTitle);
        serializer.writeString(this.secondaryBtnTitle);
        serializer.writeBoolean(this.isFullWidth);
        serializer.writeLong(this.date);
        serializer.writeInt(this.tagId);
        serializer.writeBoolean(this.isDeleted);
        serializer.writeString(this.trackCode);
    }

    /**
     * Builds the new tag from the arguments alone; no value of this tag carries over, so every
     * field must be supplied.
     */
    public final ProfilePhotoTag copy(Photo photo, Owner author, boolean isRecognition, String title, String subtitle, String primaryBtnTitle, String secondaryBtnTitle, boolean isFullWidth, long date, int tagId, boolean isDeleted, String trackCode) {
        return new ProfilePhotoTag(photo, author, isRecognition, title, subtitle, primaryBtnTitle, secondaryBtnTitle, isFullWidth, date, tagId, isDeleted, trackCode);
    }

    public final Owner getAuthor() {
        return this.author;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    public final Photo getPhoto() {
        return this.photo;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProfilePhotoTag)) {
            return false;
        }
        ProfilePhotoTag profilePhotoTag = (ProfilePhotoTag) other;
        // Object fields are compared with Intrinsics.areEqual, which treats two nulls as equal,
        // and primitive fields with ==. isFullWidth counts too, so the same tag before and after
        // setFullWidth is not equal to its earlier state.
        return Intrinsics.areEqual(this.photo, profilePhotoTag.photo) && Intrinsics.areEqual(this.author, profilePhotoTag.author) && this.isRecognition == profilePhotoTag.isRecognition && Intrinsics.areEqual(this.title, profilePhotoTag.title) && Intrinsics.areEqual(this.subtitle, profilePhotoTag.subtitle) && Intrinsics.areEqual(this.primaryBtnTitle, profilePhotoTag.primaryBtnTitle) && Intrinsics.areEqual(this.secondaryBtnTitle, profilePhotoTag.secondaryBtnTitle) && this.isFullWidth == profilePhotoTag.isFullWidth && this.date == profilePhotoTag.date && this.tagId == profilePhotoTag.tagId && this.isDeleted == profilePhotoTag.isDeleted && Intrinsics.areEqual(this.trackCode, profilePhotoTag.trackCode);
    }

    public final String getPrimaryBtnTitle() {
        return this.primaryBtnTitle;
    }

    public final String getSecondaryBtnTitle() {
        return this.secondaryBtnTitle;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order, multiplying by 31 at each step, with 0 for null objects, 1 or
        // 0 for booleans and Long.hashCode for date. Four more multiplications follow the
        // isFullWidth term. Two tags that differ only there therefore differ in hash by 31^4 =
        // 923521, with int overflow wrapping the total.
        int result = this.photo.hashCode() * 31;
        Owner owner = this.author;
        return ((((((((((((((((((((result + (owner == null ? 0 : owner.hashCode())) * 31) + (this.isRecognition ? 1 : 0)) * 31) + (this.title == null ? 0 : this.title.hashCode())) * 31) + (this.subtitle == null ? 0 : this.subtitle.hashCode())) * 31) + (this.primaryBtnTitle == null ? 0 : this.primaryBtnTitle.hashCode())) * 31) + (this.secondaryBtnTitle == null ? 0 : this.secondaryBtnTitle.hashCode())) * 31) + (this.isFullWidth ? 1 : 0)) * 31) + Long.hashCode(this.date)) * 31) + this.tagId) * 31) + (this.isDeleted ? 1 : 0)) * 31) + (this.trackCode == null ? 0 : this.trackCode.hashCode());
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final int getTagId() {
        return this.tagId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getTrackCode() {
        return this.trackCode;
    }

    public final boolean isDeleted() {
        return this.isDeleted;
    }

    public final boolean isFullWidth() {
        return this.isFullWidth;
    }

    @Override
    public String toString() {
        Photo photo = this.photo;
        Owner owner = this.author;
        boolean isRecognition = this.isRecognition;
        String title = this.title;
        String subtitle = this.subtitle;
        String primaryBtnTitle = this.primaryBtnTitle;
        String secondaryBtnTitle = this.secondaryBtnTitle;
        boolean isFullWidth = this.isFullWidth;
        long date = this.date;
        int tagId = this.tagId;
        boolean isDeleted = this.isDeleted;
        String trackCode = this.trackCode;
        StringBuilder builder = new StringBuilder();
        builder.append("ProfilePhotoTag(photo=");
        builder.append(photo);
        builder.append(", author=");
        builder.append(owner);
        builder.append(", isRecognition=");
        builder.append(isRecognition);
        builder.append(", title=");
        builder.append(title);
        builder.append(", subtitle=");
        builder.append(subtitle);
        builder.append(", primaryBtnTitle=");
        builder.append(primaryBtnTitle);
        builder.append(", secondaryBtnTitle=");
        builder.append(secondaryBtnTitle);
        builder.append(", isFullWidth=");
        builder.append(isFullWidth);
        builder.append(", date=");
        builder.append(date);
        builder.append(", tagId=");
        builder.append(tagId);
        builder.append(", isDeleted=");
        builder.append(isDeleted);
        builder.append(", trackCode=");
        builder.append(trackCode);
        builder.append(")");
        return builder.toString();
    }

    public final boolean isRecognition() {
        return this.isRecognition;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, dest, flags);
    }

    public final void setFullWidth(boolean isFullWidth) {
        // Changes this instance rather than making a copy, so every holder of the same tag sees
        // the new value.
        this.isFullWidth = isFullWidth;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
