package xsna

/** The map a screen is handed once it has loaded: the engine's own view of [MapApi]. */
typealias MapViewBase = MapApi

/** A point on the map, in degrees. */
data class MapLatLng(val lat: Double, val lng: Double)

/** Where the camera looks and how close. */
data class MapCameraPosition(val target: MapLatLng, val zoom: Float)

/** A camera move: to [target], at [zoom] (null keeps the zoom), animated or at once. */
data class MapCameraUpdate(val target: MapLatLng, val zoom: Float?, val animate: Boolean)

object MapCameraUpdates {
    fun moveTo(target: MapLatLng): MapCameraUpdate = MapCameraUpdate(target, null, false)

    fun zoomTo(target: MapLatLng, zoom: Float): MapCameraUpdate = MapCameraUpdate(target, zoom, true)
}

/** Told of each move of the camera. */
fun interface MapCameraListener {
    fun onCameraChanged(position: MapCameraPosition)
}

/**
 * A map whose camera and markers a screen drives itself: gestures, the camera's position and
 * moves, and listeners of camera moves and of the camera coming to rest.
 */
interface MapViewDelegate : MapApi {
    fun setZoomEnabled(enabled: Boolean)

    fun setScrollEnabled(enabled: Boolean)

    val cameraPosition: MapCameraPosition

    fun setOnCameraIdleListener(listener: (() -> Unit)?)

    fun setOnMapCameraListener(listener: MapCameraListener?)

    fun forwardEvent(update: MapCameraUpdate)

    fun addMarker(position: LatLng, title: String?, tag: Any?): MapWrapper.Marker

    fun clear()

    fun setOnMarkerClickListener(listener: ((MapWrapper.Marker) -> Unit)?)
}
