/*
 * Holds one immutable snapshot of catalog filter state: a current and a default context type, an
 * optional context for each of the two types, a location, a price range with its currency, and
 * nested category mappings. Every change builds a new instance through copy or
 * copyDefaults$default, whose bit mask chooses which fields come from the old instance. contextFor
 * picks the market or classifieds context by type. getCurrentContext, getOppositeContext and
 * isDefault go through it, and resetCategories uses the contexts' own reset helpers. equals,
 * hashCode and toString cover all nine fields.
 */
package com.vk.shoppingcenter.catalog.filter;

import com.vk.bridges.MarketBridgeCategory;

import java.util.List;
import java.util.Map;

import xsna.CatalogLocation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MarketCatalogFilterVM {

    /**
     * Chooses, through contextFor, which of marketContext and classifiedsContext is current;
     * hashCode dereferences it, so it must not be null.
     */
    public final FilterContextType currentContextType;

    /**
     * The type resetCategories switches back to and isDefault compares against; hashCode also
     * dereferences it, so it must be non-null.
     */
    public final FilterContextType defaultContextType;

    /**
     * May be null, as may classifiedsContext; contextFor then returns null, and isDefault is false
     * when the current one is null.
     */
    public final MarketContext marketContext;

    public final ClassifiedsContext classifiedsContext;

    public final CatalogLocation location;

    /**
     * Either bound may be null; isDefault requires both to be null, and resetCategories clears
     * both.
     */
    public final Long priceFrom;

    public final Long priceTo;

    /**
     * hashCode calls hashCode on it directly, so it must be non-null.
     */
    public final String priceCurrency;

    /**
     * Keyed first by one context type, then by another, ending in an Integer-to-Integer map;
     * stored as the reference given and must be non-null for hashCode.
     */
    public final Map<FilterContextType, Map<FilterContextType, Map<Integer, Integer>>> categoryMappings;

    /**
     * Market-side context: a category tree and the currently chosen category, which may be null.
     * hashCode dereferences the tree, so categoryTree must be non-null.
     */
    public static final class MarketContext extends FilterContext {

        public static final MarketContextCompanion Companion = new MarketContextCompanion(null);

        public final MarketBridgeCategory categoryTree;

        public final MarketBridgeCategory currentCategory;

        public static final class MarketContextCompanion {

            public MarketContextCompanion() {
            }

            public MarketContextCompanion(DefaultConstructorMarker marker) {
                this();
            }
        }

        /**
         * super(null) goes to FilterContext's marker constructor, which only delegates to the
         * no-argument one.
         */
        public MarketContext(MarketBridgeCategory categoryTree, MarketBridgeCategory marketBridgeCategory) {
            super(null);
            this.categoryTree = categoryTree;
            this.currentCategory = marketBridgeCategory;
        }

        @Override
        public MarketBridgeCategory getCategoryTree() {
            return this.categoryTree;
        }

        @Override
        public MarketBridgeCategory getCurrentCategory() {
            return this.currentCategory;
        }

        // Each bit set in i takes the corresponding value from marketContext instead of the argument.
        public static MarketContext copyDefaults$default(MarketContext marketContext, MarketBridgeCategory marketBridgeCategory, MarketBridgeCategory marketBridgeCategory2, int i, Object obj) {
            if ((i & 1) != 0) {
                marketBridgeCategory = marketContext.getCategoryTree();
            }
            if ((i & 2) != 0) {
                marketBridgeCategory2 = marketContext.getCurrentCategory();
            }
            return marketContext.copy(marketBridgeCategory, marketBridgeCategory2);
        }

        public final MarketContext copy(MarketBridgeCategory marketBridgeCategory, MarketBridgeCategory marketBridgeCategory2) {
            return new MarketContext(marketBridgeCategory, marketBridgeCategory2);
        }

        /**
         * Uses null-aware Intrinsics.areEqual on the tree and the current category, the same two
         * fields hashCode combines.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof MarketContext)) {
                return false;
            }
            MarketContext marketContext = (MarketContext) other;
            if (!Intrinsics.areEqual(getCategoryTree(), marketContext.getCategoryTree())) {
                return false;
            }
            if (!Intrinsics.areEqual(getCurrentCategory(), marketContext.getCurrentCategory())) {
                return false;
            }
            return true;
        }

        /**
         * Mask 1 keeps this context's categoryTree and takes category as the new current one; e.g.
         * withCurrentCategory(c) on MarketContext(tree, x) gives MarketContext(tree, c).
         */
        public MarketContext withCurrentCategory(MarketBridgeCategory category) {
            return copyDefaults$default(this, null, category, 1, null);
        }

        /**
         * Mask 1 keeps categoryTree here too, so the tree itself is left as it is and only the
         * current category is replaced, by a freshly built non-null MarketBridgeCategory.
         */
        public MarketContext resetCategoryTree() {
            // The image, children and view of the empty category take their defaults.
            return copyDefaults$default(this, null, new MarketBridgeCategory(2000000000, ""), 1, null);
        }

        /**
         * Tree hash times 31, plus the current category's hash or 0 when that is null, matching
         * the null-aware equals.
         */
        public int hashCode() {
            int hashCode = getCategoryTree().hashCode() * 31;
            return hashCode + (getCurrentCategory() == null ? 0 : getCurrentCategory().hashCode());
        }

        public String toString() {
            return "MarketContext(categoryTree=" + getCategoryTree() + ", currentCategory=" + getCurrentCategory() + ')';
        }
    }

    /**
     * Classifieds-side context: like MarketContext, plus a selected distance, its default and the
     * list of choices. distance and distanceDefault may be null; categoryTree and distanceOptions
     * must be non-null because hashCode dereferences them.
     */
    public static final class ClassifiedsContext extends FilterContext {
        public final MarketBridgeCategory categoryTree;
        public final MarketBridgeCategory currentCategory;

        /**
         * Compared with distanceDefault by hasNoCurrentCategory; resetCurrentCategory sets it back
         * to distanceDefault.
         */
        public final Integer distance;

        public final Integer distanceDefault;

        public final List<DistanceOption> distanceOptions;

        public static final ClassifiedsCompanion Companion = new ClassifiedsCompanion(null);

        public static final class ClassifiedsCompanion {
            public ClassifiedsCompanion() {
            }

            public ClassifiedsCompanion(DefaultConstructorMarker marker) {
                this();
            }
        }

        @Override
        public MarketBridgeCategory getCategoryTree() {
            return this.categoryTree;
        }

        @Override
        public MarketBridgeCategory getCurrentCategory() {
            return this.currentCategory;
        }

        // Each bit set in i takes the corresponding value from classifiedsContext instead of the argument.
        public static ClassifiedsContext copyDefaults$default(ClassifiedsContext classifiedsContext, MarketBridgeCategory marketBridgeCategory, MarketBridgeCategory marketBridgeCategory2, Integer num, Integer num2, List list, int i, Object obj) {
            if ((i & 1) != 0) {
                marketBridgeCategory = classifiedsContext.getCategoryTree();
            }
            if ((i & 2) != 0) {
                marketBridgeCategory2 = classifiedsContext.getCurrentCategory();
            }
            if ((i & 4) != 0) {
                num = classifiedsContext.distance;
            }
            if ((i & 8) != 0) {
                num2 = classifiedsContext.distanceDefault;
            }
            if ((i & 16) != 0) {
                list = classifiedsContext.distanceOptions;
            }
            return classifiedsContext.copy(marketBridgeCategory, marketBridgeCategory2, num, num2, list);
        }

        public final ClassifiedsContext copy(MarketBridgeCategory categoryTree, MarketBridgeCategory currentCategory, Integer distance, Integer distanceDefault, List<DistanceOption> distanceOptions) {
            return new ClassifiedsContext(categoryTree, currentCategory, distance, distanceDefault, distanceOptions);
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ClassifiedsContext)) {
                return false;
            }
            ClassifiedsContext classifiedsContext = (ClassifiedsContext) other;
            if (!Intrinsics.areEqual(getCategoryTree(), classifiedsContext.getCategoryTree())) {
                return false;
            }
            if (!Intrinsics.areEqual(getCurrentCategory(), classifiedsContext.getCurrentCategory())) {
                return false;
            }
            if (!Intrinsics.areEqual(this.distance, classifiedsContext.distance)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.distanceDefault, classifiedsContext.distanceDefault)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.distanceOptions, classifiedsContext.distanceOptions)) {
                return false;
            }
            return true;
        }

        /**
         * Mask 29 = 1+4+8+16 keeps the tree, distance, distanceDefault and distanceOptions; only
         * bit 2 is clear, so only the current category takes the argument.
         */
        public ClassifiedsContext withCurrentCategory(MarketBridgeCategory category) {
            return copyDefaults$default(this, null, category, null, null, null, 29, null);
        }

        /**
         * Mask 25 = 1+8+16 keeps the tree, distanceDefault and the options; bits 2 and 4 are
         * clear, so the current category becomes a new MarketBridgeCategory and distance takes
         * this.distanceDefault, e.g. distance 10 with default 5 becomes 5.
         */
        public ClassifiedsContext resetCurrentCategory() {
            return copyDefaults$default(this, null, new MarketBridgeCategory(0, ""), this.distanceDefault, null, null, 25, null);
        }

        /**
         * Also requires the distance to equal its default, with two nulls counting as equal; e.g.
         * a null current category but distance 10 against default 5 gives false.
         */
        @Override
        public boolean hasNoCurrentCategory() {
            return super.hasNoCurrentCategory() && Intrinsics.areEqual(this.distance, this.distanceDefault);
        }

        /**
         * Fields are folded in declaration order with 31 as multiplier; a null distance or default
         * adds 0, in step with the null-aware equals.
         */
        public int hashCode() {
            int hashCode = getCategoryTree().hashCode() * 31;
            int hashCode2 = (hashCode + (getCurrentCategory() == null ? 0 : getCurrentCategory().hashCode())) * 31;
            Integer num = this.distance;
            int hashCode3 = (hashCode2 + (num == null ? 0 : num.hashCode())) * 31;
            Integer num2 = this.distanceDefault;
            return ((hashCode3 + (num2 != null ? num2.hashCode() : 0)) * 31) + this.distanceOptions.hashCode();
        }

        public String toString() {
            return "ClassifiedsContext(categoryTree=" + getCategoryTree() + ", currentCategory=" + getCurrentCategory() + ", distance=" + this.distance + ", distanceDefault=" + this.distanceDefault + ", distanceOptions=" + this.distanceOptions + ')';
        }

        public ClassifiedsContext(MarketBridgeCategory categoryTree, MarketBridgeCategory marketBridgeCategory, Integer num, Integer num2, List<DistanceOption> list) {
            super(null);
            this.categoryTree = categoryTree;
            this.currentCategory = marketBridgeCategory;
            this.distance = num;
            this.distanceDefault = num2;
            this.distanceOptions = list;
        }

        public final Integer getDistance() {
            return this.distance;
        }

        public final Integer getDistanceDefault() {
            return this.distanceDefault;
        }

        public final List<DistanceOption> getDistanceOptions() {
            return this.distanceOptions;
        }
    }

    /**
     * getOppositeContextType maps each of these two values to the other.
     */
    public enum FilterContextType {
        MARKET,
        CLASSIFIEDS
    }

    /**
     * One selectable distance with a display title and an int value. The constructor takes the
     * title first; hashCode dereferences title, so it must be non-null.
     */
    public static final class DistanceOption {
        public final int value;
        public final String title;

        public DistanceOption(String title, int value) {
            this.title = title;
            this.value = value;
        }

        public final String getTitle() {
            return this.title;
        }

        public final int getValue() {
            return this.value;
        }

        /**
         * Equal only when both the title and the value match.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DistanceOption)) {
                return false;
            }
            DistanceOption option = (DistanceOption) o;
            return Intrinsics.areEqual(this.title, option.title) && this.value == option.value;
        }

        public int hashCode() {
            return (this.title.hashCode() * 31) + Integer.hashCode(this.value);
        }

        public String toString() {
            return "DistanceOption(title=" + this.title + ", value=" + this.value + ")";
        }
    }

    /**
     * Common view of both contexts: the category tree, the current category and a way to replace
     * the current category. By default only a null current category counts as none;
     * ClassifiedsContext adds its distance check.
     */
    public static abstract class FilterContext {
        public FilterContext(DefaultConstructorMarker marker) {
            this();
        }

        public abstract MarketBridgeCategory getCategoryTree();

        public abstract MarketBridgeCategory getCurrentCategory();

        public boolean hasNoCurrentCategory() {
            return getCurrentCategory() == null;
        }

        /**
         * Each subclass returns its own type, built through its copyDefaults$default with only the
         * current category replaced.
         */
        public abstract FilterContext withCurrentCategory(MarketBridgeCategory category);

        public FilterContext() {
        }
    }

    /**
     * Stores the references as given; the categoryMappings cast through a raw Map only narrows the
     * wildcard generic type, is unchecked and makes no copy.
     */
    public MarketCatalogFilterVM(FilterContextType currentContextType, FilterContextType defaultContextType, MarketContext marketContext, ClassifiedsContext classifiedsContext, CatalogLocation location, Long l, Long l2, String priceCurrency, Map<FilterContextType, ? extends Map<FilterContextType, ? extends Map<Integer, Integer>>> categoryMappings) {
        this.currentContextType = currentContextType;
        this.defaultContextType = defaultContextType;
        this.marketContext = marketContext;
        this.classifiedsContext = classifiedsContext;
        this.location = location;
        this.priceFrom = l;
        this.priceTo = l2;
        this.priceCurrency = priceCurrency;
        this.categoryMappings = (Map<FilterContextType, Map<FilterContextType, Map<Integer, Integer>>>) (Map) categoryMappings;
    }

    // Each bit set in i takes the corresponding value from marketCatalogFilterVM instead of the argument.
    public static MarketCatalogFilterVM copyDefaults$default(MarketCatalogFilterVM marketCatalogFilterVM, FilterContextType filterContextType, FilterContextType filterContextType2, MarketContext marketContext, ClassifiedsContext classifiedsContext, CatalogLocation location, Long l, Long l2, String str, Map map, int i, Object obj) {
        // Example: mask 402 = 2+16+128+256, as resetCategories passes, keeps defaultContextType,
        // location, priceCurrency and categoryMappings and takes the other five values from the
        // arguments.
        return marketCatalogFilterVM.copy((i & 1) != 0 ? marketCatalogFilterVM.currentContextType : filterContextType, (i & 2) != 0 ? marketCatalogFilterVM.defaultContextType : filterContextType2, (i & 4) != 0 ? marketCatalogFilterVM.marketContext : marketContext, (i & 8) != 0 ? marketCatalogFilterVM.classifiedsContext : classifiedsContext, (i & 16) != 0 ? marketCatalogFilterVM.location : location, (i & 32) != 0 ? marketCatalogFilterVM.priceFrom : l, (i & 64) != 0 ? marketCatalogFilterVM.priceTo : l2, (i & 128) != 0 ? marketCatalogFilterVM.priceCurrency : str, (i & 256) != 0 ? marketCatalogFilterVM.categoryMappings : map);
    }

    public final MarketCatalogFilterVM copy(FilterContextType currentContextType, FilterContextType defaultContextType, MarketContext marketContext, ClassifiedsContext classifiedsContext, CatalogLocation location, Long l, Long l2, String priceCurrency, Map<FilterContextType, ? extends Map<FilterContextType, ? extends Map<Integer, Integer>>> categoryMappings) {
        return new MarketCatalogFilterVM(currentContextType, defaultContextType, marketContext, classifiedsContext, location, l, l2, priceCurrency, categoryMappings);
    }

    public final FilterContextType getCurrentContextType() {
        return this.currentContextType;
    }

    public final MarketContext getMarketContext() {
        return this.marketContext;
    }

    public final ClassifiedsContext getClassifiedsContext() {
        return this.classifiedsContext;
    }

    public final CatalogLocation getLocation() {
        return this.location;
    }

    public final Long getPriceFrom() {
        return this.priceFrom;
    }

    public final Long getPriceTo() {
        return this.priceTo;
    }

    public final String getPriceCurrency() {
        return this.priceCurrency;
    }

    public final Map<FilterContextType, Map<FilterContextType, Map<Integer, Integer>>> getCategoryMappings() {
        return this.categoryMappings;
    }

    /**
     * True only if the current type equals the default, the current context exists and reports no
     * current category, and neither price bound is set; location, currency and the other context
     * are not checked.
     */
    public final boolean isDefault() {
        if (this.currentContextType == this.defaultContextType && getCurrentContext() != null && getCurrentContext().hasNoCurrentCategory() && this.priceFrom == null && this.priceTo == null) {
            return true;
        }
        return false;
    }

    /**
     * CLASSIFIEDS maps to MARKET, and any other value, here MARKET, maps to CLASSIFIEDS.
     */
    public final FilterContextType getOppositeContextType() {
        FilterContextType filterContextType = this.currentContextType;
        FilterContextType filterContextType2 = FilterContextType.CLASSIFIEDS;
        return filterContextType == filterContextType2 ? FilterContextType.MARKET : filterContextType2;
    }

    public final FilterContext getCurrentContext() {
        return contextFor(this.currentContextType);
    }

    public final FilterContext getOppositeContext() {
        return contextFor(getOppositeContextType());
    }

    /**
     * Any type other than CLASSIFIEDS selects marketContext; the returned context may be null.
     */
    public final FilterContext contextFor(FilterContextType contextType) {
        return contextType == FilterContextType.CLASSIFIEDS ? this.classifiedsContext : this.marketContext;
    }

    /**
     * Mask 402 leaves bits 1, 4, 8, 32 and 64 clear, so the current type becomes
     * defaultContextType, both contexts become their reset copies, and both price bounds become
     * null. A null context stays null.
     */
    public final MarketCatalogFilterVM resetCategories() {
        FilterContextType filterContextType = this.defaultContextType;
        MarketContext marketContext = this.marketContext;
        MarketContext resetCategoryTree = marketContext != null ? marketContext.resetCategoryTree() : null;
        ClassifiedsContext classifiedsContext = this.classifiedsContext;
        return copyDefaults$default(this, filterContextType, null, resetCategoryTree, classifiedsContext != null ? classifiedsContext.resetCurrentCategory() : null, null, null, null, null, null, 402, null);
    }

    /**
     * Combines the nine fields in declaration order with multiplier 31 and 0 for null values;
     * currentContextType, defaultContextType, priceCurrency and categoryMappings are dereferenced
     * directly.
     */
    public int hashCode() {
        int hashCode = ((this.currentContextType.hashCode() * 31) + this.defaultContextType.hashCode()) * 31;
        MarketContext marketContext = this.marketContext;
        int hashCode2 = (hashCode + (marketContext == null ? 0 : marketContext.hashCode())) * 31;
        ClassifiedsContext classifiedsContext = this.classifiedsContext;
        int hashCode3 = (hashCode2 + (classifiedsContext == null ? 0 : classifiedsContext.hashCode())) * 31;
        CatalogLocation location = this.location;
        int hashCode4 = (hashCode3 + (location == null ? 0 : location.hashCode())) * 31;
        Long l = this.priceFrom;
        int hashCode5 = (hashCode4 + (l == null ? 0 : l.hashCode())) * 31;
        Long l2 = this.priceTo;
        return ((((hashCode5 + (l2 != null ? l2.hashCode() : 0)) * 31) + this.priceCurrency.hashCode()) * 31) + this.categoryMappings.hashCode();
    }

    public String toString() {
        return "MarketCatalogFilterVM(currentContextType=" + this.currentContextType + ", defaultContextType=" + this.defaultContextType + ", marketContext=" + this.marketContext + ", classifiedsContext=" + this.classifiedsContext + ", location=" + this.location + ", priceFrom=" + this.priceFrom + ", priceTo=" + this.priceTo + ", priceCurrency=" + this.priceCurrency + ", categoryMappings=" + this.categoryMappings + ')';
    }

    /**
     * Enum types are compared by identity and the other fields with null-aware equality, in the
     * same order hashCode uses.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MarketCatalogFilterVM)) {
            return false;
        }
        MarketCatalogFilterVM marketCatalogFilterVM = (MarketCatalogFilterVM) o;
        if (this.currentContextType != marketCatalogFilterVM.currentContextType) {
            return false;
        }
        if (this.defaultContextType != marketCatalogFilterVM.defaultContextType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.marketContext, marketCatalogFilterVM.marketContext)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.classifiedsContext, marketCatalogFilterVM.classifiedsContext)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.location, marketCatalogFilterVM.location)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.priceFrom, marketCatalogFilterVM.priceFrom)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.priceTo, marketCatalogFilterVM.priceTo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.priceCurrency, marketCatalogFilterVM.priceCurrency)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.categoryMappings, marketCatalogFilterVM.categoryMappings)) {
            return false;
        }
        return true;
    }
}
