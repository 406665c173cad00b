/*
 * Three size variants; all() returns a fresh array each call.
 */
package com.vk.newsfeed.common.recycler.holders.fave;

public enum FaveSmallSize {

    SMALL,

    BIG,

    SQUARE;

    public static final FaveSmallSize[] all() {
        return new FaveSmallSize[]{SMALL, BIG, SQUARE};
    }

}
