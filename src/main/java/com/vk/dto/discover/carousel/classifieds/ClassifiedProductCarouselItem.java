/*
 * Wraps one ClassifiedProduct as a carousel item. It is built from JSON through
 * ClassifiedProduct.Companion.fromJson or read back from a Serializer stream. Only the product is
 * written and read. The inherited text, number, owner id and selected fields are not serialized,
 * and they are ignored by equals and hashCode. After a stream round trip they hold the defaults
 * set by the superclass call.
 */
package com.vk.dto.discover.carousel.classifieds;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.ClassifiedProduct;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ClassifiedProductCarouselItem extends ClassifiedsCarouselItem {
    public static final Companion Companion = new Companion(null);
    public static final Serializer.Creator<ClassifiedProductCarouselItem> CREATOR = new Serializer.Creator<ClassifiedProductCarouselItem>() {
        @Override
        public ClassifiedProductCarouselItem createFromSerializer(Serializer serializer) {
            return new ClassifiedProductCarouselItem(serializer);
        }

        @Override
        public ClassifiedProductCarouselItem[] newArray(int size) {
            return new ClassifiedProductCarouselItem[size];
        }
    };
    public final ClassifiedProduct product;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ClassifiedProductCarouselItem(Serializer serializer) {
        // Reads the single parcelable that serializeTo writes; nothing else is in this item's part
        // of the stream.
        this((ClassifiedProduct) serializer.readStreamParcelable(ClassifiedProduct.class.getClassLoader()));
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeStreamParcelable(this.product);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClassifiedProductCarouselItem)) {
            return false;
        }
        return Intrinsics.areEqual(this.product, ((ClassifiedProductCarouselItem) obj).product);
    }

    public final ClassifiedProduct getProduct() {
        return this.product;
    }

    @Override
    public int hashCode() {
        // Derived from the product alone, matching equals, so two items wrapping equal products
        // hash alike.
        return this.product.hashCode();
    }

    @Override
    public String toString() {
        return "ClassifiedProductCarouselItem(product=" + this.product + ")";
    }

    public ClassifiedProductCarouselItem(ClassifiedProduct classifiedProduct) {
        // Mask 15 sets bits 1, 2, 4 and 8, so text, number and owner id start as null and selected
        // starts as false.
        super(null, null, null, false, 15, null);
        this.product = classifiedProduct;
    }

    public ClassifiedProductCarouselItem(JSONObject jSONObject) throws JSONException {
        // The whole object is handed to the product parser; the item itself reads no keys of its
        // own.
        this(ClassifiedProduct.Companion.fromJson(jSONObject));
    }
}
