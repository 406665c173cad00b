package shared

/** An adapter whose rows are drawn as cards: the flags of a row's card (its rounded top, bottom, divider). */
interface CardFlagsProvider {
    fun getCardFlags(position: Int): Int
}
