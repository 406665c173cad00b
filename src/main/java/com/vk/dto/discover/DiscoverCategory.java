/*
 * Holds one discover category: an id, a title, a type and an optional reference to another
 * category. It can be streamed through the Serializer. The type is stored as its string value and
 * mapped back through DiscoverCategoryType.Companion.fromValue when read. The image, items and
 * entries fields can be changed after construction, but serializeTo leaves them out, so a copy
 * read back from a stream has all three null. Ref is a small id-and-title pair that is nested as a
 * stream parcelable. The Android Parcel methods hand off to the StreamParcelable default
 * implementations.
 */
package com.vk.dto.discover;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DiscoverCategory implements Serializer.StreamParcelable {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<DiscoverCategory> CREATOR = new Serializer.Creator<DiscoverCategory>() {
        @Override
        public DiscoverCategory createFromSerializer(Serializer serializer) {
            // The fields are read in the order id, title, type string, ref, which is exactly the
            // order serializeTo writes them. Reordering one side alone would put each value into
            // the wrong field.
            return new DiscoverCategory(serializer.readString(), serializer.readString(), DiscoverCategoryType.Companion.fromValue(serializer.readString()), (DiscoverCategory.Ref) serializer.readStreamParcelable(DiscoverCategory.Ref.class.getClassLoader()));
        }

        @Override
        public DiscoverCategory[] newArray(int size) {
            return new DiscoverCategory[size];
        }
    };
    public final String id;
    public final String title;
    /**
     * serializeTo calls getValue on this field, so it must be non-null before a category is
     * written.
     */
    public final DiscoverCategoryType type;
    public final Ref ref;
    /** The category's icon in its sizes, when the API gives one; it is not stored. */
    public com.vk.dto.common.Image image;
    /** The discover grid of the category when the answer carried it (kept apart from the category when cached). */
    public com.vk.discover.DiscoverItemsContainer items;
    /** The feed entries of a full-feed category when the answer carried them. */
    public com.vk.discover.NewsEntriesContainer entries;

    /**
     * A pointer to another category by id and title. It is serialized as two strings, in that
     * order.
     */
    public static final class Ref extends Serializer.StreamParcelableAdapter {
        public static final Companion Companion = new Companion(null);
        public static final Serializer.Creator<Ref> CREATOR = new Serializer.Creator<Ref>() {
            @Override
            public DiscoverCategory.Ref createFromSerializer(Serializer serializer) {
                // Reads id, then title, matching Ref.serializeTo.
                return new DiscoverCategory.Ref(serializer.readString(), serializer.readString());
            }

            @Override
            public DiscoverCategory.Ref[] newArray(int size) {
                return new DiscoverCategory.Ref[size];
            }
        };
        public final String id;
        public final String title;

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public Companion() {
            }
        }

        public Ref(String id, String title) {
            this.id = id;
            this.title = title;
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeString(this.id);
            serializer.writeString(this.title);
        }

        public final String getId() {
            return this.id;
        }

        public final String getTitle() {
            return this.title;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The constructor leaves image, items and entries unset, so they start as null until the
     * caller assigns them.
     */
    public DiscoverCategory(String id, String title, DiscoverCategoryType type, Ref ref) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.ref = ref;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(this.id);
        serializer.writeString(this.title);
        // The enum is stored as its string value, not its ordinal. Stored data therefore depends
        // on each type keeping its value, not its position.
        serializer.writeString(this.type.getValue());
        // The fields image, items and entries are not written, so they are lost on a round trip
        // through the stream.
        serializer.writeStreamParcelable(this.ref);
    }

    public final String getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Ref getRef() {
        return this.ref;
    }

    public final com.vk.dto.common.Image getImage() {
        return this.image;
    }

    public final DiscoverCategoryType getType() {
        return this.type;
    }

    @Override
    public int describeContents() {
        // Both Parcel methods delegate to the StreamParcelable defaults, so the class itself only
        // supplies serializeTo.
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, flags);
    }
}
