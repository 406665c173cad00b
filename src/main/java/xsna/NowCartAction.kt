package xsna

/**
 * What the user does on the cart screen, handed to the cart's feature.
 */
sealed class NowCartAction {
    /** The screen came back to the front: reload without showing the loading look over the list. */
    object SilentLoad : NowCartAction()

    /** Pull to refresh. */
    object ManualRefresh : NowCartAction()

    object TryAgainButtonClick : NowCartAction()

    /** The empty cart's button: go and choose goods. */
    object EmptyStateButtonClick : NowCartAction()

    data class ItemClick(val item: CartItem) : NowCartAction()
}
