package xsna

/**
 * How a feed list is shown: in comments mode each post is listed for its comments, and the list's
 * header (its title) can be left out.
 */
class ListConfig private constructor(val commentsMode: Boolean, val showHeader: Boolean) {

    class Builder {
        private var commentsMode = false
        private var showHeader = true

        fun enableCommentsMode(): Builder = apply { commentsMode = true }

        fun disableHeader(): Builder = apply { showHeader = false }

        fun build(): ListConfig = ListConfig(commentsMode, showHeader)
    }
}
