/*
 * Models a news-feed block with two images, a title and subtitle, two link buttons, optional
 * friends info and tracking data. The nested Parser builds it from JSON, serializeTo and CREATOR
 * carry it through a binary stream, and equals, hashCode and toString give it value semantics. The
 * nested FriendsInfo holds a count, a list of user ids and a footer. It has its own JSON parser
 * and stream format and is written inside the block's stream. In each class the stream reader and
 * writer must keep the same field order, or every later field is read from the wrong bytes.
 */
package com.vk.dto.newsfeed.entries;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;
import com.vk.dto.common.LinkButton;
import com.vk.dto.common.id.UserId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A data class representing Donut Wall block
 */

public final class DonutWallBlock extends NewsEntry {
    /**
     * Shared stateless instance; the marker constructor is given null only to reach the
     * no-argument constructor.
     */
    public static final Parser parser = new Parser(null);
    public static final Serializer.Creator<DonutWallBlock> CREATOR = new Serializer.Creator<DonutWallBlock>() {

        @Override
        public DonutWallBlock createFromSerializer(Serializer serializer) {
            // Java evaluates constructor arguments left to right, so these reads run in exactly
            // the order serializeTo writes: image, icon, title, subtitle, button, about, friends,
            // trackData. Adding or moving a field on only one side shifts every later read.
            return new DonutWallBlock((Image) serializer.readStreamParcelable(Image.class.getClassLoader()),
                    (Image) serializer.readStreamParcelable(Image.class.getClassLoader()), serializer.readString(), serializer.readString(),
                    (LinkButton) serializer.readStreamParcelable(LinkButton.class.getClassLoader()),
                    (LinkButton) serializer.readStreamParcelable(LinkButton.class.getClassLoader()),
                    (FriendsInfo) serializer.readStreamParcelable(FriendsInfo.class.getClassLoader()),
                    (TrackData) serializer.readStreamParcelable(TrackData.class.getClassLoader()));
        }

        @Override
        public DonutWallBlock[] newArray(int size) {
            return new DonutWallBlock[size];
        }
    };
    /**
     * Any of these fields may be null after construction, because equals and hashCode guard every
     * field with a null check except trackData.
     */
    public final Image image;
    public final Image icon;
    public final String title;
    public final String subtitle;
    public final LinkButton button;
    public final LinkButton about;
    public final FriendsInfo friends;
    public final TrackData trackData;

    public DonutWallBlock(Image image, Image icon, String title, String subtitle, LinkButton button, LinkButton about, FriendsInfo friends, TrackData trackData) {
        // The same TrackData goes to the superclass and into this class's own field, and
        // getTrackData returns the field.
        super(trackData);
        this.image = image;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.button = button;
        this.about = about;
        this.friends = friends;
        this.trackData = trackData;
    }

    @Override
    public int getType() {
        return 54;
    }

    @Override
    public TrackData getTrackData() {
        return this.trackData;
    }

    @Override
    public String getTypeKey() {
        return "donut_wall_donate_block";
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeStreamParcelable(this.image);
        s.writeStreamParcelable(this.icon);
        s.writeString(this.title);
        s.writeString(this.subtitle);
        s.writeStreamParcelable(this.button);
        s.writeStreamParcelable(this.about);
        // friends is written in its own nested format, a nullable count, a long list and a footer
        // string, produced by FriendsInfo.serializeTo.
        s.writeStreamParcelable(this.friends);
        s.writeStreamParcelable(this.getTrackData());
    }

    public final String getTitle() {
        return this.title;
    }

    public final LinkButton getAbout() {
        return this.about;
    }

    public final LinkButton getButton() {
        return this.button;
    }

    public final FriendsInfo getFriends() {
        return this.friends;
    }

    public final Image getIcon() {
        return this.icon;
    }

    public final Image getImage() {
        return this.image;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    @Override
    public boolean equals(Object other) {
        // Compares all eight fields with Intrinsics.areEqual, which treats two nulls as equal and
        // otherwise calls equals, and returns at the first mismatch.
        if (this == other) {
            return true;
        } else if (!(other instanceof DonutWallBlock)) {
            return false;
        } else {
            DonutWallBlock block = (DonutWallBlock) other;
            if (!Intrinsics.areEqual(this.image, block.image)) {
                return false;
            } else if (!Intrinsics.areEqual(this.icon, block.icon)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, block.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.subtitle, block.subtitle)) {
                return false;
            } else if (!Intrinsics.areEqual(this.button, block.button)) {
                return false;
            } else if (!Intrinsics.areEqual(this.about, block.about)) {
                return false;
            } else if (!Intrinsics.areEqual(this.friends, block.friends)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.getTrackData(), block.getTrackData());
            }
        }
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running result by 31 and adds the next field's hash, using 0
        // for a null field. For example, if every field hashed to 0 except trackData hashing to 5,
        // the result would be 5.
        int result = this.image == null ? 0 : this.image.hashCode();
        result = result * 31 + (this.icon == null ? 0 : this.icon.hashCode());
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + (this.subtitle == null ? 0 : this.subtitle.hashCode());
        result = result * 31 + (this.button == null ? 0 : this.button.hashCode());
        result = result * 31 + (this.about == null ? 0 : this.about.hashCode());
        result = result * 31 + (this.friends == null ? 0 : this.friends.hashCode());
        // trackData has no null guard here, so a block must hold non-null tracking data before it
        // is hashed.
        return result * 31 + this.getTrackData().hashCode();
    }

    @Override
    public String toString() {
        return "DonutWallBlock(image=" + this.image + ", icon=" + this.icon + ", title=" + this.title + ", subtitle=" + this.subtitle + ", button=" + this.button + ", about=" + this.about + ", friends=" + this.friends + ", trackData=" + this.getTrackData() + ")";
    }

    public static final class Parser {
        public Parser() {
        }

        public Parser(DefaultConstructorMarker marker) {
            this();
        }

        public final DonutWallBlock parse(JSONObject json) throws JSONException {
            // image and icon are required: getJSONArray throws JSONException when the key is
            // missing or is not an array, and that aborts the whole parse.
            Image image = new Image(json.getJSONArray("image"));
            Image icon = new Image(json.getJSONArray("icon"));
            // optString falls back to an empty string for an absent key, so title and subtitle are
            // never null after parsing.
            String title = json.optString("title");
            String subtitle = json.optString("subtitle");
            // button, about and friends stay null when their key is absent or is not an object,
            // because optJSONObject returns null in both cases.
            LinkButton button = null;
            JSONObject buttonJson = json.optJSONObject("button");
            if(buttonJson != null)
                button = LinkButton.Companion.parse(buttonJson);
            LinkButton about = null;
            JSONObject aboutJson = json.optJSONObject("about");
            if(aboutJson != null)
                about = LinkButton.Companion.parse(aboutJson);
            FriendsInfo friends = null;
            JSONObject friendsJson = json.optJSONObject("friends");
            if(friendsJson != null)
                friends = FriendsInfo.parser.parse(friendsJson);
            // Tracking data is read from the same top-level object, not from a nested key.
            TrackData trackData = NewsEntry.Companion.parseTrackData(json);
            return new DonutWallBlock(image,icon,title,subtitle,button,about,friends,trackData);
        }
    }

    public final static class FriendsInfo implements Serializer.StreamParcelable {
        public final static FriendsInfoParser parser = new FriendsInfoParser(null);
        /**
         * Reads a nullable count, then a long list, then the footer string, mirroring
         * FriendsInfo.serializeTo.
         */
        public final static Serializer.Creator<FriendsInfo> CREATOR = new Serializer.Creator<FriendsInfo>() {

                    @Override
                    public FriendsInfo createFromSerializer(Serializer serializer) {
                        Integer count = serializer.readNullableInt();
                        Iterable ids = serializer.readLongList();
                        ArrayList<UserId> userIds;
                        // A null long list maps back to null userIds, so null stays distinct from
                        // an empty list across a stream round trip.
                        if(ids != null) {
                            // collectionSizeOrDefault presizes the list to the source's size when
                            // the source is a Collection and to 10 otherwise. Each long is wrapped
                            // in a UserId in its original order.
                            userIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ids, 10));
                            for(Number id : (Iterable<Number>) ids)
                                userIds.add(new UserId(id.longValue()));
                        }
                        else {
                            userIds = null;
                        }
                        String footerText = serializer.readString();
                        return new DonutWallBlock.FriendsInfo(count, userIds, footerText);
                    }

                    @Override
                    public FriendsInfo[] newArray(int size) {
                        return new FriendsInfo[size];
                    }
                };
        /**
         * count is nullable only on the stream path, since the JSON parser boxes optInt's result,
         * which falls back to 0.
         */
        public final Integer count;
        public final List<UserId> userIds;
        public final String footerText;

        public FriendsInfo(Integer count, List<UserId> userIds, String footerText) {
            this.count = count;
            this.userIds = userIds;
            this.footerText = footerText;
        }

        public Integer getCount() {
            return count;
        }

        public List<UserId> getUserIds() {
            return userIds;
        }

        public String getFooterText() {
            return footerText;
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
            // Ids are unwrapped to raw longs through getValue for writing, the inverse of the
            // wrapping done in CREATOR.
            s.writeNullableInt(this.count);
            List<UserId> userIds = this.userIds;
            ArrayList<Long> ids;
            if (userIds != null) {
                ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(userIds, 10));
                for (UserId id : userIds) {
                    ids.add(id.getValue());
                }
            } else {
                ids = null;
            }
            s.writeLongList(ids);
            s.writeString(this.footerText);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof FriendsInfo)) {
                return false;
            } else {
                FriendsInfo info = (FriendsInfo) other;
                if (!Intrinsics.areEqual(this.count, info.count)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.userIds, info.userIds)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.footerText, info.footerText);
                }
            }
        }

        @Override
        public int hashCode() {
            // Uses the same 31-multiplier scheme as the block's hashCode. For example, count 2
            // with null userIds and null footerText gives 2, then 2*31+0 = 62, then 62*31+0 =
            // 1922.
            int result = this.count == null ? 0 : this.count.hashCode();
            result = result * 31 + (this.userIds == null ? 0 : this.userIds.hashCode());
            return result * 31 + (this.footerText == null ? 0 : this.footerText.hashCode());
        }

        @Override
        public String toString() {
            return "FriendsInfo(count=" + this.count + ", userIds=" + this.userIds + ", footerText=" + this.footerText + ")";
        }

        public final static class FriendsInfoParser {
            public FriendsInfoParser() {
            }

            public FriendsInfoParser(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Example: an object with total_count 3 and friends_ids [5, 7] yields count 3, userIds
             * for 5 and 7, and an empty footerText.
             */
            public final FriendsInfo parse(JSONObject json) throws JSONException {
                Integer count = json.optInt("total_count");
                JSONArray array = json.optJSONArray("friends_ids");
                // A missing friends_ids array gives an empty list, not null, so JSON-built objects
                // always have a list and only the stream path can yield null.
                List<UserId> userIds;
                if(array != null) {
                    userIds = new ArrayList<>(array.length());
                    int length = array.length();
                    for(int i = 0;i < length;i++) {
                        // getLong throws JSONException when an element can't be read as a long,
                        // which fails the whole parse instead of skipping that element.
                        long userId = array.getLong(i);
                        userIds.add(new UserId(userId));
                    }
                }
                else
                    userIds = CollectionsKt.emptyList();
                String footerText = json.optString("footer_text");
                return new FriendsInfo(count, userIds, footerText);
            }
        }
    }
}
