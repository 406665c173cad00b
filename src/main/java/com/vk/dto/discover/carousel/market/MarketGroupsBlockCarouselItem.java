/*
 * Wraps one MarketGroupsBlockGroup as a carousel entry and adds mutable display state: title,
 * count and a selected flag, set through the setters. Only the group travels through the
 * Serializer. An item rebuilt from a stream therefore has null title and count and false selected
 * until they are set again.
 */
package com.vk.dto.discover.carousel.market;

import com.vk.core.serialize.Serializer;
import com.vk.dto.discover.carousel.CarouselItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MarketGroupsBlockCarouselItem extends CarouselItem {

    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<MarketGroupsBlockCarouselItem> CREATOR = new Serializer.Creator() {
        @Override
        public MarketGroupsBlockCarouselItem createFromSerializer(Serializer serializer) {
            return new MarketGroupsBlockCarouselItem(serializer);
        }

        @Override
        public MarketGroupsBlockCarouselItem[] newArray(int i) {
            return new MarketGroupsBlockCarouselItem[i];
        }
    };
    /**
     * Null until setCount is called, including after deserialization.
     */
    public Integer count;

    public final MarketGroupsBlockGroup group;
    /**
     * False by default, and set only through setSelected.
     */
    public boolean selected;

    public String title;

    public MarketGroupsBlockCarouselItem(Serializer serializer) {
        // Reads only the group, matching what serializeTo writes.
        this.group = (MarketGroupsBlockGroup) serializer.readStreamParcelable(MarketGroupsBlockGroup.class.getClassLoader());
    }

    public MarketGroupsBlockCarouselItem(MarketGroupsBlockGroup group) {
        // Keeps the given group instance as is, so the carousel item and the parsed block share
        // it.
        this.group = group;
    }

    public final MarketGroupsBlockGroup getGroup() {
        return this.group;
    }

    public final Integer getCount() {
        return this.count;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setCount(Integer num) {
        this.count = num;
    }

    public final void setSelected(boolean z) {
        this.selected = z;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    // Only the group is serialized; title, count and selected are not.
    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeStreamParcelable(this.group);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
