/*
 * Holds one classifieds carousel block: its product items, more and create button links, group
 * details, header texts, owner id and view style. The JSON constructor reads server fields under
 * the block type tag given to Carousel. The stream constructor restores the same fields after the
 * superclass data. serializeTo writes them in exactly the order the stream constructor reads them,
 * so the two must change together. ViewStyle links each style to the string id used in both
 * formats.
 */
package com.vk.dto.discover.carousel.classifieds;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.discover.carousel.Carousel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsna.ClassifiedsFlags;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.vk.core.extensions.JsonKt;
import kotlin.collections.CollectionsKt;
import xsna.UserIdUtils;

public final class ClassifiedsCarousel extends Carousel<ClassifiedProductCarouselItem> {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<ClassifiedsCarousel> CREATOR = new Serializer.Creator<ClassifiedsCarousel>() {
        @Override
        public ClassifiedsCarousel createFromSerializer(Serializer serializer) {
            return new ClassifiedsCarousel(serializer);
        }

        @Override
        public ClassifiedsCarousel[] newArray(int size) {
            return new ClassifiedsCarousel[size];
        }
    };
    public final String blockDescription;
    public final String blockTitle;
    public final GroupDescription group;
    public List<ClassifiedProductCarouselItem> items;
    public final String moreButtonUrl;
    /**
     * From JSON this comes from the group's id rather than from a top-level field.
     */
    public final UserId ownerId;
    public final String createButtonUrl;
    /**
     * Null when the source had no view style.
     */
    public final ViewStyle viewStyle;

    public enum ViewStyle {
        BASIC("basic"),
        LARGE_PHOTO("large_photo"),
        GRID("grid");

        public static final Companion Companion = new Companion(null);
        /**
         * The wire string matched by findById and written by serializeTo.
         */
        private final String id;

        public static final class Companion {
            public Companion() {
            }

            /**
             * Scans values() in declaration order and compares each id with a null-safe equality.
             * It returns the first match and throws IllegalArgumentException when none matches. A
             * null argument therefore also throws, because no style has a null id. Example: "grid"
             * gives GRID, while "list" throws.
             */
            public final ViewStyle findById(String str) {
                ViewStyle match;
                ViewStyle[] values = ViewStyle.values();
                int length = values.length;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        match = null;
                        break;
                    }
                    match = values[index];
                    if (Intrinsics.areEqual(match.getId(), str)) {
                        break;
                    }
                    index++;
                }
                if (match != null) {
                    return match;
                }
                throw new IllegalArgumentException("Illegal id: " + str);
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        ViewStyle(String str) {
            this.id = str;
        }

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static final ViewStyle[] allStyles() {
            return new ViewStyle[]{BASIC, LARGE_PHOTO, GRID};
        }

        public final String getId() {
            return this.id;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ClassifiedsCarousel(Serializer serializer) {
        super(serializer);
        List list = serializer.readStreamParcelableList(ClassifiedProductCarouselItem.class.getClassLoader());
        // A null list from the stream becomes an empty list, so this path never leaves items null.
        this.items = list == null ? CollectionsKt.emptyList() : list;
        this.moreButtonUrl = serializer.readString();
        this.createButtonUrl = serializer.readString();
        this.group = (GroupDescription) serializer.readStreamParcelable(GroupDescription.class.getClassLoader());
        this.blockTitle = serializer.readString();
        this.blockDescription = serializer.readString();
        this.ownerId = (UserId) serializer.readParcelable(UserId.class.getClassLoader());
        String styleId = serializer.readString();
        // A null id restores a null style; a non-null id that matches no style throws from
        // findById.
        this.viewStyle = styleId != null ? ViewStyle.Companion.findById(styleId) : null;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        super.serializeTo(serializer);
        // Order from here on must mirror the stream constructor: items, two links, group, title,
        // description, owner id, style id.
        serializer.writeStreamParcelableList(this.items);
        serializer.writeString(this.moreButtonUrl);
        serializer.writeString(this.createButtonUrl);
        serializer.writeStreamParcelable(this.group);
        serializer.writeString(this.blockTitle);
        serializer.writeString(this.blockDescription);
        serializer.writeParcelable(this.ownerId);
        ViewStyle viewStyle2 = this.viewStyle;
        // The style is written as its id string, or null, which the stream constructor maps back
        // through findById.
        serializer.writeString(viewStyle2 != null ? viewStyle2.getId() : null);
    }

    @Override
    public List<ClassifiedProductCarouselItem> getItems() {
        return this.items;
    }

    public final String getBlockDescription() {
        return this.blockDescription;
    }

    public final String getBlockTitle() {
        return this.blockTitle;
    }

    public final GroupDescription getGroup() {
        return this.group;
    }

    public final String getMoreButtonUrl() {
        return this.moreButtonUrl;
    }

    public final UserId getOwnerId() {
        return this.ownerId;
    }

    public final ViewStyle getViewStyle() {
        return this.viewStyle;
    }

    public ClassifiedsCarousel(JSONObject jSONObject, int i) throws JSONException {
        super(jSONObject, i, "youla_carousel");
        UserId userId;
        // getJSONArray throws JSONException when "items" is missing or not an array, and
        // getJSONObject throws for a non-object element, so either case fails the whole block.
        JSONArray jSONArray = jSONObject.getJSONArray("items");
        List<ClassifiedProductCarouselItem> arrayList = new ArrayList<>(jSONArray.length());
        int length = jSONArray.length();
        for (int index = 0; index < length; index++) {
            JSONObject jSONObject2 = jSONArray.getJSONObject(index);
            arrayList.add(new ClassifiedProductCarouselItem(jSONObject2));
        }
        this.items = arrayList;
        // optString yields an empty string rather than null when the key is absent, unlike the
        // title and description read with optStringOrNull.
        this.moreButtonUrl = jSONObject.optString("more_button_url");
        this.createButtonUrl = jSONObject.optString("create_button_url");
        JSONObject optJSONObject = jSONObject.optJSONObject("group");
        this.group = optJSONObject != null ? GroupDescription.Companion.fromJson(optJSONObject) : null;
        this.blockTitle = JsonKt.optStringOrNull(jSONObject, "block_title");
        this.blockDescription = JsonKt.optStringOrNull(jSONObject, "block_description");
        // The group object is looked up again only to pull its numeric id, which may be absent.
        JSONObject optJSONObject2 = jSONObject.optJSONObject("group");
        Number groupId = optJSONObject2 != null ? JsonKt.optNumberOrNull(optJSONObject2, "id") : null;
        if (groupId != null) {
            long longValue = groupId.longValue();
            Long valueOf = Long.valueOf(longValue);
            // A group is addressed by its negated id
            if (longValue > 0) {
                valueOf = Long.valueOf(-longValue);
            }
            // Example: id 42 becomes -42, while -42 or 0 pass through unchanged.
            userId = UserIdUtils.toUserId(valueOf.longValue());
        } else {
            // With no group object or no id in it, the owner id is built from 0.
            userId = UserIdUtils.toUserId(0);
        }
        this.ownerId = userId;
        String styleId = JsonKt.optStringOrNull(jSONObject, "view_style");
        // When forceBasicViewStyle is set, any present style id becomes BASIC without calling
        // findById, so unknown ids do not throw. An absent view_style still gives null either way.
        this.viewStyle = styleId != null
                ? (ClassifiedsFlags.forceBasicViewStyle ? ViewStyle.BASIC : ViewStyle.Companion.findById(styleId))
                : null;
    }
}
