package common

import android.os.Bundle

/**
 * A view that hosts a map: the host relays its lifecycle to it, and the map is handed out once
 * it has loaded.
 */
interface MapViewDelegate {
    fun getMapAsync(callback: MapReadyListener)

    fun onCreate(savedInstanceState: Bundle?)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onDestroy()

    fun onLowMemory()

    fun onSaveInstanceState(outState: Bundle)
}

/**
 * Told once the map is ready; the map is null when it could not be made.
 */
fun interface MapReadyListener {
    fun onMapReady(map: MapController?)
}

/**
 * Told once the map engine behind a [MapViewBase] has loaded.
 */
fun interface MapLoadCallback {
    fun onMapLoaded(mapHandle: MapHandle)
}

/**
 * What every map lets its screens do.
 */
interface MapController {
    fun setMyLocationEnabled(enabled: Boolean)
}

/**
 * The map as the screens drive it: its style, controls, camera and the point it shows.
 */
interface VKMap : MapController {
    fun setMapStyle(style: String?)

    fun setCompassEnabled(enabled: Boolean)

    fun setZoomGesturesEnabled(enabled: Boolean)

    /**
     * Marks the point at [latitude], [longitude] and puts the camera on it at [zoom], keeping
     * [sidePadding] on both sides, [topPadding] above and [bottomPadding] below.
     */
    fun showLocation(zoom: Double, latitude: Double, longitude: Double, sidePadding: Int, topPadding: Int, bottomPadding: Int)

    fun animateCamera(update: MapCameraUpdate)
}
