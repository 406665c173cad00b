/*
 * Carries a list of market goods with their owners as one grid block, identified within its block
 * id by an index and carrying a track code. The goods list, owners list, index and track code are
 * written after the base block data and read back in that order by the Serializer constructor.
 * Equality, hash and copy cover those four values plus the base state. AnalyticsFaveInfo and
 * GoodInfo are plain holders pairing a good or favable with a position.
 */
package com.vk.catalog2.core.blocks.market;

import com.vk.catalog2.core.blocks.ContentOwner;
import com.vk.catalog2.core.blocks.UIBlock;
import com.vk.catalog2.core.blocks.UIBlockParams;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Good;

import java.util.List;
import java.util.Objects;

import com.vk.dto.fave.Favable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import xsna.TrackCodeProvider;

public final class UIBlockMarketItemDynamicGrid extends UIBlock implements TrackCodeProvider {

    public static final Companion Companion = new Companion(null);

    public static final Serializer.Creator<UIBlockMarketItemDynamicGrid> CREATOR = new Serializer.Creator<UIBlockMarketItemDynamicGrid>() {

        @Override
        public UIBlockMarketItemDynamicGrid createFromSerializer(Serializer serializer) {
            return new UIBlockMarketItemDynamicGrid(serializer);
        }

        @Override
        public UIBlockMarketItemDynamicGrid[] newArray(int i) {
            return new UIBlockMarketItemDynamicGrid[i];
        }
    };
    /**
     * Holds whatever list the constructor received, since the constructor does not copy it.
     */
    public final List<Good> goods;
    public final int index;
    /**
     * Kept apart from goods and serialized as its own typed list; nothing here checks that the two
     * sizes match.
     */
    public final List<ContentOwner> owners;
    public final String ref;

    public UIBlockMarketItemDynamicGrid(UIBlockParams params, List<? extends Good> goods, List<ContentOwner> owners, int index, String ref) {
        super(params);
        // The unchecked cast lets a list of any Good subtype be stored as List<Good>; the same
        // list object is kept.
        this.goods = (List<Good>) goods;
        this.owners = owners;
        this.index = index;
        this.ref = ref;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        super.serializeTo(serializer);
        serializer.writeTypedList(this.goods);
        serializer.writeTypedList(this.owners);
        serializer.writeInt(this.index);
        serializer.writeString(getTrackCode());
    }

    @Override
    public String getStableKey() {
        // Joins the block id and index with an underscore, so block id "grid" and index 3 give
        // "grid_3". Grids sharing a block id stay distinct only through their index.
        return getBlockId() + '_' + this.index;
    }

    @Override
    public String getTrackCode() {
        return this.ref;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UIBlockMarketItemDynamicGrid) || !UIBlock.Companion.baseEquals(this, (UIBlock) obj)) {
            return false;
        }
        UIBlockMarketItemDynamicGrid other = (UIBlockMarketItemDynamicGrid) obj;
        // List equality is element by element, so the order of goods and owners matters; index is
        // compared as a primitive.
        if (!Intrinsics.areEqual(this.goods, other.goods) || !Intrinsics.areEqual(this.owners, other.owners) || this.index != other.index || !Intrinsics.areEqual(getTrackCode(), other.getTrackCode())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "MARKET_ITEM_GRID[" + getBlockId() + "]";
    }

    @Override
    public int hashCode() {
        // Index is boxed for Objects.hash, and the hashed fields match those that equals compares.
        return Objects.hash(UIBlock.Companion.baseHashCode(this), this.goods, this.owners, Integer.valueOf(this.index), getTrackCode());
    }

    @Override
    public UIBlockMarketItemDynamicGrid copy() {
        // Index and track code carry over unchanged. Both lists are copied before
        // going to the new block.
        return new UIBlockMarketItemDynamicGrid(copyParams(), CollectionsKt.toList(this.goods), CollectionsKt.toList(this.owners), this.index, getTrackCode());
    }

    public final List<Good> getGoods() {
        return this.goods;
    }

    public final int getIndex() {
        return this.index;
    }

    public final List<ContentOwner> getOwners() {
        return this.owners;
    }

    /**
     * Pairs a favable with an optional position that may be null.
     */
    public static final class AnalyticsFaveInfo {
        public final Favable favable;
        public final Integer position;

        public AnalyticsFaveInfo(Favable favable, Integer position) {
            this.favable = favable;
            this.position = position;
        }

        public final Favable getFavable() {
            return this.favable;
        }

        public final Integer getPosition() {
            return this.position;
        }

        @Override
        public String toString() {
            return "AnalyticsFaveInfo(favable=" + this.favable + ", position=" + this.position + ")";
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AnalyticsFaveInfo)) {
                return false;
            }
            AnalyticsFaveInfo analyticsFaveInfo = (AnalyticsFaveInfo) obj;
            return Intrinsics.areEqual(this.favable, analyticsFaveInfo.favable) && Intrinsics.areEqual(this.position, analyticsFaveInfo.position);
        }

        @Override
        public int hashCode() {
            // Multiplies the favable's hash by 31 and adds the position's hash, or 0 when position
            // is null; favable itself must be non-null here. For example, a favable hash of 2 and
            // a position of 5 give 2*31+5 = 67.
            int hashCode = this.favable.hashCode() * 31;
            Integer position = this.position;
            return hashCode + (position == null ? 0 : position.hashCode());
        }
    }

    /**
     * Groups a good with a title and an optional position; it defines no equals or hashCode, so
     * instances compare by identity.
     */
    public static final class GoodInfo {
        public final Good good;
        public final String title;
        public final Integer position;

        public GoodInfo(Good good, String title, Integer position) {
            this.good = good;
            this.title = title;
            this.position = position;
        }

        public final Good getGood() {
            return this.good;
        }

        public final Integer getPosition() {
            return this.position;
        }

        public final String getTitle() {
            return this.title;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Reads fields in the order written by serializeTo.
    public UIBlockMarketItemDynamicGrid(Serializer serializer) {
        super(serializer);
        // Each list is rebuilt through its element type's CREATOR, which must match the element
        // type given to writeTypedList.
        this.goods = serializer.readTypedList(Good.CREATOR);
        this.owners = serializer.readTypedList(ContentOwner.CREATOR);
        this.index = serializer.readInt();
        this.ref = serializer.readString();
    }
}
