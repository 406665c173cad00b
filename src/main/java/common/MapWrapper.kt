/*
 * Adapts the loaded map engine to the VKMap calls that screens make. Each method forwards to the
 * handle's engine, turning MapPoint values and coordinates in degrees into the engine's LatLng and
 * CameraUpdate.
 */
package common

import xsna.CameraUpdate
import xsna.LatLng

/**
 * The loaded map, as the screens drive it through [VKMap].
 */
class MapWrapper(val handle: MapHandle) : VKMap {
    private val engine get() = handle.engine

    override fun setMyLocationEnabled(enabled: Boolean) {
        engine.setMyLocationEnabled(enabled)
    }

    override fun setMapStyle(style: String?) {
        engine.setMapStyle(style)
    }

    override fun setCompassEnabled(enabled: Boolean) {
        engine.isCompassEnabled = enabled
    }

    override fun setZoomGesturesEnabled(enabled: Boolean) {
        engine.isZoomGesturesEnabled = enabled
    }

    override fun showLocation(zoom: Double, latitude: Double, longitude: Double, sidePadding: Int, topPadding: Int, bottomPadding: Int) {
        val target = LatLng(latitude, longitude)
        // The same side padding is passed for both left and right.
        engine.setPadding(sidePadding, topPadding, sidePadding, bottomPadding)
        // The engine is cleared before the new marker is added, so marks from an earlier call do
        // not stay beside it.
        engine.clear()
        engine.addMarker(target, null, null)
        // The zoom arrives as a Double and is narrowed to Float for the engine's camera update.
        engine.moveCamera(CameraUpdate(target, zoom.toFloat()))
    }

    override fun animateCamera(update: MapCameraUpdate) {
        engine.animateCamera(CameraUpdate(LatLng(update.target.latitude, update.target.longitude), update.zoom), null)
    }
}
