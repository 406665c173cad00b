/*
 * Wraps a single folder id as a loader token that can travel through an Android Parcel.
 * writeToParcel stores only the int, and the Parcel constructor that CREATOR calls reads it back
 * in the same position, so the two must stay in step if fields are added. equals, hashCode and
 * toString all derive from the folder id alone, so two tokens for the same folder act as the same
 * map key.
 */
package com.vk.folders.impl.common.loader;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dialogslist.api.list.DialogsListLoaderToken;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FolderDialogsListLoaderToken implements DialogsListLoaderToken {
    public final int folderId;

    public final int getId() {
        return folderId;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(folderId);
    }

    public FolderDialogsListLoaderToken(int folderId) {
        super();
        this.folderId = folderId;
    }

    public FolderDialogsListLoaderToken(Parcel parcel) {
        this(parcel.readInt());
    }

    public int hashCode() {
        return Integer.hashCode(this.folderId);
    }

    public String toString() {
        return "FolderDialogsListLoaderToken(id=" + this.folderId + ")";
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null or an object of any other type is never equal.
        return obj instanceof FolderDialogsListLoaderToken ? this.folderId == ((FolderDialogsListLoaderToken) obj).folderId : false;
    }

    public static final Creator CREATOR = new Creator(null);

    public static final class Creator implements Parcelable.Creator<FolderDialogsListLoaderToken> {
        public Creator() {
        }

        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        public FolderDialogsListLoaderToken createFromParcel(Parcel parcel) {
            return new FolderDialogsListLoaderToken(parcel);
        }

        public FolderDialogsListLoaderToken[] newArray(int size) {
            return new FolderDialogsListLoaderToken[size];
        }
    }
}
