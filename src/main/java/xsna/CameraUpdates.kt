package xsna

/**
 * Where a camera move takes the map: a point and a zoom level.
 */
data class CameraUpdate(val target: LatLng, val zoom: Float)

/**
 * Makes the camera moves that the maps are given.
 */
class CameraUpdates {
    fun newLatLngZoom(target: LatLng, zoom: Float): CameraUpdate = CameraUpdate(target, zoom)

    companion object {
        @JvmField
        val instance = CameraUpdates()
    }
}
