package xsna

/** A screen that holds shopping center feeds and follows the changes of their content. */
interface ShoppingCenterFeedHost {
    fun onChildContentChanged()
}
