package com.vk.dto.photo;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;

/**
 * A photo album: its id, owner, title and the number of photos in it.
 */
public class PhotoAlbum extends Serializer.StreamParcelableAdapter {
    public static final Serializer.Creator<PhotoAlbum> CREATOR = new Serializer.Creator<PhotoAlbum>() {
        @Override
        public PhotoAlbum createFromSerializer(Serializer s) {
            PhotoAlbum album = new PhotoAlbum();
            album.id = s.readInt();
            album.ownerId = s.readParcelable(UserId.class.getClassLoader());
            album.title = s.readString();
            album.size = s.readInt();
            return album;
        }

        @Override
        public PhotoAlbum[] newArray(int size) {
            return new PhotoAlbum[size];
        }
    };

    public int id;
    public UserId ownerId = UserId.DEFAULT;
    public String title;
    public int size;

    public PhotoAlbum() {
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeInt(id);
        s.writeParcelable(ownerId);
        s.writeString(title);
        s.writeInt(size);
    }
}
