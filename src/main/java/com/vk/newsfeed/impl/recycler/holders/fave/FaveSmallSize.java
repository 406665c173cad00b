/*
 * Three fave sizes; getAll returns a new array of them in declaration order.
 */
package com.vk.newsfeed.impl.recycler.holders.fave;

public enum FaveSmallSize {
    SMALL,
    BIG,
    SQUARE;

    public static final FaveSmallSize[] getAll() {
        return new FaveSmallSize[] { SMALL, BIG, SQUARE };
    }
}
