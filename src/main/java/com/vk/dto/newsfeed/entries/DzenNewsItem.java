/*
 * Models one story entry of the top-stories block, made of an icon photo, a styled title header, a
 * feed id, a DzenStory, a track code and an integer date. The nested parser builds it from JSON,
 * using an owners map for the icon, and serializeTo and CREATOR carry it through a binary stream.
 * DzenNews parses, writes and reads lists of these entries as part of its own formats.
 */
package com.vk.dto.newsfeed.entries;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.newsfeed.ImagePhoto;
import com.vk.dto.newsfeed.Owner;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A data class representing a DZEN news item.
 */
public final class DzenNewsItem implements Serializer.StreamParcelable {
    public final static DzenNewsItemParser parser = new DzenNewsItemParser(null);
    public final static Serializer.Creator<DzenNewsItem> CREATOR = new Serializer.Creator<DzenNewsItem>() {

        @Override
        public DzenNewsItem createFromSerializer(Serializer serializer) {
            // Reads into locals in the same order serializeTo writes: icon, title, feedId, story,
            // trackCode, date. Any change on one side must be mirrored on the other.
            ImagePhoto icon = (ImagePhoto) serializer.readStreamParcelable(ImagePhoto.class.getClassLoader());
            DzenNews.ItemHeader title = (DzenNews.ItemHeader) serializer.readStreamParcelable(DzenNews.ItemHeader.class.getClassLoader());
            String feedId = serializer.readString();
            DzenStory story = (DzenStory) serializer.readStreamParcelable(DzenStory.class.getClassLoader());
            String trackCode = serializer.readString();
            int date = serializer.readInt();
            return new DzenNewsItem(icon, title, feedId, story, trackCode, date);
        }

        @Override
        public DzenNewsItem[] newArray(int count) {
            return new DzenNewsItem[count];
        }
    };
    public final ImagePhoto icon;
    /**
     * Named title here but exposed through getHeader, and filled from the constructor's header
     * parameter.
     */
    public final DzenNews.ItemHeader title;
    public final String feedId;
    public final DzenStory story;
    public final String trackCode;
    public final int date;

    /**
     * JSON parser for DzenNewsItem.
     */
    public final static class DzenNewsItemParser {

        public DzenNewsItemParser() {
        }

        public DzenNewsItemParser(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The owners map is used only for the icon; every other field comes straight from json.
         */
        public final DzenNewsItem parse(JSONObject json, Map<UserId, Owner> owners) throws JSONException {
            // The icon object is optional in the JSON: optJSONObject gives null when it is absent,
            // and that null is what ImagePhoto's parser receives.
            JSONObject iconJson = json.optJSONObject("icon");
            ImagePhoto icon = ImagePhoto.Companion.parse(iconJson, owners);
            // title and story are required: getJSONObject throws JSONException when either is
            // missing, failing this item and, because DzenNews's parser doesn't catch it, the
            // whole block.
            DzenNews.ItemHeader header = DzenNews.ItemHeader.parser.parse(json.getJSONObject("title"));
            String feedId = json.optString("feed_id");
            DzenStory story = DzenStory.Companion.parse(json.getJSONObject("story"));
            String trackCode = json.optString("track_code");
            // A missing date reads as 0, and a missing feed_id or track_code reads as an empty
            // string.
            int date = json.optInt("date");
            return new DzenNewsItem(icon, header, feedId, story, trackCode, date);
        }
    }

    public DzenNewsItem(ImagePhoto icon, DzenNews.ItemHeader header, String feedId, DzenStory story, String trackCode, int date) {
        this.icon = icon;
        this.title = header;
        this.feedId = feedId;
        this.story = story;
        this.trackCode = trackCode;
        this.date = date;
    }

    public final ImagePhoto getIcon() {
        return this.icon;
    }

    public final DzenNews.ItemHeader getHeader() {
        return this.title;
    }

    public final String getFeedId() {
        return this.feedId;
    }

    public final DzenStory getStory() {
        return this.story;
    }

    public final String getTrackCode() {
        return this.trackCode;
    }

    public final int getDate() {
        return this.date;
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, flags);
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeStreamParcelable(this.icon);
        s.writeStreamParcelable(this.title);
        s.writeString(this.feedId);
        s.writeStreamParcelable(this.story);
        s.writeString(this.trackCode);
        s.writeInt(this.date);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DzenNewsItem)) {
            return false;
        } else {
            DzenNewsItem item = (DzenNewsItem)other;
            // Compares the four object fields with Intrinsics.areEqual, which treats two nulls as
            // equal, and then compares date by value.
            if (!Intrinsics.areEqual(this.icon, item.icon)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, item.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.feedId, item.feedId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.story, item.story)) {
                return false;
            } else if (!Intrinsics.areEqual(this.trackCode, item.trackCode)) {
                return false;
            } else {
                return this.date == item.date;
            }
        }
    }

    @Override
    public int hashCode() {
        // icon, title, feedId and story are hashed without null guards, so they must be non-null,
        // and trackCode is the only field allowed to be null. Each step multiplies by 31 and adds
        // the next hash, ending with the date.
        int result = this.icon.hashCode();
        result = result * 31 + this.title.hashCode();
        result = result * 31 + this.feedId.hashCode();
        result = result * 31 + this.story.hashCode();
        result = result * 31 + (this.trackCode == null ? 0 : this.trackCode.hashCode());
        return result * 31 + Integer.hashCode(this.date);
    }

    @Override
    public String toString() {
        return "DzenNewsItem(icon=" + this.icon + ", title=" + this.title + ", feedId=" + this.feedId + ", story=" + this.story + ", trackCode=" + this.trackCode + ", date=" + this.date + ")";
    }
}
