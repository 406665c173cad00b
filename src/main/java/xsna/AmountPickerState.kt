package xsna

/**
 * The amount a cart item's picker shows and whether it may go up or down from there.
 */
data class AmountPickerState(
    val amount: Int,
    val canIncrement: Boolean,
    val canDecrement: Boolean,
)
