/*
 * Holds an album id and owner id as a serializable value for photo uploads, built from raw values
 * or from a PhotoAlbum. serializeTo writes the id and then the owner, and CREATOR rebuilds an
 * instance by reading them back in that same order.
 */
package com.vk.profile.ui.photos;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.photo.PhotoAlbum;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PhotoUploadExtraParams extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<PhotoUploadExtraParams> CREATOR = new Serializer.Creator() {
        @Override
        public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
            // Reads the int before the UserId to mirror serializeTo; changing the order on either
            // side alone would misread the stream.
            return new PhotoUploadExtraParams(serializer.readInt(), (UserId) serializer.readParcelable(UserId.class.getClassLoader()));
        }

        @Override
        public Serializer.StreamParcelable[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new PhotoUploadExtraParams[size];
        }
    };
    public final int albumId;
    public final UserId ownerId;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public PhotoUploadExtraParams(int albumId, UserId ownerId) {
        this.albumId = albumId;
        this.ownerId = ownerId;
    }

    /**
     * Takes the album's id and ownerId; a null album throws NullPointerException here.
     */
    public PhotoUploadExtraParams(PhotoAlbum album) {
        this(album.id, album.ownerId);
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeInt(this.albumId);
        serializer.writeParcelable(this.ownerId);
    }

    public final int getAlbumId() {
        return this.albumId;
    }

    public final UserId getOwnerId() {
        return this.ownerId;
    }
}
