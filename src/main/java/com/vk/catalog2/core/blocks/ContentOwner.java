/*
 * Describes the owner of a catalog item (id, display name, optional photo URL and verification
 * info) and moves it through the Serializer stream format. Android Parcel calls are handed to the
 * interface's default implementations. The group flag is derived from the id in the main
 * constructor and is not written to the stream, so the creator, copy and copy$default all
 * recompute it by going through that constructor. Equality and hashing cover the four stored
 * fields and leave out the flag, which follows from the id.
 */
package com.vk.catalog2.core.blocks;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.VerifyInfo;
import com.vk.dto.common.id.UserId;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import xsna.UserIdUtils;

public final class ContentOwner
implements Serializer.StreamParcelable {
    public static final Companion companion = new Companion(null);
    public final UserId id;
    public final String name;
    public final String photoUrl;
    public final VerifyInfo verification;
    /**
     * Set once from the id through UserIdUtils.isGroup, so equal ids give equal flags.
     */
    public final boolean isGroup;
    public static final Serializer.Creator<ContentOwner> CREATOR = new Serializer.Creator<ContentOwner>(){

        @Override
        public ContentOwner createFromSerializer(Serializer serializer) {
            // Reads id, name, photo URL and verification in serializeTo's order. A null name stops
            // deserialization with IllegalArgumentException, while a null photo URL or
            // verification is passed on as is.
            UserId userId = (UserId)serializer.readParcelable(UserId.class.getClassLoader());
            String name = serializer.readString();
            if (name == null) {
                String message = "Required value was null.".toString();
                throw new IllegalArgumentException(message);
            }
            String photoUrl = serializer.readString();
            VerifyInfo verifyInfo = (VerifyInfo)serializer.readStreamParcelable(VerifyInfo.class.getClassLoader());
            return new ContentOwner(userId, name, photoUrl, verifyInfo);
        }

        @Override
        public ContentOwner[] newArray(int n) {
            return new ContentOwner[n];
        }
    };

    public ContentOwner(UserId userId, String name, String photoUrl, VerifyInfo verifyInfo) {
        this.id = userId;
        this.name = name;
        this.photoUrl = photoUrl;
        this.verification = verifyInfo;
        this.isGroup = UserIdUtils.isGroup(userId);
    }

    // Bit 8 of the mask leaves the verification unset.
    public ContentOwner(UserId userId, String name, String photoUrl, VerifyInfo verifyInfo, int n, DefaultConstructorMarker marker) {
        this(userId, name, photoUrl, (n & 8) != 0 ? null : verifyInfo);
    }

    public final boolean isGroup() {
        return this.isGroup;
    }

    public final UserId getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPhotoUrl() {
        return this.photoUrl;
    }

    public final VerifyInfo getVerification() {
        return this.verification;
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, flags);
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // The id goes through the Parcelable path and the verification through the
        // stream-parcelable path, matching the reads in CREATOR; the two sequences must stay in
        // step.
        serializer.writeParcelable(this.id);
        serializer.writeString(this.name);
        serializer.writeString(this.photoUrl);
        serializer.writeStreamParcelable(this.verification);
    }

    public final ContentOwner copy(UserId userId, String name, String photoUrl, VerifyInfo verifyInfo) {
        return new ContentOwner(userId, name, photoUrl, verifyInfo);
    }

    // Each set bit of the mask takes that argument from the given instance instead.
    public static ContentOwner copy$default(ContentOwner contentOwner, UserId userId, String name, String photoUrl, VerifyInfo verifyInfo, int n, Object object) {
        if ((n & 1) != 0) {
            userId = contentOwner.id;
        }
        if ((n & 2) != 0) {
            name = contentOwner.name;
        }
        if ((n & 4) != 0) {
            photoUrl = contentOwner.photoUrl;
        }
        if ((n & 8) != 0) {
            verifyInfo = contentOwner.verification;
        }
        return contentOwner.copy(userId, name, photoUrl, verifyInfo);
    }

    @Override
    public String toString() {
        UserId userId = this.id;
        String name = this.name;
        String photoUrl = this.photoUrl;
        VerifyInfo verifyInfo = this.verification;
        return "ContentOwner(id=" + userId + ", name=" + name + ", photoUrl=" + photoUrl + ", verification=" + verifyInfo + ")";
    }

    @Override
    public int hashCode() {
        // Id and name are dereferenced directly, so both must be non-null here, while a null photo
        // URL or verification counts as 0. Fields fold with multiplier 31 in declaration order.
        int n = (this.id.hashCode() * 31 + this.name.hashCode()) * 31;
        String photoUrl = this.photoUrl;
        int n2 = (n + (photoUrl == null ? 0 : photoUrl.hashCode())) * 31;
        VerifyInfo verifyInfo = this.verification;
        return n2 + (verifyInfo != null ? verifyInfo.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ContentOwner)) {
            return false;
        }
        ContentOwner contentOwner = (ContentOwner)object;
        // Compares the same four fields hashCode uses; isGroup is skipped because it follows from
        // id.
        if (!Intrinsics.areEqual(this.id, contentOwner.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, contentOwner.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photoUrl, contentOwner.photoUrl)) {
            return false;
        }
        return Intrinsics.areEqual(this.verification, contentOwner.verification);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
