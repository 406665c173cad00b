package pagination

/** Gives the text a paged list shows when it has no items. */
interface EmptyMessageProvider {
    fun getMessage(): String
}
