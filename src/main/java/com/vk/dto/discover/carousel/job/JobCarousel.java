/*
 * Builds a jobs carousel block from JSON or from a Serializer, and writes it back with
 * serializeTo. The JSON constructor passes "worki_carousel" to the base class and turns every
 * entry of "items" into a JobCarouselItem through JobCarouselItem.Companion.fromJson, using the
 * carousel's track code. It then gives each item its zero-based index as its position. The
 * Serializer constructor reads fields in the same order that serializeTo writes them: base fields,
 * items, block title, more-button URL, then more-button title.
 */
package com.vk.dto.discover.carousel.job;

import com.vk.core.serialize.Serializer;
import com.vk.dto.discover.carousel.Carousel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.extensions.JsonKt;
import kotlin.collections.CollectionsKt;

public final class JobCarousel extends Carousel<JobCarouselItem> {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<JobCarousel> CREATOR = new Serializer.Creator<JobCarousel>() {
        @Override
        public final JobCarousel createFromSerializer(Serializer serializer) {
            return new JobCarousel(serializer);
        }

        @Override
        public final JobCarousel[] newArray(int i) {
            return new JobCarousel[i];
        }
    };
    public final String blockTitle;
    public final List<JobCarouselItem> items;
    public final String moreButtonTitle;
    public final String moreButtonUrl;

    @Override
    public List<JobCarouselItem> getItems() {
        return this.items;
    }

    public final String getBlockTitle() {
        return this.blockTitle;
    }

    public final String getMoreButtonTitle() {
        return this.moreButtonTitle;
    }

    public final String getMoreButtonUrl() {
        return this.moreButtonUrl;
    }

    public JobCarousel(JSONObject json, int i) throws JSONException {
        // The base constructor runs first, and the loop below reads getTrackCode() after it, so
        // every parsed item carries the same track code.
        super(json, i, "worki_carousel");
        // getJSONArray throws JSONException when "items" is missing or is not an array, so parsing
        // fails rather than producing an empty carousel.
        JSONArray itemsJson = json.getJSONArray("items");
        ArrayList parsedItems = new ArrayList(itemsJson.length());
        int length = itemsJson.length();
        for (int i2 = 0; i2 < length; i2++) {
            JSONObject itemJson = itemsJson.getJSONObject(i2);
            JobCarouselItem.Companion companion = JobCarouselItem.Companion;
            parsedItems.add(companion.fromJson(itemJson, getTrackCode()));
        }
        // A second pass sets positions in list order, so three parsed items get positions 0, 1 and
        // 2. The size argument only presizes the list.
        ArrayList<JobCarouselItem> positionedItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(parsedItems, 10));
        int index = 0;
        for (Object obj : parsedItems) {
            int nextIndex = index + 1;
            // The index is an int, and this guards against it wrapping negative on an impossibly
            // long list.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            JobCarouselItem jobCarouselItem = (JobCarouselItem) obj;
            jobCarouselItem.setPosition(Integer.valueOf(index));
            positionedItems.add(jobCarouselItem);
            index = nextIndex;
        }
        this.items = positionedItems;
        // optString gives an empty string, not null, when "block_title" is absent.
        this.blockTitle = json.optString("block_title");
        JSONObject moreButton = json.optJSONObject("more_button");
        // The URL sits at more_button.action.url, so it is null when either more_button or its
        // action object is missing. The title needs only more_button.
        JSONObject moreButtonAction = moreButton != null ? moreButton.optJSONObject("action") : null;
        this.moreButtonUrl = moreButtonAction != null ? JsonKt.optStringOrNull(moreButtonAction, "url") : null;
        this.moreButtonTitle = moreButton != null ? JsonKt.optStringOrNull(moreButton, "title") : null;
    }

    public JobCarousel(Serializer serializer) {
        super(serializer);
        // A null list is replaced with an empty one, so items is never null after restore.
        // Restored items keep the positions they were written with.
        List readItems = serializer.readList(JobCarouselItem.class.getClassLoader());
        if (readItems == null) {
            readItems = CollectionsKt.emptyList();
        }
        this.items = readItems;
        // These three reads must stay in the order that serializeTo writes the same fields.
        this.blockTitle = serializer.readString();
        this.moreButtonUrl = serializer.readString();
        this.moreButtonTitle = serializer.readString();
    }

    @Override
    public void serializeTo(Serializer serializer) {
        super.serializeTo(serializer);
        serializer.writeList(this.items);
        serializer.writeString(this.blockTitle);
        serializer.writeString(this.moreButtonUrl);
        serializer.writeString(this.moreButtonTitle);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
