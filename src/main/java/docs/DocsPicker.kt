package docs

/** The documents picker. */
interface DocsPicker {
    /** Told whether a search query is entered: the picker then lists what it finds in place of its type tabs. */
    fun interface Listener {
        fun setSelectionMode(selectionMode: Boolean)
    }
}
