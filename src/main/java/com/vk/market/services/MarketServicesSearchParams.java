package com.vk.market.services;

import com.vk.im.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Класс, инкапсулирующий все параметры, по которым осуществляется поиск по услугам
 *
 * @property sectionId - идентификатор раздела
 * @property albumId - идентификатор альбома
 * @property sortType - тип сортировки, см. [SortType]
 * @property priceFrom - минимальная цена, по умолчанию -1
 * @property priceTo - максимальная цена, по умолчанию -1
 */
public final class MarketServicesSearchParams {
    /**
     * A null sectionId counts as the default in isDefault and in the no-argument constructor.
     */
    public static final String DEFAULT_SECTION_ID = null;
    public static final int DEFAULT_ALBUM_ID = 0;
    public static final Companion Companion = new Companion(null);
    public static final SortType DEFAULT_SORT_TYPE = SortType.DEFAULT;
    public final String sectionId;
    public final int albumId;
    public final SortType sortType;
    public final long priceFrom;
    public final long priceTo;
    /** The city the services are searched in (its id, 0 for none, and its name); no filter sets it in this version. */
    private int locationId;
    private String location;

    /**
     * Тип сортировки по услугам
     *
     * @property resId - идентификатор строки в ресурсе, описывающей тип сортировки
     */
    public enum SortType {
        /**
         * sort is the sort code and rev the direction flag. PRICE_INC and PRICE_DEC share sort 2
         * and differ only in rev: 0 for PRICE_INC and 1 for PRICE_DEC.
         */
        DEFAULT(0, 1, R.string.sortTypeDefault),
        DATE_ADDED(1, 1, R.string.sortTypeDateAdded),
        PRICE_INC(2, 0, R.string.sortTypePriceInc),
        PRICE_DEC(2, 1, R.string.sortTypePriceDec);

        private final int sort;
        private final int rev;
        private final int resId;

        SortType(int sort, int rev, int resId) {
            this.sort = sort;
            this.rev = rev;
            this.resId = resId;
        }

        /**
         * Returns a new array in declaration order on every call, so a caller may change it
         * without affecting others.
         */
        public static final SortType[] getAll() {
            return new SortType[]{DEFAULT, DATE_ADDED, PRICE_INC, PRICE_DEC};
        }

        public final int getResId() {
            return resId;
        }

        public final int getRev() {
            return rev;
        }

        public final int getSort() {
            return sort;
        }
    }

    /**
     * Показывает, являются ли параметры параметрами по умолчанию
     *
     * @param ignoreSectionAndAlbum - игнорировать ли sectionId и albumId
     */
    public final boolean isDefault(boolean ignoreSectionAndAlbum) {
        // When ignoreSectionAndAlbum is true, only the sort type and both prices are checked. For
        // example, albumId 5 with every other field at its default gives true for isDefault(true)
        // and false for isDefault(false).
        return (ignoreSectionAndAlbum || Intrinsics.areEqual(sectionId, DEFAULT_SECTION_ID))
                && (ignoreSectionAndAlbum || albumId == DEFAULT_ALBUM_ID)
                && sortType == DEFAULT_SORT_TYPE
                && priceFrom == -1
                && priceTo == -1;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    public MarketServicesSearchParams(
            String sectionId,
            int albumId,
            SortType sortType,
            long priceFrom,
            long priceTo
    ) {
        this.sectionId = sectionId;
        this.albumId = albumId;
        this.sortType = sortType;
        this.priceFrom = priceFrom;
        this.priceTo = priceTo;
    }

    /** The params of a screen's own section and album, with the default sort and no prices. */
    public MarketServicesSearchParams(String sectionId, int albumId) {
        this(sectionId, albumId, DEFAULT_SORT_TYPE, -1, -1);
    }

    public MarketServicesSearchParams() {
        // A price of -1 marks an unset bound, and isDefault checks for exactly -1 on both prices.
        this(DEFAULT_SECTION_ID, DEFAULT_ALBUM_ID, DEFAULT_SORT_TYPE, -1, -1);
    }

    // Bits of mask mark the arguments that take their default values
    public MarketServicesSearchParams(String sectionId, int albumId, SortType sortType, long priceFrom, long priceTo,
            int mask, DefaultConstructorMarker marker) {
        // Bit 1 resets sectionId, 2 albumId, 4 sortType, 8 priceFrom and 0x10 priceTo. For
        // example, mask 0x18 keeps the given section, album and sort and sets both prices to -1.
        this((mask & 1) != 0 ? DEFAULT_SECTION_ID : sectionId, (mask & 2) != 0 ? DEFAULT_ALBUM_ID : albumId,
                (mask & 4) != 0 ? DEFAULT_SORT_TYPE : sortType, (mask & 8) != 0 ? -1L : priceFrom,
                (mask & 0x10) != 0 ? -1L : priceTo);
    }

    // Bits of mask mark the arguments that keep the values of params
    public static MarketServicesSearchParams copy$default(MarketServicesSearchParams params, String sectionId,
            int albumId, SortType sortType, long priceFrom, long priceTo, int mask, Object marker) {
        // For example, mask 0x1B (1+2+8+0x10) keeps every field of params except sortType, which
        // takes the given value.
        return params.copy((mask & 1) != 0 ? params.sectionId : sectionId, (mask & 2) != 0 ? params.albumId : albumId,
                (mask & 4) != 0 ? params.sortType : sortType, (mask & 8) != 0 ? params.priceFrom : priceFrom,
                (mask & 0x10) != 0 ? params.priceTo : priceTo);
    }

    public final MarketServicesSearchParams copy(String sectionId, int albumId, SortType sortType, long priceFrom,
            long priceTo) {
        return new MarketServicesSearchParams(sectionId, albumId, sortType, priceFrom, priceTo);
    }

    public final int getLocationId() {
        return locationId;
    }

    public final String getLocation() {
        return location;
    }

    public final int getAlbumId() {
        return albumId;
    }

    public final long getPriceFrom() {
        return priceFrom;
    }

    public final long getPriceTo() {
        return priceTo;
    }

    public final String getSectionId() {
        return sectionId;
    }

    public final SortType getSortType() {
        return sortType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MarketServicesSearchParams)) {
            return false;
        }
        MarketServicesSearchParams params = (MarketServicesSearchParams) other;
        if (!Intrinsics.areEqual(sectionId, params.sectionId)) {
            return false;
        }
        if (albumId != params.albumId) {
            return false;
        }
        if (sortType != params.sortType) {
            return false;
        }
        if (priceFrom != params.priceFrom) {
            return false;
        }
        return priceTo == params.priceTo;
    }

    @Override
    public int hashCode() {
        // This hashes the same five fields that equals compares, so equal params give equal
        // hashes. A null sectionId adds 0.
        return (((((sectionId == null ? 0 : sectionId.hashCode()) * 31 + Integer.hashCode(albumId)) * 31
                + sortType.hashCode()) * 31 + Long.hashCode(priceFrom)) * 31) + Long.hashCode(priceTo);
    }

    @Override
    public String toString() {
        return "MarketServicesSearchParams(sectionId=" + sectionId + ", albumId=" + albumId + ", sortType=" + sortType
                + ", priceFrom=" + priceFrom + ", priceTo=" + priceTo + ")";
    }

}
