/*
 * Wraps a BaseTextLive with a post's author, an attachment and an importance flag. parse builds
 * the base from the JSON object and takes the attachment from the caller rather than from the
 * JSON. It resolves the author through the owner map. serializeTo and the Serializer constructor
 * share one field order: base, author, attachment, important.
 */
package com.vk.dto.textlive;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.common.id.UserId;
import com.vk.dto.newsfeed.Owner;

import java.util.Map;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextLivePost implements Serializer.StreamParcelable {

    public final BaseTextLive base;
    public final Owner author;
    public final Attachment attachment;
    public final boolean important;
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<TextLivePost> CREATOR = new TextLivePostCreator();

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        public final TextLivePost parse(JSONObject json, Attachment attachment, Map<UserId, Owner> map) {
            BaseTextLive base = BaseTextLive.Companion.parse(json, map);
            // The author comes from textlive_owner_id, not from the textpost_author_id the base
            // uses, so base.author and author can differ. A null map or an absent id gives a null
            // author.
            UserId userId = new UserId(json.optLong("textlive_owner_id"));
            // optBoolean yields false when textpost_is_important is missing or cannot be read as a
            // boolean.
            return new TextLivePost(base, map != null ? map.get(userId) : null, attachment, json.optBoolean("textpost_is_important"));
        }
    }

    public static final class TextLivePostCreator implements Serializer.Creator<TextLivePost> {
        @Override
        public TextLivePost createFromSerializer(Serializer serializer) {
            return new TextLivePost(serializer);
        }

        @Override
        public TextLivePost[] newArray(int i) {
            return new TextLivePost[i];
        }
    }

    public TextLivePost(BaseTextLive baseTextLive, Owner owner, Attachment attachment, boolean z) {
        this.base = baseTextLive;
        this.author = owner;
        this.attachment = attachment;
        this.important = z;
    }

    public TextLivePost(Serializer serializer) {
        // Arguments evaluate left to right, so the four reads match the write order in
        // serializeTo; reordering either side misreads every later field.
        this((BaseTextLive) serializer.readStreamParcelable(BaseTextLive.class.getClassLoader()), (Owner) serializer.readStreamParcelable(Owner.class.getClassLoader()), (Attachment) serializer.readStreamParcelable(Attachment.class.getClassLoader()), serializer.readBoolean());
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeStreamParcelable(this.base);
        serializer.writeStreamParcelable(this.author);
        serializer.writeStreamParcelable(this.attachment);
        serializer.writeBoolean(this.important);
    }

    @Override
    public int describeContents() {
        // Parcelable support is left to the StreamParcelable defaults.
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }

    public final Owner getAuthor() {
        return this.author;
    }

    public final Attachment getAttachment() {
        return this.attachment;
    }

    public final boolean isImportant() {
        return this.important;
    }

    public final BaseTextLive getBase() {
        return this.base;
    }
}
