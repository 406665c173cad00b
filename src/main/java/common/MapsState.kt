package common

/**
 * Whether a map screen is taking the maps' location updates; a screen that hosts its own map
 * sets it off while it shows.
 */
object MapsState {
    @Volatile
    var isActive: Boolean = true
        private set

    @JvmStatic
    fun setActive(active: Boolean) {
        isActive = active
    }
}
