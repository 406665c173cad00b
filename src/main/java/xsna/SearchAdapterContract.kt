package xsna

/** The dividers a search list draws: a type and an offset for each position. */
interface SearchAdapterContract {
    fun getDividerType(position: Int): Int
    fun getDividerOffset(position: Int): Int
}
