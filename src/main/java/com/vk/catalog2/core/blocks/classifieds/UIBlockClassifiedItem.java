/*
 * Wraps one classified listing (a Good plus its classified info, owner and track code) as a
 * catalog UI block that can be written to a Serializer and rebuilt from one. serializeTo appends
 * the four fields after the base block data, and the Serializer constructor reads them back in
 * that same order, so the two must change together. equals, hashCode and copy all cover the same
 * four fields plus the base block state.
 */
package com.vk.catalog2.core.blocks.classifieds;

import com.vk.catalog2.core.api.dto.CatalogClassifiedInfo;
import com.vk.catalog2.core.blocks.ContentOwner;
import com.vk.catalog2.core.blocks.UIBlock;
import com.vk.catalog2.core.blocks.UIBlockParams;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Good;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import xsna.TrackCodeProvider;

public final class UIBlockClassifiedItem extends UIBlock implements TrackCodeProvider {

    public static final Companion Companion = new Companion(null);

    /**
     * Rebuilds blocks through the Serializer constructor; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Serializer.Creator<UIBlockClassifiedItem> CREATOR = new Serializer.Creator<UIBlockClassifiedItem>() {

        @Override
        public UIBlockClassifiedItem createFromSerializer(Serializer serializer) {
            return new UIBlockClassifiedItem(serializer);
        }

        @Override
        public UIBlockClassifiedItem[] newArray(int i) {
            return new UIBlockClassifiedItem[i];
        }
    };
    public final CatalogClassifiedInfo info;
    public final Good good;
    public final ContentOwner owner;
    /**
     * Returned as the track code and written last when serializing.
     */
    public final String ref;

    public UIBlockClassifiedItem(UIBlockParams params, Good good, CatalogClassifiedInfo catalogClassifiedInfo, ContentOwner contentOwner, String ref) {
        super(params);
        this.good = good;
        this.info = catalogClassifiedInfo;
        this.owner = contentOwner;
        this.ref = ref;
    }

    @Override
    public String getTrackCode() {
        return this.ref;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        super.serializeTo(serializer);
        // The nullable writes let good, info and owner be absent; the reading constructor uses the
        // matching nullable reads.
        serializer.writeNullableStreamParcelable(this.good);
        serializer.writeNullableStreamParcelable(this.info);
        serializer.writeNullableStreamParcelable(this.owner);
        serializer.writeString(getTrackCode());
    }

    @Override
    public String getStableKey() {
        // The key comes from the good alone, so two blocks holding the same good share a key even
        // when their info or owner differ; this needs a non-null good.
        return this.good.getKey();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UIBlockClassifiedItem) || !UIBlock.Companion.baseEquals(this, (UIBlock) obj)) {
            return false;
        }
        UIBlockClassifiedItem other = (UIBlockClassifiedItem) obj;
        // Intrinsics.areEqual treats two nulls as equal, so blocks whose matching fields are both
        // absent still compare equal.
        if (!Intrinsics.areEqual(this.good, other.good) || !Intrinsics.areEqual(this.info, other.info) || !Intrinsics.areEqual(this.owner, other.owner) || !Intrinsics.areEqual(getTrackCode(), other.getTrackCode())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "CLASSIFIED_ITEM[" + getBlockId() + "]";
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, which keeps the two consistent.
        return Objects.hash(UIBlock.Companion.baseHashCode(this), this.good, this.info, this.owner, getTrackCode());
    }

    @Override
    public UIBlockClassifiedItem copy() {
        // The good goes through its copy constructor. For info and owner, the copy$default masks
        // 63 and 15 set one bit per parameter (six and four), so each field keeps its current
        // value. Params come from copyParams, and the track code is reused as is.
        return new UIBlockClassifiedItem(copyParams(), new Good(this.good), CatalogClassifiedInfo.copy$default(this.info, 0L, null, null, null, null, false, 63, null), ContentOwner.copy$default(this.owner, null, null, null, null, 15, null), getTrackCode());
    }

    public final CatalogClassifiedInfo getInfo() {
        return this.info;
    }

    public final Good getGood() {
        return this.good;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Reads fields in the order written by serializeTo.
    public UIBlockClassifiedItem(Serializer serializer) {
        super(serializer);
        this.good = (Good) serializer.readNullableStreamParcelable(Good.class.getClassLoader());
        this.info = (CatalogClassifiedInfo) serializer.readNullableStreamParcelable(CatalogClassifiedInfo.class.getClassLoader());
        this.owner = (ContentOwner) serializer.readNullableStreamParcelable(ContentOwner.class.getClassLoader());
        this.ref = serializer.readString();
    }
}
