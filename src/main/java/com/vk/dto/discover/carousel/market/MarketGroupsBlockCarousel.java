/*
 * Adapts a market groups block to the generic Carousel type. The JSON constructor lets the
 * Carousel base read its own fields under the type string "market_groups_block". It then parses
 * the block through MarketGroupsBlock, wraps each group in a MarketGroupsBlockCarouselItem and
 * keeps the block's friends. Serialization writes the base fields first, then items, then friends.
 * The Serializer constructor reads them back in that order after super(serializer).
 */
package com.vk.dto.discover.carousel.market;

import com.vk.core.serialize.Serializer;
import com.vk.dto.discover.carousel.Carousel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

public final class MarketGroupsBlockCarousel extends Carousel<MarketGroupsBlockCarouselItem> {

    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<MarketGroupsBlockCarousel> CREATOR = new Serializer.Creator() {
        @Override
        public MarketGroupsBlockCarousel createFromSerializer(Serializer serializer) {
            return new MarketGroupsBlockCarousel(serializer);
        }

        @Override
        public MarketGroupsBlockCarousel[] newArray(int i) {
            return new MarketGroupsBlockCarousel[i];
        }
    };
    /**
     * Starts as an empty list; both constructors replace it.
     */
    public List<MarketGroupsBlockCarouselItem> items = CollectionsKt.emptyList();
    public MarketGroupsBlockFriends friends;

    public MarketGroupsBlockCarousel(Serializer serializer) {
        // Must run before the reads below, because serializeTo writes the base Carousel fields
        // ahead of items and friends.
        super(serializer);
        List arrayList = serializer.readArrayList(MarketGroupsBlockCarouselItem.class.getClassLoader());
        // A null list from readArrayList becomes an empty mutable ArrayList.
        this.items = arrayList == null ? new ArrayList() : arrayList;
        this.friends = (MarketGroupsBlockFriends) serializer.readStreamParcelable(MarketGroupsBlockFriends.class.getClassLoader());
    }

    public MarketGroupsBlockCarousel(JSONObject json, int tabPosition) throws JSONException {
        super(json, tabPosition, "market_groups_block");
        // The block may be wrapped in a "data" object or sit at the top level.
        JSONObject jsonData = json.optJSONObject("data");
        if (jsonData == null) {
            jsonData = json;
        }
        MarketGroupsBlock block = new MarketGroupsBlock(jsonData);
        // getGroups() is a Collection, so collectionSizeOrDefault returns its size and the
        // fallback 10 is not used; three groups presize the list to three.
        ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(block.getGroups(), 10));
        Iterator<MarketGroupsBlockGroup> it = block.getGroups().iterator();
        while (it.hasNext()) {
            // Each item wraps the group object itself, in the block's order, with title, count and
            // selected left unset.
            destination.add(new MarketGroupsBlockCarouselItem(it.next()));
        }
        this.items = destination;
        // Null when the block JSON had no "friends" object.
        this.friends = block.getFriends();
    }

    public final MarketGroupsBlockFriends getFriends() {
        return this.friends;
    }

    @Override // com.vk.dto.discover.carousel.Carousel
    public List<MarketGroupsBlockCarouselItem> getItems() {
        return this.items;
    }

    @Override // com.vk.dto.discover.carousel.Carousel, com.vk.core.serialize.Serializer.StreamParcelable
    public void serializeTo(Serializer serializer) {
        super.serializeTo(serializer);
        // Items go after the base fields and before friends, the order the Serializer constructor
        // reads.
        serializer.writeStreamParcelableList(this.items);
        serializer.writeStreamParcelable(this.friends);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
