package xsna

/**
 * What the goods picker asks of its feature.
 */
sealed class MarketPickerAction {
    /**
     * Loads the user's goods from the start.
     */
    object Load : MarketPickerAction()
}
