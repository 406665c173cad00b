/*
 * Models a top-stories feed block made of a header, a list of DzenNewsItem entries, a count and
 * text for a show-more control, an optional footer and a track code. DzenNewsParser builds it from
 * JSON and hands an owners map to each item's parser, while serializeTo and CREATOR carry it
 * through a binary stream in a fixed field order. Alongside its final data the block holds mutable
 * view state in shownNewsCount, pendingCount and isExpanded. The nested TextSize and ItemHeader
 * describe how an item's title text is styled and are serialized inside each item.
 */
package com.vk.dto.newsfeed.entries;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.newsfeed.entries.dzen.DzenFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DzenNews extends NewsEntry {
    /**
     * Shared stateless parser; the marker constructor only forwards to the no-argument one.
     */
    public static final DzenNewsParser parser = new DzenNewsParser(null);
    public static final Serializer.Creator<DzenNews> CREATOR = new Serializer.Creator<DzenNews>() {

        @Override
        public DzenNews createFromSerializer(Serializer serializer) {
            // Arguments evaluate left to right, so the reads follow serializeTo's order: header,
            // item list, shownNewsCount, showMoreCount, showMoreText, footer, trackCode.
            // pendingCount and isExpanded are not in the stream, so a rebuilt block starts at 0
            // and false.
            return new DzenNews((DzenTopStoriesHeader) serializer.readStreamParcelable(DzenTopStoriesHeader.class.getClassLoader()),
                    serializer.readStreamParcelableList(DzenNewsItem.CREATOR), serializer.readInt(), serializer.readInt(), serializer.readString(),
                    (DzenFooter) serializer.readStreamParcelable(DzenFooter.class.getClassLoader()), serializer.readString());
        }

        @Override
        public DzenNews[] newArray(int size) {
            return new DzenNews[size];
        }
    };
    public final DzenTopStoriesHeader header;
    public final List<DzenNewsItem> items;
    /**
     * Mutable through setShownNewsCount, yet it takes part in equals and hashCode, so changing it
     * changes both results.
     */
    public int shownNewsCount;
    public final int showMoreCount;
    public final String showMoreText;
    public final DzenFooter footer;
    public final String trackCode;
    /**
     * pendingCount and isExpanded are never parsed, serialized or compared, and they start at 0
     * and false.
     */
    public int pendingCount;
    public boolean isExpanded;

    /**
     * JSON parser for DzenNews.
     */
    public final static class DzenNewsParser {

        public DzenNewsParser() {
        }

        public DzenNewsParser(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * owners is not read here; it is passed unchanged to every item's parser.
         */
        public final DzenNews parse(JSONObject json, Map<UserId, Owner> owners) throws JSONException {
            // header is required: getJSONObject throws JSONException if the key is missing or is
            // not an object, and that aborts the block.
            DzenTopStoriesHeader header = DzenTopStoriesHeader.Companion.parse(json.getJSONObject("header"));
            JSONArray array = json.optJSONArray("items");
            List<DzenNewsItem> items;
            // A missing items array gives an empty list rather than null.
            if(array != null) {
                items = new ArrayList<>(array.length());
                int i = 0;
                for(int length = array.length();i < length;i++) {
                    // Elements that aren't JSON objects are skipped instead of failing the parse.
                    // For example, an array holding an object, the number 5 and another object
                    // yields two items.
                    JSONObject item = array.optJSONObject(i);
                    if(item != null)
                        items.add(DzenNewsItem.parser.parse(item, owners));
                }
            }
            else
                items = CollectionsKt.emptyList();
            // optInt and optString fall back to 0 and an empty string, so absent counts read as 0
            // and showMoreText is never null after parsing.
            int shownNewsCount = json.optInt("shown_news_count");
            int showMoreCount = json.optInt("show_more_count");
            String showMoreText = json.optString("show_more_text");
            DzenFooter footer = null;
            // The footer comes from the dzen_compilation key and stays null when that key is
            // absent or is not an object.
            JSONObject footerJson = json.optJSONObject("dzen_compilation");
            if(footerJson != null)
                footer = DzenFooter.Companion.parse(footerJson);
            // A missing track_code becomes an empty string, and the constructor wraps that same
            // string in a TrackData.
            String trackCode = json.optString("track_code");
            return new DzenNews(header, items, shownNewsCount, showMoreCount, showMoreText, footer, trackCode);
        }
    }

    public DzenNews(DzenTopStoriesHeader header, List<DzenNewsItem> items, int shownNewsCount, int showMoreCount, String showMoreText, DzenFooter footer, String trackCode) {
        // The superclass receives a new TrackData built from trackCode, and the raw string is also
        // kept for serialization and equality.
        super(new TrackData(trackCode));
        this.header = header;
        this.items = items;
        this.shownNewsCount = shownNewsCount;
        this.showMoreCount = showMoreCount;
        this.showMoreText = showMoreText;
        this.footer = footer;
        this.trackCode = trackCode;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeStreamParcelable(this.header);
        s.writeStreamParcelableList(this.items);
        s.writeInt(this.shownNewsCount);
        s.writeInt(this.showMoreCount);
        s.writeString(this.showMoreText);
        s.writeStreamParcelable(this.footer);
        s.writeString(this.trackCode);
    }

    @Override
    public int getType() {
        return 57;
    }

    @Override
    public String getTypeKey() {
        return "dzen_top_stories";
    }

    @Override
    public boolean equals(Object other) {
        // Returns at the first differing field. items is compared as a whole list, which under the
        // List contract means element-wise equals in order.
        if (this == other) {
            return true;
        } else if (!(other instanceof DzenNews)) {
            return false;
        } else {
            DzenNews news = (DzenNews)other;
            if (!Intrinsics.areEqual(this.header, news.header)) {
                return false;
            } else if (!Intrinsics.areEqual(this.items, news.items)) {
                return false;
            } else if (this.shownNewsCount != news.shownNewsCount) {
                return false;
            } else if (this.showMoreCount != news.showMoreCount) {
                return false;
            } else if (!Intrinsics.areEqual(this.showMoreText, news.showMoreText)) {
                return false;
            } else if (!Intrinsics.areEqual(this.footer, news.footer)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.trackCode, news.trackCode);
            }
        }
    }

    @Override
    public int hashCode() {
        // header, items and showMoreText are hashed without null guards, so they must be non-null.
        // The parser guarantees this for items and showMoreText, and footer and trackCode may be
        // null.
        int result = this.header.hashCode();
        result = result * 31 + this.items.hashCode();
        result = result * 31 + Integer.hashCode(this.shownNewsCount);
        result = result * 31 + Integer.hashCode(this.showMoreCount);
        result = result * 31 + this.showMoreText.hashCode();
        result = result * 31 + (this.footer == null ? 0 : this.footer.hashCode());
        return result * 31 + (this.trackCode == null ? 0 : this.trackCode.hashCode());
    }

    @Override
    public String toString() {
        return "DzenNews(header=" + this.header + ", items=" + this.items + ", shownNewsCount=" + this.shownNewsCount + ", showMoreCount=" + this.showMoreCount + ", showMoreText=" + this.showMoreText + ", footer=" + this.footer + ", trackCode=" + this.trackCode + ')';
    }

    public final DzenTopStoriesHeader getHeader() {
        return this.header;
    }

    public final List<DzenNewsItem> getItems() {
        return this.items;
    }

    public final int getShownNewsCount() {
        return this.shownNewsCount;
    }

    public final void setShownNewsCount(int count) {
        this.shownNewsCount = count;
    }

    public final int getShowMoreCount() {
        return this.showMoreCount;
    }

    public final String getShowMoreText() {
        return this.showMoreText;
    }

    public final boolean isExpanded() {
        return this.isExpanded;
    }

    public final void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public final DzenFooter getFooter() {
        return this.footer;
    }

    public final String getTrackCode() {
        return this.trackCode;
    }

    public final int getPendingCount() {
        return this.pendingCount;
    }

    public final void setPendingCount(int count) {
        this.pendingCount = count;
    }

    /**
     * An enum containing sizes for DZEN news titles
     */
    public enum TextSize implements Parcelable {
        /**
         * The only constant, so any other text size is represented by a null TextSize.
         */
        LARGE;

        public static final Companion Companion = new Companion(null);
        public static final Parcelable.Creator<TextSize> CREATOR = new TextSizeCreator();

        TextSize() {
        }

        /**
         * Builds a new array on each call, so a caller can modify the result without affecting
         * other callers.
         */
        public static final TextSize[] valuesArray() {
            return new TextSize[]{LARGE};
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The parcel form is just the constant's name; TextSizeCreator reads it back with valueOf,
         * which throws IllegalArgumentException for a name matching no constant.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name());
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final TextSize parse(String value) {
                // Case-sensitive match: "large" gives LARGE, while "LARGE", an empty string or
                // null give null.
                return Intrinsics.areEqual(value, "large") ? LARGE : null;
            }
        }

        public static final class TextSizeCreator implements Parcelable.Creator<TextSize> {
            @Override
            public final TextSize createFromParcel(Parcel source) {
                return TextSize.valueOf(source.readString());
            }

            @Override
            public final TextSize[] newArray(int size) {
                return new TextSize[size];
            }
        }
    }

    /**
     * A data class representing the header of a DZEN news item
     */
    public static final class ItemHeader implements Serializer.StreamParcelable {

        public final static ItemHeaderParser parser = new ItemHeaderParser(null);
        /**
         * Reads text, then the nullable textSize through the Parcelable path, then the bold flag,
         * mirroring ItemHeader.serializeTo.
         */
        public final static Serializer.Creator<ItemHeader> CREATOR = new Serializer.Creator<ItemHeader>() {

            @Override
            public ItemHeader createFromSerializer(Serializer serializer) {
                String text = serializer.readString();
                TextSize textSize = (TextSize) serializer.readParcelable(TextSize.class.getClassLoader());
                boolean isBold = serializer.readBoolean();
                return new ItemHeader(text, textSize, isBold);
            }

            @Override
            public ItemHeader[] newArray(int count) {
                return new ItemHeader[count];
            }
        };

        public final String text;
        /**
         * Null whenever the JSON text_size is not exactly "large".
         */
        public final TextSize textSize;
        public final boolean isBold;

        public ItemHeader(String text, TextSize textSize, boolean isBold) {
            this.text = text;
            this.textSize = textSize;
            this.isBold = isBold;
        }

        public final String getText() {
            return this.text;
        }

        public final TextSize getTextSize() {
            return this.textSize;
        }

        public final boolean isBold() {
            return this.isBold;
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
            s.writeString(this.text);
            // textSize uses writeParcelable, which holds the enum's name string, rather than the
            // stream-parcelable path used for other nested objects, and this must match
            // readParcelable in CREATOR.
            s.writeParcelable(this.textSize);
            s.writeBoolean(this.isBold);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ItemHeader)) {
                return false;
            } else {
                ItemHeader header = (ItemHeader)other;
                if (!Intrinsics.areEqual(this.text, header.text)) {
                    return false;
                } else if (this.textSize != header.textSize) {
                    return false;
                } else {
                    return this.isBold == header.isBold;
                }
            }
        }

        @Override
        public int hashCode() {
            // text is hashed without a null guard because the parser always supplies a string.
            // Example: text "" (hash 0), textSize null and isBold true give 0, then 0, then 0*31+1
            // = 1.
            int result = this.text.hashCode();
            result = result * 31 + (this.textSize == null ? 0 : this.textSize.hashCode());
            return result * 31 + (this.isBold ? 1 : 0);
        }

        @Override
        public String toString() {
            return "ItemHeader(text=" + this.text + ", textSize=" + this.textSize + ", isBold=" + this.isBold + ')';
        }

        /**
         * JSON parser for ItemHeader.
         */
        public final static class ItemHeaderParser {

            public ItemHeaderParser() {
            }

            public ItemHeaderParser(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Never fails on missing keys: an absent text becomes "", an absent or unknown
             * text_size becomes null, and an absent bold becomes false.
             */
            public final DzenNews.ItemHeader parse(JSONObject json) {
                String text = json.optString("text");
                TextSize textSize = TextSize.Companion.parse(json.optString("text_size"));
                boolean isBold = json.optBoolean("bold");
                return new DzenNews.ItemHeader(text, textSize, isBold);
            }
        }
    }

}
