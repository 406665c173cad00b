/*
 * Three adapter item kinds; getAll returns a new array of them in declaration order.
 */
package com.vk.market.orders.adapter;

public enum ItemType {
    TYPE_GOOD,
    TYPE_FOOTER,
    TYPE_BANNER;

    public static final ItemType[] getAll() {
        return new ItemType[] { TYPE_GOOD, TYPE_FOOTER, TYPE_BANNER };
    }
}
