/*
 * Holds one media-store image or video row and can be passed through a Parcel. The factory methods
 * pick between two constructors. The image constructor swaps width and height for sideways EXIF
 * orientations, and the video constructor turns a millisecond duration into whole seconds.
 * Equality and hashing use only the id and whether the entry is a video.
 */
package com.vk.mediastore;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaStoreEntry implements Parcelable {
    public final int id;
    public final Uri path;
    public final int exifOrientation;
    public final int durationSeconds;
    public final long dateTaken;
    public final boolean isVideo;
    public final int width;
    public final int height;
    public long dateModified;
    public int mediaType;
    private boolean corrupted;

    public static MediaStoreEntry createVideo(int id, Uri path, Long duration, long dateTaken, int width, int height, long dateModified) {
        return new MediaStoreEntry(id, path, duration, dateTaken, width, height, dateModified);
    }

    public static MediaStoreEntry createImage(int id, Uri path, Integer exifOrientation, long dateTaken, int width, int height) {
        // Plain images get dateModified and mediaType of 0.
        return createImageWithDuration(id, path, exifOrientation, dateTaken, width, height, 0, 0);
    }

    public static MediaStoreEntry createImageWithDuration(int id, Uri path, Integer exifOrientation, long dateTaken, int width, int height, long dateModified, int mediaType) {
        return new MediaStoreEntry(id, path, exifOrientation, dateTaken, width, height, dateModified, mediaType);
    }

    private MediaStoreEntry(int id, Uri path, int exifOrientation, long dateTaken, int width, int height, long dateModified, int mediaType) {
        this.id = id;
        this.path = path;
        this.exifOrientation = exifOrientation;
        this.dateTaken = dateTaken;
        this.isVideo = false;
        // The stored size is the displayed size: a 4000x3000 image with orientation 90 becomes
        // width 3000, height 4000.
        this.width = isRotated(exifOrientation) ? height : width;
        this.height = !isRotated(exifOrientation) ? height : width;
        this.dateModified = dateModified;
        this.mediaType = mediaType;
        this.durationSeconds = 0;
    }

    private MediaStoreEntry(int id, Uri path, Long duration, long dateTaken, int width, int height, long dateModified) {
        this.id = id;
        this.path = path;
        // Integer division truncates, so 65999 ms gives 65 seconds; duration must not be null,
        // since unboxing null throws.
        this.durationSeconds = (int) (duration / 1000);
        this.dateTaken = dateTaken;
        this.isVideo = true;
        this.width = width;
        this.height = height;
        this.dateModified = dateModified;
        this.mediaType = 0;
        this.exifOrientation = 0;
    }

    public boolean isCorrupted() {
        return corrupted;
    }

    @Override
    public String toString() {
        // Only id, path, orientation, date taken and corrupted are printed.
        return "ImageEntry{" +
                "id=" + id +
                ", path=" + path +
                ", exifOrientation=" + exifOrientation +
                ", dateTaken=" + dateTaken +
                ", corrupted=" + corrupted +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeParcelable(this.path, flags);
        dest.writeInt(this.exifOrientation);
        dest.writeLong(this.dateTaken);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeInt(this.durationSeconds);
        dest.writeByte(this.corrupted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change on one side needs the
     * same change on the other.
     */
    protected MediaStoreEntry(Parcel in) {
        this.id = in.readInt();
        // Uri's class loader is passed so the Uri parcelable can be recreated.
        this.path = in.readParcelable(Uri.class.getClassLoader());
        this.exifOrientation = in.readInt();
        this.dateTaken = in.readLong();
        this.isVideo = in.readByte() != 0;
        this.durationSeconds = in.readInt();
        this.corrupted = in.readByte() != 0;
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaStoreEntry that = (MediaStoreEntry) o;

        // An image and a video with the same id are different entries.
        if (id != that.id) return false;
        return isVideo == that.isVideo;

    }

    @Override
    public int hashCode() {
        int result = id;
        // Example: id 7 as a video hashes to 31*7+1 = 218, using the same two fields as equals.
        result = 31 * result + (isVideo ? 1 : 0);
        return result;
    }

    public static final Parcelable.Creator<MediaStoreEntry> CREATOR = new Parcelable.Creator<MediaStoreEntry>() {
        @Override
        public MediaStoreEntry createFromParcel(Parcel source) {
            return new MediaStoreEntry(source);
        }

        @Override
        public MediaStoreEntry[] newArray(int size) {
            return new MediaStoreEntry[size];
        }
    };

    private static boolean isRotated(int orientation) {
        // Only exactly 90 and 270 count; 180 keeps the original width and height.
        return orientation == 90 || orientation == 270;
    }
}
