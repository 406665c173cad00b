/*
 * Holds an album of goods as fixed public fields and stores it through the Serializer: serializeTo
 * writes the nine fields in constructor order, and CREATOR reads them back in that order straight
 * into the constructor, so adding, removing or reordering a field means changing all three
 * together.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.photo.Photo;

/**
 * A community's album of goods: its id and owner, title, cover photo and the number of goods in it.
 */
public final class GoodAlbum extends Serializer.StreamParcelableAdapter {
    public final int id;
    public final UserId ownerId;
    public final String title;
    public final Photo photo;
    public final int count;
    public final int updatedTime;
    public final int type;
    public final boolean isMain;
    public final boolean isHidden;

    public GoodAlbum(int id, UserId ownerId, String title, Photo photo, int count, int updatedTime, int type, boolean isMain, boolean isHidden) {
        this.id = id;
        this.ownerId = ownerId;
        this.title = title;
        this.photo = photo;
        this.count = count;
        this.updatedTime = updatedTime;
        this.type = type;
        this.isMain = isMain;
        this.isHidden = isHidden;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeInt(id);
        s.writeParcelable(ownerId);
        s.writeString(title);
        s.writeStreamParcelable(photo);
        // count, updatedTime and type are all ints, so swapping two of them here or in CREATOR
        // would still read without error but give wrong values.
        s.writeInt(count);
        s.writeInt(updatedTime);
        s.writeInt(type);
        s.writeBoolean(isMain);
        s.writeBoolean(isHidden);
    }

    public static final Serializer.Creator<GoodAlbum> CREATOR = new Serializer.Creator<GoodAlbum>() {
        @Override
        public GoodAlbum createFromSerializer(Serializer s) {
            // The reads follow serializeTo: int, parcelable, string, stream parcelable, three ints
            // for count, updatedTime and type, then isMain and isHidden.
            return new GoodAlbum(s.readInt(), s.readParcelable(UserId.class.getClassLoader()), s.readString(),
                    s.readStreamParcelable(Photo.class.getClassLoader()), s.readInt(), s.readInt(), s.readInt(), s.readBoolean(), s.readBoolean());
        }

        @Override
        public GoodAlbum[] newArray(int size) {
            return new GoodAlbum[size];
        }
    };
}
