package com.syvitix.android.ui.holder.market.properties

/**
 * Kinds of product property a holder can display.
 */
internal enum class ProductPropertyType {

    /**
     * A textual property.
     * */
    TYPE_TEXT,

    /**
     * A colored property.
     * **/
    TYPE_COLOR,

    /**
     * An image property.
     * **/
    TYPE_IMAGE;
}
