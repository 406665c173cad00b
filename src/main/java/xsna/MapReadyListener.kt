package xsna

/**
 * Told once the map is ready to use; the map is null when it could not be made.
 */
interface MapReadyListener {
    fun onMapReady(map: MapApi?)
}
