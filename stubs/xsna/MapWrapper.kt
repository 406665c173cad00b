/*
 * Stand-in for the map engine behind the app's map views (Google's map view needs Google Play
 * services on the device, which Robolectric has not): it keeps what the screen sets, the camera,
 * the padding, the style, the compass and gesture settings, the markers with their icons and the
 * my-location layer, draws a plain view, and ends each camera animation at once, on the main thread,
 * where the camera then comes to rest.
 */
package xsna

import android.content.Context
import android.graphics.Bitmap
import android.view.View

class MapWrapper(context: Context) : MapViewDelegate {

    /** A point that the map marks, with the title that its info window shows and its icon (null: the default pin). */
    class Marker(val position: LatLng, val title: String?, val tag: Any?) {
        var icon: Bitmap? = null
    }

    /** The view that shows the map. */
    val view: View = View(context)

    var camera: CameraUpdate? = null
        private set

    var isMyLocationEnabled: Boolean = false
        private set

    var mapStyle: String? = null
        private set

    var isCompassEnabled: Boolean = true

    var isZoomGesturesEnabled: Boolean = true

    var isScrollGesturesEnabled: Boolean = true

    /** Left, top, right and bottom padding, in pixels. */
    val padding = IntArray(4)

    private val markerList = ArrayList<Marker>()
    private var markerClickListener: ((Marker) -> Unit)? = null
    private var cameraIdleListener: (() -> Unit)? = null
    private var cameraListener: MapCameraListener? = null

    val markers: List<Marker>
        get() = markerList

    /** Hands the map to the listener once its view can post to the main thread. */
    fun getMapAsync(listener: MapReadyListener) {
        view.post { listener.onMapReady(this) }
    }

    fun setMyLocationEnabled(enabled: Boolean) {
        isMyLocationEnabled = enabled
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding[0] = left
        padding[1] = top
        padding[2] = right
        padding[3] = bottom
    }

    override fun setMapStyle(style: String?) {
        mapStyle = style
    }

    override fun setZoomEnabled(enabled: Boolean) {
        isZoomGesturesEnabled = enabled
    }

    override fun setScrollEnabled(enabled: Boolean) {
        isScrollGesturesEnabled = enabled
    }

    override val cameraPosition: MapCameraPosition
        get() = camera.let { MapCameraPosition(MapLatLng(it?.target?.latitude ?: 0.0, it?.target?.longitude ?: 0.0), it?.zoom ?: 0f) }

    override fun setOnCameraIdleListener(listener: (() -> Unit)?) {
        cameraIdleListener = listener
    }

    override fun setOnMapCameraListener(listener: MapCameraListener?) {
        cameraListener = listener
    }

    /** Moves the camera to the update's target, at its zoom or else the zoom it has; animated moves end at once too. */
    override fun forwardEvent(update: MapCameraUpdate) {
        val target = CameraUpdate(LatLng(update.target.lat, update.target.lng), update.zoom ?: cameraPosition.zoom)
        if (update.animate) animateCamera(target, null) else moveCamera(target)
    }

    /** Moving the camera tells the camera listener, and the idle listener once the view has drawn. */
    override fun moveCamera(update: CameraUpdate) {
        camera = update
        onCameraMoved()
    }

    override fun animateCamera(update: CameraUpdate, callback: MapApi.CameraCallback?) {
        camera = update
        view.post { callback?.onFinish() }
        onCameraMoved()
    }

    private fun onCameraMoved() {
        val listener = cameraListener
        val idle = cameraIdleListener
        listener?.onCameraChanged(cameraPosition)
        if (idle != null) view.post { idle() }
    }

    override fun addMarker(position: LatLng, title: String?, tag: Any?): Marker {
        val marker = Marker(position, title, tag)
        markerList.add(marker)
        return marker
    }

    override fun clear() {
        markerList.clear()
    }

    override fun setOnMarkerClickListener(listener: ((Marker) -> Unit)?) {
        markerClickListener = listener
    }

    /** What a tap on the marker does: the listener hears of it. */
    fun clickMarker(marker: Marker) {
        markerClickListener?.invoke(marker)
    }
}
