/*
 * Carousel item that wraps one group DTO and adds mutable display state: number, selected flag and
 * text. Only the DTO is serialized, as JSON text through the shared Gson instance. The number,
 * flag and text are therefore not carried across a stream round trip. A restored wrapper starts
 * with null, false and null for them.
 */
package com.vk.dto.discover.carousel.classifieds;

import com.vk.api.generated.classifieds.dto.ClassifiedsYoulaGroupsBlockItemDto;
import com.vk.core.serialize.Serializer;
import com.vk.dto.discover.carousel.CarouselItem;
import com.vk.internal.api.GsonHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ClassifiedsGroupCarouselItemWrap extends CarouselItem {

    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<ClassifiedsGroupCarouselItemWrap> CREATOR = new Serializer.Creator<ClassifiedsGroupCarouselItemWrap>() {
        @Override
        public ClassifiedsGroupCarouselItemWrap createFromSerializer(Serializer serializer) {
            return new ClassifiedsGroupCarouselItemWrap(serializer);
        }

        @Override
        public ClassifiedsGroupCarouselItemWrap[] newArray(int size) {
            return new ClassifiedsGroupCarouselItemWrap[size];
        }
    };
    /**
     * Set once by the constructor; the only data that serializeTo writes.
     */
    public final ClassifiedsYoulaGroupsBlockItemDto dto;
    public Integer number;
    public boolean selected;
    public String text;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ClassifiedsGroupCarouselItemWrap(Serializer serializer) {
        // Reads back the JSON string written by serializeTo and maps it to the DTO with Gson.
        this(GsonHolder.Companion.getGson().fromJson(serializer.readString(), ClassifiedsYoulaGroupsBlockItemDto.class));
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(GsonHolder.Companion.getGson().toJson(this.dto));
    }

    public final ClassifiedsYoulaGroupsBlockItemDto getDto() {
        return this.dto;
    }

    public final Integer getNumber() {
        return this.number;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    public final String getText() {
        return this.text;
    }

    public final void setNumber(Integer num) {
        this.number = num;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setText(String str) {
        this.text = str;
    }

    public ClassifiedsGroupCarouselItemWrap(ClassifiedsYoulaGroupsBlockItemDto classifiedsYoulaGroupsBlockItemDto) {
        // Number, selected and text keep their Java defaults of null, false and null.
        this.dto = classifiedsYoulaGroupsBlockItemDto;
    }
}
