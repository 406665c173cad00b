/*
 * Holds one photo album, filled either from an API JSON object by fromJson or from a Serializer
 * stream by CREATOR, and written back by serializeTo. The stream carries no field names, so
 * serializeTo and createFromSerializer must write and read the same twelve values in the same
 * order and of the same types. Reordering or adding a field on one side only shifts every later
 * read. fromJson leaves absent numbers at 0 and flags false.
 */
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
            // Fields are read in exactly the order serializeTo writes them, from id to
            // privacyView.
            PhotoAlbum album = new PhotoAlbum();
            album.id = s.readInt();
            album.ownerId = s.readParcelable(UserId.class.getClassLoader());
            album.title = s.readString();
            album.size = s.readInt();
            album.description = s.readString();
            album.canUpload = s.readBoolean();
            album.canDelete = s.readBoolean();
            album.thumbUrl = s.readString();
            album.useLastPhotoAsCover = s.readBoolean();
            album.createdTime = s.readInt();
            album.thumb = s.readStreamParcelable(Photo.class.getClassLoader());
            album.privacyView = s.readString();
            return album;
        }

        @Override
        public PhotoAlbum[] newArray(int size) {
            return new PhotoAlbum[size];
        }
    };

    public int id;
    /**
     * Starts at UserId.DEFAULT so an album built by the bare constructor has an owner before it is
     * filled.
     */
    public UserId ownerId = UserId.DEFAULT;
    public String title;
    public int size;
    public String description;
    public boolean canUpload;
    public boolean canDelete;
    /** The address of the cover's thumbnail, or null when the album has none. */
    public String thumbUrl;
    /** The album's latest photo is its cover. */
    public boolean useLastPhotoAsCover;
    public int createdTime;
    public Photo thumb;
    /** The album's privacy_view setting as the API sends it. */
    public String privacyView;

    public PhotoAlbum() {
    }

    @Override
    public void serializeTo(Serializer s) {
        // This order is the stream format that CREATOR reads back and must stay in step with it.
        s.writeInt(id);
        s.writeParcelable(ownerId);
        s.writeString(title);
        s.writeInt(size);
        s.writeString(description);
        s.writeBoolean(canUpload);
        s.writeBoolean(canDelete);
        s.writeString(thumbUrl);
        s.writeBoolean(useLastPhotoAsCover);
        s.writeInt(createdTime);
        s.writeStreamParcelable(thumb);
        s.writeString(privacyView);
    }

    /** An album of the API: {id, owner_id, title, size, description, can_upload, can_delete}. */
    public static PhotoAlbum fromJson(org.json.JSONObject json) {
        PhotoAlbum album = new PhotoAlbum();
        album.id = json.optInt("id");
        album.ownerId = new UserId(json.optLong("owner_id"));
        // Without a fallback, optString gives an empty string for a missing title, while
        // description and thumbUrl stay null.
        album.title = json.optString("title");
        album.size = json.optInt("size");
        album.description = json.optString("description", null);
        // Only the value 1 counts as true; 0, any other number or a missing key gives false. The
        // same holds for can_delete and thumb_is_last.
        album.canUpload = json.optInt("can_upload") == 1;
        album.canDelete = json.optInt("can_delete") == 1;
        album.thumbUrl = json.optString("thumb_src", null);
        album.useLastPhotoAsCover = json.optInt("thumb_is_last") == 1;
        album.createdTime = json.optInt("created");
        org.json.JSONObject thumb = json.optJSONObject("thumb");
        album.thumb = thumb != null ? Photo.fromJson(thumb) : null;
        // optJSONObject gives null for a missing key or a value that is not an object, so
        // privacyView stays null then; otherwise the object is kept as its JSON text.
        org.json.JSONObject privacyView = json.optJSONObject("privacy_view");
        album.privacyView = privacyView != null ? privacyView.toString() : null;
        return album;
    }
}
