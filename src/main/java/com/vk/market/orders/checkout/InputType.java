/*
 * Lists the kinds of checkout form elements, from text and phone fields to pickers, headers and
 * images.
 */
package com.vk.market.orders.checkout;

public enum InputType {
    TEXT,
    TEXT_AREA,
    PHONE,
    NUMBER,
    CITY_DROPDOWN,
    DELIVERY_POINT_PICKER,
    HEADER,
    PLACEHOLDER,
    IMAGE,
    OPTION_DROPDOWN,
    PROMPT,
    ;
}
