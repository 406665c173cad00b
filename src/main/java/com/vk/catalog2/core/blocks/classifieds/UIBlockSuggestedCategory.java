/*
 * Presents one suggested market category as a catalog UI block. The suggestion is written after
 * the base block data and read back by the Serializer constructor in the same order. Equality,
 * hash and copy are built from the base state plus that suggestion.
 */
package com.vk.catalog2.core.blocks.classifieds;

import com.vk.catalog2.core.api.dto.MarketCategory;
import com.vk.catalog2.core.api.dto.MarketSuggestedCategory;
import com.vk.catalog2.core.blocks.UIBlock;
import com.vk.catalog2.core.blocks.UIBlockParams;
import com.vk.core.serialize.Serializer;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UIBlockSuggestedCategory extends UIBlock {

    public static final Companion Companion = new Companion(null);

    public static final Serializer.Creator<UIBlockSuggestedCategory> CREATOR = new Serializer.Creator<UIBlockSuggestedCategory>() {

        @Override
        public UIBlockSuggestedCategory createFromSerializer(Serializer serializer) {
            return new UIBlockSuggestedCategory(serializer);
        }

        @Override
        public UIBlockSuggestedCategory[] newArray(int i) {
            return new UIBlockSuggestedCategory[i];
        }
    };
    /**
     * Written and read with the non-nullable stream calls, so it is expected to be present, and
     * getStableKey dereferences it.
     */
    public final MarketSuggestedCategory suggestion;

    public UIBlockSuggestedCategory(UIBlockParams params, MarketSuggestedCategory marketSuggestedCategory) {
        super(params);
        this.suggestion = marketSuggestedCategory;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        super.serializeTo(serializer);
        serializer.writeStreamParcelable(this.suggestion);
    }

    @Override
    public String getStableKey() {
        MarketCategory category = this.suggestion.getCategory();
        // With a category, the key is the string form of its id, so id 42 gives "42". Without one,
        // String.valueOf receives null and the key is the text "null", so every category-less
        // suggestion shares that key.
        return String.valueOf(category == null ? null : category.getId());
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof UIBlockSuggestedCategory) && UIBlock.Companion.baseEquals(this, (UIBlock) obj) && Intrinsics.areEqual(this.suggestion, ((UIBlockSuggestedCategory) obj).suggestion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(UIBlock.Companion.baseHashCode(this), this.suggestion);
    }

    @Override
    public UIBlockSuggestedCategory copy() {
        // Block params come from toBuilder rather than copyParams. The mask 7 sets three bits, one
        // per suggestion parameter, so its fields keep their current values.
        return new UIBlockSuggestedCategory(toBuilder(), MarketSuggestedCategory.copy$default(this.suggestion, null, null, null, 7, null));
    }

    public final MarketSuggestedCategory getSuggestion() {
        return this.suggestion;
    }

    @Override
    public String toString() {
        return "SUGGESTED_CATEGORY[" + getBlockId() + "]";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public UIBlockSuggestedCategory(Serializer serializer) {
        super(serializer);
        // Must mirror serializeTo: base data is read first via super, then the suggestion.
        this.suggestion = (MarketSuggestedCategory) serializer.readStreamParcelable(MarketSuggestedCategory.class.getClassLoader());
    }
}
