package xsna

/** Where a market screen checks a good's restrictions. */
enum class RestrictionsSource {
    GOOD,
    CATALOG,
}
