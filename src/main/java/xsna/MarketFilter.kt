package xsna

/**
 * A filter of the market search: its kind (e.g. "category") and the value's id.
 */
class MarketFilter(val type: String, val id: Int)
