package geo

/**
 * A nested object of the API's answers that the app's DTOs hold as it is.
 */
open class GeoPlace {
    companion object {
        /** The id of the place that stands for where the user is now. */
        const val CURRENT_LOCATION_ID = -1
    }
}
