package com.vk.market.services.adapter;

/**
 * Every item kind the adapter can show.
 */
public enum ItemType {
    TYPE_GOOD_ROW,
    TYPE_GOOD_GRID,
    TYPE_HEADER,
    TYPE_ALBUM,
    TYPE_FOOTER,
    TYPE_EMPTY_STATE,
    TYPE_EMPTY_STATE_FULLSCREEN;

    /**
     * Returns a new array in declaration order on every call.
     */
    public static final ItemType[] getAll() {
        return new ItemType[]{TYPE_GOOD_ROW, TYPE_GOOD_GRID, TYPE_HEADER, TYPE_ALBUM, TYPE_FOOTER, TYPE_EMPTY_STATE, TYPE_EMPTY_STATE_FULLSCREEN};
    }
}
