package common

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.maps.GoogleMapOptions
import xsna.CameraUpdate
import xsna.LatLng
import xsna.MapApi
import xsna.MapReadyListener as EngineReadyListener
import xsna.MapWrapper as MapEngine

/**
 * The view a map is shown in. It hosts the map engine, made with the given options, and loads
 * the map once the host has relayed onCreate; a load asked for before that waits for it. The
 * engine draws no tiles, so start, resume, pause and low memory leave it as it is.
 */
open class MapViewBase : FrameLayout {
    private val options: GoogleMapOptions?
    private val engine = MapEngine(context)
    private var created = false
    private val pending = ArrayList<MapLoadCallback>()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        options = null
    }

    constructor(context: Context, options: GoogleMapOptions) : super(context) {
        this.options = options
    }

    init {
        addView(engine.view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Hands the loaded map engine itself to a screen that drives its camera and markers. */
    fun getMapAsync(listener: EngineReadyListener) {
        loadMap { listener.onMapReady(it.engine) }
    }

    protected fun loadMap(callback: MapLoadCallback) {
        if (!created) {
            pending.add(callback)
            return
        }
        engine.getMapAsync(object : EngineReadyListener {
            override fun onMapReady(map: MapApi?) {
                if (created) callback.onMapLoaded(MapHandle(engine))
            }
        })
    }

    protected fun handleCreate(savedInstanceState: Bundle?) {
        if (created) return
        created = true
        options?.let { applyOptions(it) }
        savedInstanceState?.getDoubleArray(KEY_CAMERA)?.let {
            engine.moveCamera(CameraUpdate(LatLng(it[0], it[1]), it[2].toFloat()))
        }
        val waiting = pending.toList()
        pending.clear()
        waiting.forEach { loadMap(it) }
    }

    protected fun handleSaveInstanceState(outState: Bundle) {
        val camera = engine.camera ?: return
        outState.putDoubleArray(KEY_CAMERA, doubleArrayOf(camera.target.latitude, camera.target.longitude, camera.zoom.toDouble()))
    }

    protected fun handleDestroy() {
        created = false
        pending.clear()
        engine.clear()
    }

    protected fun handleStart() {
    }

    protected fun handleResume() {
    }

    protected fun handlePause() {
    }

    protected fun handleLowMemory() {
    }

    private fun applyOptions(options: GoogleMapOptions) {
        options.compassEnabled?.let { engine.isCompassEnabled = it }
        options.zoomGesturesEnabled?.let { engine.isZoomGesturesEnabled = it }
        options.scrollGesturesEnabled?.let { engine.isScrollGesturesEnabled = it }
        options.camera?.let { engine.moveCamera(CameraUpdate(LatLng(it.target.latitude, it.target.longitude), it.zoom)) }
    }

    private companion object {
        const val KEY_CAMERA = "map_view_camera"
    }
}

/**
 * The loaded map engine that a [MapWrapper] drives.
 */
class MapHandle(val engine: MapEngine)
