package xsna

/** What keeps a good from the viewer: nothing, or its age limit. */
enum class MarketRestriction {
    NONE,
    ADULT,
}
