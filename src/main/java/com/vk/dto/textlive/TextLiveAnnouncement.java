/*
 * Wraps a BaseTextLive with announcement data: an unread count, an optional cover photo, an author
 * and a date. parse builds the base from the same JSON object. It looks the author up in the owner
 * map by textlive_owner_id, a different key from the base's own textpost_author_id. Stream writing
 * and reading go through serializeTo and the Serializer constructor, which share one field order.
 */
package com.vk.dto.textlive;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.photo.Photo;

import java.util.Map;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextLiveAnnouncement implements Serializer.StreamParcelable {

    public final BaseTextLive base;
    public final Owner author;
    public final long date;
    public final Photo cover;
    public final int unread;
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<TextLiveAnnouncement> CREATOR = new TextLiveAnnouncementCreator();

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        public final TextLiveAnnouncement parse(JSONObject json, Map<UserId, Owner> map) {
            try {
                UserId userId = new UserId(json.optLong("textlive_owner_id"));
                // cover_photo is looked up twice, once to test for null and once to build the
                // Photo, so a missing object gives a null cover. date is read with optLong and
                // kept as it is, without the seconds-to-milliseconds scaling the base applies.
                return new TextLiveAnnouncement(BaseTextLive.Companion.parse(json, map), json.optInt("unread"), json.optJSONObject("cover_photo") == null ? null : new Photo(json.optJSONObject("cover_photo")), map != null ? map.get(userId) : null, json.optLong("date"));
            } catch (Throwable thrown) {
                // Any failure, checked or not, leaves parse with its original type through
                // sneakyThrow. The throw keyword here lets the method end without a return value,
                // since sneakyThrow never returns.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows the throwable unchanged without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static final class TextLiveAnnouncementCreator implements Serializer.Creator<TextLiveAnnouncement> {
        @Override
        public TextLiveAnnouncement createFromSerializer(Serializer serializer) {
            return new TextLiveAnnouncement(serializer);
        }

        @Override
        public TextLiveAnnouncement[] newArray(int i) {
            return new TextLiveAnnouncement[i];
        }
    }

    /**
     * The parameter order follows the stream order rather than the field order, and the Serializer
     * constructor relies on this.
     */
    public TextLiveAnnouncement(BaseTextLive baseTextLive, int i, Photo photo, Owner owner, long j) {
        this.base = baseTextLive;
        this.unread = i;
        this.cover = photo;
        this.author = owner;
        this.date = j;
    }

    public TextLiveAnnouncement(Serializer serializer) {
        // Arguments evaluate left to right, so the reads follow the order serializeTo writes:
        // base, unread, cover, author, date.
        this((BaseTextLive) serializer.readStreamParcelable(BaseTextLive.class.getClassLoader()), serializer.readInt(), (Photo) serializer.readStreamParcelable(Photo.class.getClassLoader()), (Owner) serializer.readStreamParcelable(Owner.class.getClassLoader()), serializer.readLong());
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeStreamParcelable(this.base);
        serializer.writeInt(this.unread);
        serializer.writeStreamParcelable(this.cover);
        serializer.writeStreamParcelable(this.author);
        serializer.writeLong(this.date);
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }

    public final BaseTextLive getBase() {
        return this.base;
    }

    public final Owner getAuthor() {
        return this.author;
    }

    public final Photo getCover() {
        return this.cover;
    }

    public final long getDate() {
        return this.date;
    }

    public final int getUnread() {
        return this.unread;
    }
}
