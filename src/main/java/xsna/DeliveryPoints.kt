package xsna

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.ui.tracking.UiTracker
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.market.cart.MarketDeliveryPoint
import com.vk.dto.market.cart.MarketDeliveryService
import com.vk.dto.profile.MetroStation
import com.vk.im.R
import common.DistanceFormatter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** A subscription that a screen ends with its own life. */
class Releasable(private val disposable: Disposable) : Disposable by disposable

/** The delivery point picker as its presenter drives it. */
interface PointsView {
    fun onPointsLoaded(list: List<MarkerItem>)

    fun onMapMoved(lat: Double, lng: Double)

    /** One of [STATE_ERROR], [STATE_LOADING], [STATE_LOADED]. */
    fun onLoadingState(state: Int)

    fun addDisposable(releasable: Releasable?)

    fun showMarker(marker: MarkerItem)

    /** Draws the screen in the current theme again. */
    fun applyTheme()

    companion object {
        const val STATE_ERROR = 0
        const val STATE_LOADING = 1
        const val STATE_LOADED = 2
    }
}

/** A delivery point on the map, with its distance in metres from the map's centre once known. */
data class MarkerItem(val point: MarketDeliveryPoint, val distance: Float? = null) {
    val lat: Double get() = point.address.latitude

    val lng: Double get() = point.address.longitude

    val position: MapLatLng get() = MapLatLng(lat, lng)

    val metro: MetroStation? get() = point.address.metroStation
}

/** The list of delivery points under the map; a tap on one shows it. */
class DeliveryPointsAdapter(private val onClick: (MarkerItem) -> Unit) : RecyclerView.Adapter<DeliveryPointsAdapter.Holder>() {
    private var items: List<MarkerItem> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<MarkerItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun size(): Int = items.size

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.market_delivery_point_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position])
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.title)
        private val subtitle: TextView = itemView.findViewById(R.id.subtitle)

        fun bind(item: MarkerItem) {
            val address = item.point.address
            title.text = address.title ?: address.address
            val distance = item.distance?.let { DistanceFormatter.format(itemView.context, it.toInt()) }
            subtitle.text = listOfNotNull(distance, address.address).joinToString(" · ")
            itemView.setOnClickListener { onClick(item) }
        }
    }
}

/** Points that lie close together at the camera's zoom, shown as one marker. */
class PointCluster<T : MarkerItem>(val items: List<T>) {
    val position: MapLatLng
        get() = MapLatLng(items.sumOf { it.lat } / items.size, items.sumOf { it.lng } / items.size)
}

/**
 * Puts the points on the map, joining those that fall in one cell of a grid as fine as the zoom
 * (a quarter of a map tile), each time the camera comes to rest. A tap on a point tells the
 * listener; a tap on a cluster zooms in on it.
 */
class PointClusterManager<T : MarkerItem>(context: Context, private val map: MapViewDelegate) : MapCameraListener {
    private val items = ArrayList<T>()
    private var renderer: PointClusterRenderer<T>? = null
    private var itemClickListener: ((T) -> Boolean)? = null
    private var zoom = map.cameraPosition.zoom

    init {
        map.setOnMarkerClickListener { marker ->
            val tag = marker.tag
            if (tag is PointCluster<*>) {
                map.forwardEvent(MapCameraUpdates.zoomTo(tag.position, zoom + CLUSTER_ZOOM_STEP))
            } else {
                @Suppress("UNCHECKED_CAST")
                (tag as? T)?.let { itemClickListener?.invoke(it) }
            }
        }
    }

    fun setRenderer(renderer: PointClusterRenderer<T>) {
        this.renderer = renderer
    }

    fun setOnClusterItemClickListener(listener: (T) -> Boolean) {
        itemClickListener = listener
    }

    fun clearItems() {
        items.clear()
    }

    fun addItems(newItems: Collection<T>) {
        items.addAll(newItems)
    }

    fun cluster() {
        val cell = 360.0 / 2.0.pow(zoom.toDouble()) / 4
        val clusters = items.groupBy { floor(it.lat / cell) to floor(it.lng / cell) }.values.map { PointCluster(it) }
        renderer?.render(clusters)
    }

    fun onCameraIdle() {
        cluster()
    }

    override fun onCameraChanged(position: MapCameraPosition) {
        zoom = position.zoom
    }

    private companion object {
        const val CLUSTER_ZOOM_STEP = 2f
    }
}

/** Draws the clusters: a point by its title, a cluster by how many points it holds. */
class PointClusterRenderer<T : MarkerItem>(context: Context, private val map: MapViewDelegate, manager: PointClusterManager<T>) {
    fun render(clusters: List<PointCluster<T>>) {
        map.clear()
        for (cluster in clusters) {
            val position = LatLng(cluster.position.lat, cluster.position.lng)
            if (cluster.items.size == 1) {
                val item = cluster.items[0]
                map.addMarker(position, item.point.address.title ?: item.point.address.address, item)
            } else {
                map.addMarker(position, cluster.items.size.toString(), cluster)
            }
        }
    }
}

/**
 * What the picker's list keeps: points of kind 4 only, points open every day, points that take
 * more than cash, by a metro station, by a delivery service.
 */
data class DeliveryFilter(
    val kindFilterEnabled: Boolean = false,
    val onlyFullWeek: Boolean = false,
    val excludeFlag: Boolean = false,
    val metro: MetroStation? = null,
    val service: MarketDeliveryService? = null
) {
    fun isEmpty(): Boolean = !kindFilterEnabled && !onlyFullWeek && !excludeFlag && metro == null && service == null
}

/** The filter bar over the list: opens the filter sheet, and clears a filter that is set. */
class StateController(buttons: ViewGroup, onOpen: () -> Unit, onClear: () -> Unit) {
    private val open: TextView = buttons.findViewById(R.id.delivery_filter_open)
    private val clear: View = buttons.findViewById(R.id.delivery_filter_clear)

    init {
        open.setOnClickListener { onOpen() }
        clear.setOnClickListener { onClear() }
    }

    fun setFilter(filter: DeliveryFilter?) {
        val active = filter != null && !filter.isEmpty()
        open.isSelected = active
        clear.visibility = if (active) View.VISIBLE else View.GONE
    }
}

/** A subject that hands each subscriber the latest value first. */
class LatestValueSubject<T : Any> private constructor(private val subject: BehaviorSubject<T>) {
    fun onNext(value: T) {
        subject.onNext(value)
    }

    fun subscribe(consumer: (T) -> Unit): Disposable = subject.subscribe(consumer)

    companion object {
        fun <T : Any> create(): LatestValueSubject<T> = LatestValueSubject(BehaviorSubject.create())
    }
}

object LocationUtils {
    fun isLocationEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /** The last known fix of the device, from GPS or else the network; none when there is none. */
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context): Observable<Location> {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        return if (location == null) Observable.empty() else Observable.just(location)
    }

    fun openLocationSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}

object DistanceUtils {
    private const val EARTH_RADIUS_METERS = 6371008.8

    /** The great-circle distance between two points, in metres. */
    fun distanceBetween(from: MapLatLng, to: MapLatLng): Float {
        val lat1 = Math.toRadians(from.lat)
        val lat2 = Math.toRadians(to.lat)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(to.lng - from.lng)
        val a = sin(dLat / 2).pow(2) + cos(lat1) * cos(lat2) * sin(dLng / 2).pow(2)
        return (EARTH_RADIUS_METERS * 2 * atan2(sqrt(a), sqrt(1 - a))).toFloat()
    }
}

/** Reports the screens of a fragment to the UI tracking while it is started. */
class Observable2 {
    private var started = false

    fun start() {
        started = true
    }

    fun stop() {
        started = false
    }

    /** [isDeep]: the screen is entered afresh rather than come back to. */
    fun track(screen: UiTrackingScreen, isDeep: Boolean) {
        if (started) UiTracker.tracker.onScreenShown(screen, !isDeep)
    }
}

object StatsSender {
    fun send(event: Any) {
        Log.d("SchemeStat", "event: $event")
    }
}

object ContextUtils {
    fun resolveColor(context: Context, @AttrRes attr: Int): Int = ThemeUtils.resolveColor(context, attr)

    fun inflater(context: Context): LayoutInflater = LayoutInflater.from(context)

    /** The activity [context] stands for, or null when it is none. */
    fun findActivity(context: Context): android.app.Activity? = com.vk.core.util.ContextUtils.toActivity(context)
}
