/*
 * Holds the fields shared by text live items, read from a JSON object or a stream serializer and
 * written back to a stream. The Companion's parse fills every field with optional lookups and
 * resolves the author from an owner map supplied by the caller. The Serializer constructor and
 * serializeTo must keep one field order, which differs from the declaration order.
 * TextLiveAnnouncement and TextLivePost each embed an instance as their base.
 */
package com.vk.dto.textlive;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.newsfeed.Owner;

import java.util.Map;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BaseTextLive implements Serializer.StreamParcelable {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<BaseTextLive> CREATOR = new BaseTextLiveCreator();

    public final int id;
    public final String url;
    public final String attachUrl;

    public final Owner author;

    public final long date;

    public final int online;

    public final int unread;

    public final int viewsCount;

    public final String text;
    public final String title;
    /**
     * Set from is_live only when that field equals 1; any other value, including a missing one,
     * gives false.
     */
    public final boolean live;
    public final int textpostsCount;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        public final BaseTextLive parse(JSONObject json, Map<UserId, Owner> map) {
            // The author is looked up in the map by textpost_author_id; a null map, or an id not
            // in it, leaves the author null. Missing fields fall back to the opt defaults: zero,
            // empty string or false.
            UserId userId = new UserId(json.optLong("textpost_author_id"));
            // Read as an int and multiplied by the long 1000L, so the product is computed in long.
            // For example, 1,700,000,000 times 1000 would overflow an int but fits here.
            int optInt = json.optInt("textpost_date");
            // The date comes in seconds and is stored in milliseconds
            return new BaseTextLive(json.optInt("textlive_id"), json.optString("url"), json.optString("title"), json.optString("text"), json.optInt("online"), json.optInt("is_live") == 1, 1000L * optInt, map != null ? map.get(userId) : null, json.optInt("unread"), json.optString("attach_url"), json.optInt("views_count"), json.optInt("textposts_count"));
        }
    }

    public static final class BaseTextLiveCreator implements Serializer.Creator<BaseTextLive> {
        @Override
        public BaseTextLive createFromSerializer(Serializer serializer) {
            return new BaseTextLive(serializer);
        }

        @Override
        public BaseTextLive[] newArray(int i) {
            return new BaseTextLive[i];
        }
    }

    public BaseTextLive(int id, String url, String title, String text, int online, boolean live, long date, Owner author, int unread, String attachUrl, int viewsCount, int textpostsCount) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.text = text;
        this.online = online;
        this.live = live;
        this.date = date;
        this.author = author;
        this.unread = unread;
        this.attachUrl = attachUrl;
        this.viewsCount = viewsCount;
        this.textpostsCount = textpostsCount;
    }

    public BaseTextLive(Serializer serializer) {
        // Arguments evaluate left to right, so the fields are read in constructor order: id, url,
        // title, text, online, live, date, author, unread, attachUrl, viewsCount, textpostsCount.
        // serializeTo writes in exactly that order, and changing one side without the other
        // misaligns every later field.
        this(serializer.readInt(), serializer.readString(), serializer.readString(), serializer.readString(), serializer.readInt(), serializer.readBoolean(), serializer.readLong(), (Owner) serializer.readStreamParcelable(Owner.class.getClassLoader()), serializer.readInt(), serializer.readString(), serializer.readInt(), serializer.readInt());
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeInt(this.id);
        serializer.writeString(this.url);
        serializer.writeString(this.title);
        serializer.writeString(this.text);
        serializer.writeInt(this.online);
        serializer.writeBoolean(this.live);
        serializer.writeLong(this.date);
        serializer.writeStreamParcelable(this.author);
        serializer.writeInt(this.unread);
        serializer.writeString(this.attachUrl);
        serializer.writeInt(this.viewsCount);
        serializer.writeInt(this.textpostsCount);
    }

    @Override
    public int describeContents() {
        // Both Parcelable methods delegate to the shared StreamParcelable defaults instead of
        // writing fields here.
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }

    public final String getAttachUrl() {
        return this.attachUrl;
    }

    public final Owner getAuthor() {
        return this.author;
    }

    public final long getDate() {
        return this.date;
    }

    public final int getOnline() {
        return this.online;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTextpostsCount() {
        return this.textpostsCount;
    }

    public final int getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getUnread() {
        return this.unread;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getViewsCount() {
        return this.viewsCount;
    }

    public final boolean isLive() {
        return this.live;
    }
}
