package xsna

/** How an entries list shows its entries: in compact mode a post's text is cut to a few lines. */
class EntriesListConfig private constructor(val compactMode: Boolean) {

    class Builder {
        private var compactMode = false

        fun setCompactMode(): Builder = apply { compactMode = true }

        fun build(): EntriesListConfig = EntriesListConfig(compactMode)
    }
}
