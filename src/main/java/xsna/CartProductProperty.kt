package xsna

/**
 * A chosen property of a cart item, such as its size or colour: the property's title and value.
 */
data class CartProductProperty(
    val title: String,
    val value: String,
)
