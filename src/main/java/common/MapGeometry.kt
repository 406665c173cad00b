package common

import com.google.android.gms.maps.model.CameraPosition

/**
 * A point on the map, in degrees.
 */
data class MapPoint(val latitude: Double, val longitude: Double)

/**
 * Where a camera move takes the map: a point and a zoom level.
 */
data class MapCameraUpdate(val target: MapPoint, val zoom: Float)

object MapCameraUpdates {
    @JvmStatic
    fun create(center: MapPoint, zoom: Float): MapCameraUpdate = MapCameraUpdate(center, zoom)
}

/**
 * Where a new map's camera starts.
 */
interface CameraSource

class CameraPositionSource(val cameraPosition: CameraPosition?) : CameraSource

/**
 * The options a map view is made with: its controls and gestures, its type (0 none, 1 normal,
 * 2 satellite, 3 terrain, 4 hybrid) and its first camera.
 */
data class MapOptionsSource(
    val ambientEnabled: Boolean = false,
    val compassEnabled: Boolean = true,
    val liteMode: Boolean = false,
    val mapToolbarEnabled: Boolean = true,
    val mapType: Int = 1,
    val rotateGesturesEnabled: Boolean = true,
    val scrollGesturesEnabled: Boolean = true,
    val tiltGesturesEnabled: Boolean = true,
    val zoomControlsEnabled: Boolean = false,
    val zoomGesturesEnabled: Boolean = true,
    val camera: CameraSource? = null
)
