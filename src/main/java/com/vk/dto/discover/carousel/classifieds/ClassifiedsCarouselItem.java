/*
 * Base carousel item with four mutable fields: text, number, owner id and selected flag.
 * ClassifiedProductCarouselItem extends it. serializeTo writes text, the nullable number and the
 * owner id in that order, and the stream constructor reads them back in the same order. The
 * selected flag is not written, so a restored item starts unselected.
 */
package com.vk.dto.discover.carousel.classifieds;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.discover.carousel.CarouselItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ClassifiedsCarouselItem extends CarouselItem {

    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<ClassifiedsCarouselItem> CREATOR = new Serializer.Creator<ClassifiedsCarouselItem>() {
        @Override
        public ClassifiedsCarouselItem createFromSerializer(Serializer serializer) {
            return new ClassifiedsCarouselItem(serializer);
        }

        @Override
        public ClassifiedsCarouselItem[] newArray(int size) {
            return new ClassifiedsCarouselItem[size];
        }
    };
    public String text;
    public Integer number;
    public UserId ownerId;
    public boolean selected;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ClassifiedsCarouselItem(Serializer serializer) {
        // Mask 8 defaults only the selected flag to false; the three values read from the stream
        // are passed unchanged.
        this(serializer.readString(), serializer.readNullableInt(), (UserId) serializer.readParcelable(UserId.class.getClassLoader()), false, 8, null);
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(this.text);
        serializer.writeNullableInt(this.number);
        serializer.writeParcelable(this.ownerId);
    }

    public final UserId getOwnerId() {
        return this.ownerId;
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

    public final void setOwnerId(UserId userId) {
        this.ownerId = userId;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setText(String str) {
        this.text = str;
    }

    public ClassifiedsCarouselItem(String str, Integer num, UserId userId, boolean selected) {
        this.text = str;
        this.number = num;
        this.ownerId = userId;
        this.selected = selected;
    }

    // Fills in defaults for the arguments flagged in mask
    public ClassifiedsCarouselItem(String str, Integer num, UserId userId, boolean selected, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 nulls text, bit 2 nulls number, bit 4 nulls owner id, bit 8 clears selected.
        // Example: mask 15 defaults all four, while mask 8 keeps the first three arguments.
        this((mask & 1) != 0 ? null : str, (mask & 2) != 0 ? null : num, (mask & 4) != 0 ? null : userId, (mask & 8) != 0 ? false : selected);
    }

    public ClassifiedsCarouselItem() {
        // Every field starts as null, or false for selected.
        this(null, null, null, false, 15, null);
    }
}
