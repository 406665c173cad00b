package xsna

/**
 * What the checkout screen shows, built from the checkout's state.
 */
data class CheckoutViewState(val isLoading: Boolean, val items: List<CheckoutItem>, val isError: Boolean) {
    companion object {
        fun of(state: CheckoutState): CheckoutViewState =
            CheckoutViewState(state.isLoading, state.items.orEmpty(), state.error != null)
    }
}
