/*
 * Holds a spellcheck result for a classified search as a catalog UI block. It is serialized after
 * the base block data and rebuilt by the Serializer constructor in the same order. Its stable key,
 * equality, hash and copy all derive from the single spellcheck value.
 */
package com.vk.catalog2.core.blocks.classifieds;

import com.vk.catalog2.core.api.dto.CatalogMarketSpellcheck;
import com.vk.catalog2.core.blocks.UIBlock;
import com.vk.catalog2.core.blocks.UIBlockParams;
import com.vk.core.serialize.Serializer;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UIBlockClassifiedSpellcheckText extends UIBlock {

    public static final Companion Companion = new Companion(null);

    public static final Serializer.Creator<UIBlockClassifiedSpellcheckText> CREATOR = new Serializer.Creator<UIBlockClassifiedSpellcheckText>() {

        @Override
        public UIBlockClassifiedSpellcheckText createFromSerializer(Serializer serializer) {
            return new UIBlockClassifiedSpellcheckText(serializer);
        }

        @Override
        public UIBlockClassifiedSpellcheckText[] newArray(int i) {
            return new UIBlockClassifiedSpellcheckText[i];
        }
    };
    /**
     * Written and read with the non-nullable stream calls, so it is expected to be present, and
     * getStableKey dereferences it.
     */
    public final CatalogMarketSpellcheck spellcheck;

    public UIBlockClassifiedSpellcheckText(UIBlockParams params, CatalogMarketSpellcheck catalogMarketSpellcheck) {
        super(params);
        this.spellcheck = catalogMarketSpellcheck;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        super.serializeTo(serializer);
        // Pairs with readStreamParcelable in the Serializer constructor; changing one without the
        // other breaks reading.
        serializer.writeStreamParcelable(this.spellcheck);
    }

    @Override
    public UIBlock copy() {
        // The mask 15 sets four bits, one per parameter of the spellcheck copy, so every field
        // keeps its current value while the block params are copied separately.
        return new UIBlockClassifiedSpellcheckText(copyParams(), CatalogMarketSpellcheck.copy$default(this.spellcheck, null, null, null, null, 15, null));
    }

    @Override
    public String getStableKey() {
        // Keyed by the original query text, so two blocks for the same query share a key.
        return this.spellcheck.getOriginalQuery();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof UIBlockClassifiedSpellcheckText) && UIBlock.Companion.baseEquals(this, (UIBlock) obj) && Intrinsics.areEqual(this.spellcheck, ((UIBlockClassifiedSpellcheckText) obj).spellcheck);
    }

    @Override
    public String toString() {
        return "UIBlockClassifiedSpellcheckText[" + getBlockId() + "]";
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the spellcheck, matching the fields that equals checks.
        return Objects.hash(UIBlock.Companion.baseHashCode(this), this.spellcheck);
    }

    public final CatalogMarketSpellcheck getSpellcheck() {
        return this.spellcheck;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public UIBlockClassifiedSpellcheckText(Serializer serializer) {
        super(serializer);
        this.spellcheck = (CatalogMarketSpellcheck) serializer.readStreamParcelable(CatalogMarketSpellcheck.class.getClassLoader());
    }
}
