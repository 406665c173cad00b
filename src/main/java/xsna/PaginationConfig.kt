package xsna

/** How a paginated list is set up: whether it shows an empty view and takes a pull to refresh. */
class PaginationConfig private constructor(val emptyView: Boolean, val refresh: Boolean) {
    class Builder {
        private var emptyView = false
        private var refresh = false

        fun withEmptyView() = apply { emptyView = true }

        fun withRefresh() = apply { refresh = true }

        fun build() = PaginationConfig(emptyView, refresh)
    }
}
