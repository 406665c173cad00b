package xsna

/**
 * The place a catalog search is made around: its coordinates.
 */
data class CatalogLocation(
    val latitude: Double,
    val longitude: Double,
)
