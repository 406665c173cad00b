/*
 * Stand-in for the map engine behind the app's map views (Google's map view needs Google Play
 * services on the device, which Robolectric has not): it keeps what the screen sets, the camera,
 * the padding, the style, the compass and gesture settings, the markers with their icons and the
 * my-location layer, draws a plain view, and ends each camera animation at once, on the main thread.
 */
package xsna

import android.content.Context
import android.graphics.Bitmap
import android.view.View

class MapWrapper(context: Context) : MapApi {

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

    var isCompassEnabled: Boolean = true

    var isZoomGesturesEnabled: Boolean = true

    var isScrollGesturesEnabled: Boolean = true

    /** Left, top, right and bottom padding, in pixels. */
    val padding = IntArray(4)

    private val markerList = ArrayList<Marker>()
    private var markerClickListener: ((Marker) -> Unit)? = null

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

    override fun moveCamera(update: CameraUpdate) {
        camera = update
    }

    override fun animateCamera(update: CameraUpdate, callback: MapApi.CameraCallback?) {
        camera = update
        view.post { callback?.onFinish() }
    }

    fun addMarker(position: LatLng, title: String?, tag: Any?): Marker {
        val marker = Marker(position, title, tag)
        markerList.add(marker)
        return marker
    }

    fun clear() {
        markerList.clear()
    }

    fun setOnMarkerClickListener(listener: ((Marker) -> Unit)?) {
        markerClickListener = listener
    }

    /** What a tap on the marker does: the listener hears of it. */
    fun clickMarker(marker: Marker) {
        markerClickListener?.invoke(marker)
    }
}
