/*
 * Carousel block of groups whose parsed data is kept as a generated DTO. Each of the DTO's items
 * is wrapped in ClassifiedsGroupCarouselItemWrap for display. From JSON, the block (or its "data"
 * child) is parsed with the shared Gson instance, and the items are derived from the DTO's item
 * list. From a stream, the item list and the DTO, stored as JSON text, are read back in the order
 * serializeTo writes them. The items are not rebuilt from the DTO on restore.
 */
package com.vk.dto.discover.carousel.classifieds;

import com.vk.api.generated.classifieds.dto.ClassifiedsYoulaGroupsBlockDto;
import com.vk.api.generated.classifieds.dto.ClassifiedsYoulaGroupsBlockItemDto;
import com.vk.core.serialize.Serializer;
import com.vk.dto.discover.carousel.Carousel;
import com.vk.internal.api.GsonHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;

public final class ClassifiedsGroupCarousel extends Carousel<ClassifiedsGroupCarouselItemWrap> {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<ClassifiedsGroupCarousel> CREATOR = new Serializer.Creator<ClassifiedsGroupCarousel>() {
        @Override
        public ClassifiedsGroupCarousel createFromSerializer(Serializer serializer) {
            return new ClassifiedsGroupCarousel(serializer);
        }

        @Override
        public ClassifiedsGroupCarousel[] newArray(int size) {
            return new ClassifiedsGroupCarousel[size];
        }
    };
    /**
     * Declared with a wildcard type; getItems casts it to the carousel's item type.
     */
    public List<? extends ClassifiedsGroupCarouselItemWrap> items;
    public ClassifiedsYoulaGroupsBlockDto youlaGroupsBlock;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ClassifiedsGroupCarousel(Serializer serializer) {
        super(serializer);
        List list = serializer.readStreamParcelableList(ClassifiedsGroupCarouselItemWrap.class.getClassLoader());
        // A null list from the stream becomes an empty list.
        this.items = list == null ? CollectionsKt.emptyList() : list;
        // The block DTO travels through the stream as a JSON string produced by the same Gson
        // instance in serializeTo.
        this.youlaGroupsBlock = GsonHolder.Companion.getGson().fromJson(serializer.readString(), ClassifiedsYoulaGroupsBlockDto.class);
    }

    @Override
    public void serializeTo(Serializer serializer) {
        super.serializeTo(serializer);
        serializer.writeStreamParcelableList(this.items);
        serializer.writeString(GsonHolder.Companion.getGson().toJson(this.youlaGroupsBlock));
    }

    @Override
    public List<ClassifiedsGroupCarouselItemWrap> getItems() {
        // The cast changes only the static type; the same list object is returned.
        return (List<ClassifiedsGroupCarouselItemWrap>) this.items;
    }

    public final ClassifiedsYoulaGroupsBlockDto getYoulaGroupsBlock() {
        return this.youlaGroupsBlock;
    }

    public ClassifiedsGroupCarousel(JSONObject jSONObject, int i) throws JSONException {
        super(jSONObject, i, "youla_groups_block");
        Iterable iterable;
        // The block may come wrapped in a "data" object
        JSONObject optJSONObject = jSONObject.optJSONObject("data");
        // When there is no "data" object, the top-level object itself is treated as the block.
        if (optJSONObject == null) {
            optJSONObject = jSONObject;
        }
        // The org.json object is turned back into text so Gson can map it onto the generated DTO.
        ClassifiedsYoulaGroupsBlockDto classifiedsYoulaGroupsBlockDto = GsonHolder.Companion.getGson().fromJson(optJSONObject.toString(), ClassifiedsYoulaGroupsBlockDto.class);
        this.youlaGroupsBlock = classifiedsYoulaGroupsBlockDto;
        Collection collection = null;
        // If the DTO or its item list is null, collection stays null and becomes an empty list
        // below.
        if (!(classifiedsYoulaGroupsBlockDto == null || (iterable = classifiedsYoulaGroupsBlockDto.getItems()) == null)) {
            // The initial capacity is the iterable's size when it is a Collection, otherwise 10.
            collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                // Each DTO item gets its own wrapper, in the source order.
                collection.add(new ClassifiedsGroupCarouselItemWrap((ClassifiedsYoulaGroupsBlockItemDto) it.next()));
            }
        }
        if (collection == null) {
            collection = CollectionsKt.emptyList();
        }
        this.items = (List) collection;
    }
}
