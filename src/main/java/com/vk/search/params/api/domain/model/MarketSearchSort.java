/*
 * Market search sort orders; getAll builds a new array in declaration order.
 */
package com.vk.search.params.api.domain.model;

public enum MarketSearchSort {
    DEFAULT,
    NOVELTY,
    COST;

    public static final MarketSearchSort[] getAll() {
        return new MarketSearchSort[]{DEFAULT, NOVELTY, COST};
    }
}
