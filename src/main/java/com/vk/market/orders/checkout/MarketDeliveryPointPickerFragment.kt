/*
 * Shows delivery points on a map and in a list, lets the user pick one, and returns it to the
 * caller as an activity result. Args builds arguments for either select mode (a city and delivery
 * services) or edit mode (one preselected point), and onCreate reads them back to choose the
 * presenter factory. The presenter sends loaded points to onPointsLoaded and then to updateList,
 * which filters them, sorts them by distance from the current center, and feeds both the list
 * adapter and, through visiblePointsSubject, the map clusters. Camera moves go through
 * cameraSubject, which onMapReady wires to the map. viewMode switches the screen between the list
 * panel and the point bottom sheet.
 */
package com.vk.market.orders.checkout

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.vk.core.extensions.hide
import com.vk.core.extensions.setMarginBottom
import com.vk.core.extensions.show
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.bottomsheet.VkBottomSheet
import com.vk.core.ui.themes.ThemeController
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.market.cart.MarketDeliveryPoint
import com.vk.dto.market.cart.MarketDeliveryService
import com.vk.dto.profile.Timetable
import com.vk.im.R
import com.vk.extensions.isVisible
import com.vk.lists.DefaultEmptyView
import com.vk.lists.DefaultErrorView
import com.vk.maps.VKMapView
import common.MapsState
import com.vk.navigation.FragmentBuilder
import com.vk.permission.PermissionHelper
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import com.vk.stat.scheme.SchemeStat
import xsna.ContextUtils
import xsna.DeliveryFilter
import xsna.DialogHolder
import xsna.DistanceUtils
import xsna.InsetsListener
import xsna.LatestValueSubject
import xsna.LifecycleDisposables
import xsna.LocationUtils
import xsna.MapCameraUpdate
import xsna.MapCameraUpdates
import xsna.MapLatLng
import xsna.MapReadyListener
import xsna.MapViewBase
import xsna.MapViewDelegate
import xsna.DeliveryPointsAdapter as MapWrapper
import xsna.MarkerItem
import xsna.Observable2
import xsna.PointClusterManager
import xsna.PointClusterRenderer
import xsna.PointsView
import xsna.Releasable
import xsna.StateController
import xsna.StatsSender
import xsna.ToastUtils
import xsna.ToolbarUtils
import java.util.ArrayList

class MarketDeliveryPointPickerFragment : BaseMvpFragment<DeliveryPointsPresenter>(), PointsView,
    InsetsListener {

    /**
     * The adapter's click callback is showMarker, so tapping a row opens that point's sheet.
     */
    private lateinit var adapter: MapWrapper
    private lateinit var recyclerView: RecyclerView

    private lateinit var emptyView: DefaultEmptyView
    private lateinit var errorView: DefaultErrorView
    private lateinit var toolbar: Toolbar
    private lateinit var mapView: VKMapView
    private lateinit var clusterManager: PointClusterManager<MarkerItem>
    private lateinit var listPanel: View
    private lateinit var bottomSheet: View
    private lateinit var addressView: DeliveryPointAddressView
    private lateinit var fab: FloatingActionButton
    private lateinit var bottomBar: View
    private lateinit var stateController: StateController
    /**
     * Holds the points drawn on the map; the subscription made in onMapReady rebuilds the clusters
     * from each emission.
     */
    private val visiblePointsSubject: LatestValueSubject<List<MarkerItem>> = LatestValueSubject.create()
    /**
     * Carries camera commands to the map; as a PublishSubject it drops any update emitted before
     * onMapReady subscribes.
     */
    private val cameraSubject: io.reactivex.rxjava3.subjects.PublishSubject<MapCameraUpdate> = io.reactivex.rxjava3.subjects.PublishSubject.create()

    /**
     * Reference location for distance sorting, set from the first non-empty list's average, on
     * camera idle, from the device location or from onMapMoved; null until one of these happens.
     */
    private var center: MapLatLng? = null
    /**
     * Set by showMarker and read by submitSelection; nothing here resets it to null.
     */
    private var selectedMarker: MarkerItem? = null
    /**
     * Last unfiltered list given to updateList, reused when the filter or center changes and as
     * the source of metro stations for the filter dialog.
     */
    private var points: List<MarkerItem> = emptyList()
    private var filter: DeliveryFilter? = null
    /**
     * Assigned only on the select-mode branch of onCreate.
     */
    private lateinit var services: List<MarketDeliveryService>

    private val tracker = Observable2()
    private var groupId: UserId = UserId.DEFAULT
    /**
     * Stays 0 for select mode, because createServicesArgs passes 0.
     */
    private var orderId: Int = 0

    private var selectMode = true
    /**
     * Null until the first list or point is shown, which lets trackListScreen tell the first list
     * view from a return out of the point sheet.
     */
    private var viewMode: ViewMode? = null

    private enum class ViewMode {
        LIST,
        POINT;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are mandatory; creating the fragment without them fails immediately.
        val args = arguments ?: throw IllegalArgumentException("Attempt to create fragment without args")
        groupId = args.getParcelable(KEY_GROUP_ID) ?: UserId.DEFAULT
        orderId = args.getInt(KEY_ORDER_ID)

        // Only MODE_SELECT counts as select mode; any other stored value takes the edit branch.
        selectMode = args.getInt(KEY_MODE) == MODE_SELECT
        presenter = if (selectMode) {
            val cityId = args.getInt(KEY_CITY_ID)
            services = args.getParcelableArrayList(KEY_SERVICES) ?: emptyList()
            DeliveryPointsPresenter.createForCity(requireContext(), this, cityId, services)
        } else {
            // Edit mode cannot work without the previously chosen point, so a missing one throws.
            val point = args.getParcelable<MarketDeliveryPoint>(KEY_SELECTED_POINT)
                ?: throw IllegalArgumentException("No selected point in args")
            DeliveryPointsPresenter.createForPoint(requireContext(), this, point)
        }
        setHasOptionsMenu(selectMode)
        // Paired with tracker.stop() in onDestroy.
        tracker.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_market_delivery_point_picker, container, false)

        mapView = view.findViewById(R.id.map)
        setupMap(mapView, savedInstanceState)

        recyclerView = view.findViewById(R.id.list)
        adapter = MapWrapper(this::showMarker)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        // Extra top spacing above the first item only
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val offset = Screen.dp(8)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top += offset
                }
            }
        })

        emptyView = view.findViewById<DefaultEmptyView>(R.id.empty).also { it.applyDefaults() }
        errorView = view.findViewById<DefaultErrorView>(R.id.error).also {
            it.resetState()
            // Retry simply asks the presenter to load the points again.
            it.errorButton.setOnClickListener { presenter?.loadPoints() }
        }

        toolbar = view.findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(R.string.on_map_title)
            ToolbarUtils.setNavigationClick(this, this@MarketDeliveryPointPickerFragment) { activity?.onBackPressed() }
            inflateMenu(R.menu.market_menu_delivery_point_picker)
            // The filter item opens the dialog; other items fall through to the fragment's default
            // menu handling.
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.filter -> {
                        showFilterDialog()
                        true
                    }
                    else -> super.onOptionsItemSelected(item)
                }
            }
        }

        bottomSheet = view.findViewById(R.id.bottom_sheet_layout)
        bottomBar = view.findViewById<View>(R.id.button_bar).also { bar ->
            bar.findViewById<View>(R.id.select).setOnClickListener { submitSelection() }
        }
        addressView = view.findViewById(R.id.point)

        listPanel = view.findViewById(R.id.bottom_panel)

        fab = view.findViewById<FloatingActionButton>(R.id.fab).also { fab ->
            fab.setOnClickListener { requestLocationPermission() }
        }

        // The first lambda opens the filter dialog and the second clears the filter by applying
        // null.
        stateController = StateController(view.findViewById<ViewGroup>(R.id.buttons), { showFilterDialog() }) {
            applyFilter(null)
        }

        stateController.setFilter(null)

        // Loading starts before the map is ready, so the list can fill while map updates depend on
        // the subjects being subscribed.
        presenter?.loadPoints()

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // mapView needs the fragment lifecycle forwarded by hand, here and in onPause and
        // onResume.
        mapView.onDestroy()
        tracker.stop()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onBackPressed(): Boolean {
        return when {
            // In select mode with the point sheet open, back returns to the list by rerunning
            // updateList on the saved points; in edit mode or from the list, back goes to the
            // default handling.
            bottomSheet.isVisible() && selectMode -> {
                updateList(points)
                true
            }
            else -> super.onBackPressed()
        }
    }

    private fun setupMap(map: VKMapView, savedInstanceState: Bundle?) {
        // The map must receive onCreate with the saved state before getMapAsync is requested.
        map.onCreate(savedInstanceState)
        map.getMapAsync(object : MapReadyListener {
            override fun onMapReady(map: MapViewBase?) {
                // The callback can arrive after the fragment has detached, when requireActivity
                // below would throw.
                if (activity == null) return
                if (map is MapViewDelegate) {
                    map.setMapStyle(ThemeController.mapStyle())
                    // With gestures off, the camera moves only through cameraSubject.
                    map.setZoomEnabled(false)
                    map.setScrollEnabled(false)
                    // Bottom padding of 264 dp shifts the map's effective center above the bottom
                    // panel.
                    map.setPadding(0, 0, 0, Screen.dp(264))

                    clusterManager = PointClusterManager(requireActivity(), map)
                    val renderer = PointClusterRenderer(requireContext(), map, clusterManager)
                    clusterManager.setRenderer(renderer)
                    // On each camera stop the new target becomes the center, and the list is
                    // re-sorted against it while the list panel is showing.
                    map.setOnCameraIdleListener {
                        val target = map.cameraPosition.target
                        center = MapLatLng(target.lat, target.lng)
                        if (listPanel.isVisible() && points.isNotEmpty()) {
                            updateList(points)
                        }
                        clusterManager.onCameraIdle()
                    }
                    clusterManager.setOnClusterItemClickListener {
                        showMarker(it)
                        true
                    }
                    map.setOnMapCameraListener(clusterManager)
                    // Every new list replaces all cluster items, then reclusters.
                    visiblePointsSubject.subscribe {
                        clusterManager.clearItems()
                        clusterManager.addItems(it)
                        clusterManager.cluster()
                    }
                    cameraSubject.subscribe { event -> map.forwardEvent(event) }
                } else {
                    ToastUtils.show(R.string.error)
                    finish()
                }
            }
        })
        MapsState.setActive(false)
    }

    override fun applyTheme() {
        // The map style is reapplied asynchronously, and the FAB colors are resolved again from
        // the current theme attributes.
        mapView.getMapAsync(object : MapReadyListener {
            override fun onMapReady(map: MapViewBase?) {
                map?.setMapStyle(ThemeController.mapStyle())
            }
        })
        fab.backgroundTintList = ColorStateList.valueOf(ContextUtils.resolveColor(requireContext(), R.attr.modal_card_background))
        fab.imageTintList = ColorStateList.valueOf(ContextUtils.resolveColor(requireContext(), R.attr.icon_secondary))
    }

    override fun onPointsLoaded(list: List<MarkerItem>) {
        updateList(list)
    }

    override fun onMapMoved(lat: Double, lng: Double) {
        // In edit mode, map-moved callbacks are ignored.
        if (selectMode) {
            updateCenter(lat, lng)
        }
    }

    override fun onLoadingState(state: Int) {
        // Only state 0 is handled: the list becomes invisible, the error view with its retry
        // button appears, and the filter item is hidden; other states change nothing.
        if (state == 0) {
            recyclerView.alpha = 0f
            errorView.show()
            setConfirmVisible(false)
        }
    }

    override fun addDisposable(releasable: Releasable?) {
        // Null releasables are skipped; others are released with this fragment's lifecycle.
        if (releasable != null) {
            LifecycleDisposables.bind(releasable, this)
        }
    }

    private fun updateList(list: List<MarkerItem>) {
        points = list
        // The local copy lets the null check smart-cast the mutable field.
        var center = center
        // The first non-empty list sets the center to its average and moves the camera there, e.g.
        // points at (10,20) and (20,40) center at (15,30).
        if (center == null && list.isNotEmpty()) {
            center = averageCenter(list)
            this.center = center
            cameraSubject.onNext(MapCameraUpdates.moveTo(center))
        }
        val filtered = applyPointFilters(list)
        // Without a center, the filtered list keeps its incoming order.
        if (center != null) {
            adapter.setItems(sortByDistance(center, filtered))
        } else {
            adapter.setItems(filtered)
        }
        errorView.hide()
        if (adapter.size() == 0) {
            // Alpha 0 hides the rows while the RecyclerView keeps its place in the layout.
            recyclerView.alpha = 0f
            emptyView.show()
        } else {
            recyclerView.alpha = 1f
            emptyView.hide()
        }

        // The map shows the same filtered set as the list.
        visiblePointsSubject.onNext(filtered)
        val mode = viewMode
        // trackListScreen gets true when viewMode was null (first show) and false when returning
        // from POINT; the panel swap happens only on entering list mode.
        if (mode != ViewMode.LIST) {
            trackListScreen(mode != ViewMode.POINT)
            viewMode = ViewMode.LIST
            listPanel.show()
            bottomSheet.hide()
        }
        // The select button belongs to the point sheet only.
        bottomBar.hide()

        stateController.setFilter(filter)
        setConfirmVisible(true)
    }

    private fun setConfirmVisible(isVisible: Boolean) {
        // Despite its name, this toggles only the filter menu item.
        toolbar.menu.findItem(R.id.filter).isVisible = isVisible
    }

    /**
     * Plain arithmetic mean of the coordinates; callers pass it only non-empty lists, since an
     * empty one would divide by zero.
     */
    private fun averageCenter(points: List<MarkerItem>): MapLatLng {
        var lat = 0.0
        var lng = 0.0
        for (point in points) {
            lat += point.lat
            lng += point.lng
        }
        return MapLatLng(lat / points.size, lng / points.size)
    }

    private fun sortByDistance(center: MapLatLng, points: List<MarkerItem>): List<MarkerItem> {
        // Returns copies carrying the distance rather than changing the inputs; sortedWith is
        // stable, so equal distances keep their filtered order.
        return points.map {
            it.copy(
                distance = DistanceUtils.distanceBetween(center, it.position)
            )
        }.sortedWith(compareBy { it.distance })
    }

    private fun requestLocationPermission() {
        PermissionHelper.requestPermissions(
            requireActivity(),
            PermissionHelper.getLocationPermissions(),
            PermissionHelper.getRequiredLocationPermissions(),
            -1,
            R.string.location_permission_rationale,
            {
                // Runs after the permissions are granted; if location services are off, it opens
                // settings instead of locating.
                if (LocationUtils.isLocationEnabled(requireContext())) {
                    LocationUtils.getLocation(requireContext()).subscribe { location ->
                        addressView.setLocation(location)
                        val latLng = MapLatLng(location.latitude, location.longitude)
                        center = latLng
                        // Only the center and camera change here; the list re-sorts when the
                        // camera-idle listener fires.
                        cameraSubject.onNext(MapCameraUpdates.zoomTo(latLng, 15f))
                    }
                } else {
                    LocationUtils.openLocationSettings(requireActivity())
                }
            }
        )
    }

    /**
     * Does nothing when no marker is selected; else hands the point back and closes.
     */
    private fun submitSelection() {
        selectedMarker?.let { pointMarker ->
            trackPointSelect(pointMarker)
            // The result holds the full point under KEY_SELECTED_POINT, which getPickedPoint reads
            // back.
            val intent = Intent().apply {
                putExtra(KEY_SELECTED_POINT, pointMarker.point)
            }
            finishWithResult(Activity.RESULT_OK, intent)
        }
    }

    private fun applyFilter(filter: DeliveryFilter?) {
        // Null clears every filter; the saved unfiltered points are then run through updateList
        // again.
        this.filter = filter

        stateController.setFilter(filter)
        updateList(points)
    }

    private fun applyPointFilters(list: List<MarkerItem>): List<MarkerItem> {
        val filter = filter
        // With no filter or an empty one, the input list is returned unchanged.
        return if (filter == null || filter.isEmpty()) {
            list
        } else {
            // Each enabled option narrows the lazy sequence further, so the conditions combine
            // with AND.
            var sequence = list.asSequence()
            sequence = sequence.filterIf(filter.kindFilterEnabled) { it.point.address.kind == 4 }
            sequence = sequence.filterIf(filter.onlyFullWeek) {
                val timetable = it.point.address.timetable
                // A point passes only if it has a timetable and hasValidWorkTime accepts it.
                timetable != null && hasValidWorkTime(timetable)
            }
            sequence = sequence.filterIf(filter.excludeFlag) { !it.point.cashOnly }
            // With a metro filter set, points lacking a metro station are dropped too.
            sequence = sequence.filterIf(filter.metro != null) { it.point.address.metro?.id == filter.metro?.id }
            sequence = sequence.filterIf(filter.service != null) {
                val service = filter.service
                service != null && it.point.serviceId == service.id
            }
            sequence.toList()
        }
    }

    /**
     * Applies filterFunc only when predicate is true; otherwise the receiver is returned
     * untouched.
     */
    private fun <T> Sequence<T>.filterIf(
        predicate: Boolean,
        filterFunc: (v: T) -> Boolean
    ): Sequence<T> {
        return if (predicate) {
            filter(filterFunc)
        } else {
            this
        }
    }

    private fun showFilterDialog() {
        val holder = DialogHolder()
        // Stations come from the unfiltered points, de-duplicated by id and sorted by name, so the
        // dialog offers every station regardless of the active filter.
        val metroStations = points.asSequence()
            .mapNotNull { it.metro }
            .distinctBy { it.id }
            .sortedWith(compareBy { it.name })
            .toList()
        val view = ContextUtils.inflater(requireContext()).inflate(R.layout.market_menu_delivery_point_filter, null)
        // The binder's callback applies the chosen filter and closes the sheet.
        DeliveryFilterViewBinder(view, filter, metroStations, services) {
            applyFilter(it)
            holder.dismiss()
        }
        // The holder keeps the shown sheet so the callback above can dismiss it.
        holder.show(
            VkBottomSheet.Builder(requireContext())
                .setView(view)
                .setCancelable(true)
                .setDraggable(false)
                .show()
        )
    }

    private fun trackListScreen(isDeep: Boolean) {
        val screen = UiTrackingScreen(MobileOfficialAppsCoreNavStat.EventScreen.MARKET_DELIVERY_POINTS)
        // The list screen is tagged with the group id as its event item.
        screen.setItem(SchemeStat.EventItem(SchemeStat.EventItem.Type.GROUP, groupId.value, null))
        tracker.track(screen, isDeep)
    }

    private fun trackPointScreen(pointMarker: MarkerItem) {
        val screen = UiTrackingScreen(MobileOfficialAppsCoreNavStat.EventScreen.MARKET_DELIVERY_POINT)
        screen.setItem(pointMarker.buildEventItem())
        tracker.track(screen, true)
    }

    private fun trackPointSelect(pointMarker: MarkerItem){
        val item = SchemeStat.TypeMarketItem(SchemeStat.TypeMarketItem.Subtype.SELECT_DELIVERY_POINT)
        val eventItem = pointMarker.buildEventItem()
        // Sent as a click event on the chosen point when the user confirms it.
        val click = SchemeStat.TypeClick.create(eventItem, target = item)
        StatsSender.send(click)
    }

    private fun MarkerItem.buildEventItem(): SchemeStat.EventItem {
        // orderId is 0 in select mode, so the event then carries 0.
        return SchemeStat.EventItem(
            SchemeStat.EventItem.Type.MARKET_ORDER_ITEM,
            orderId.toLong(),
            groupId.value,
            "vk.com/points#" + point.id
        )
    }

    private fun hasValidWorkTime(timings: Timetable): Boolean {
        // all() is true for an empty list, so a timetable with no work times passes.
        return timings.workTimes.all { it != null && it.openTime >= 0 }
    }

    override fun showMarker(marker: MarkerItem) {
        selectedMarker = marker
        cameraSubject.onNext(MapCameraUpdates.zoomTo(MapLatLng(marker.lat, marker.lng), 15f))
        // In edit mode the map is reduced to the single opened marker.
        if (!selectMode) visiblePointsSubject.onNext(listOf(marker))

        // Screen tracking and the panel swap happen only on entering point mode; opening another
        // point while the sheet is up only updates its contents.
        if (viewMode != ViewMode.POINT) {
            trackPointScreen(marker)
            viewMode = ViewMode.POINT
            listPanel.hide()
            bottomSheet.show()
        }
        addressView.setAddress(marker.point.address)
        if (selectMode) {
            // The 68 dp margin leaves room for the select bar beneath the address.
            addressView.setMarginBottom(Screen.dp(68))
            bottomBar.show()
        } else {
            addressView.setMarginBottom(0)
            bottomBar.hide()
        }

        // Hide the sheet first, then bring it back collapsed on the next pass
        BottomSheetBehavior.from(bottomSheet).apply {
            // post defers the collapse until after the hidden state is applied, so the sheet
            // reappears collapsed even if it was already open.
            isHideable = true
            state = BottomSheetBehavior.STATE_HIDDEN
            post {
                isHideable = false
                state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        // Filter chips and the filter item are hidden while a single point is shown.
        stateController.setFilter(null)
        setConfirmVisible(false)
    }

    private fun updateCenter(lat: Double, lng: Double) {
        val latLng = MapLatLng(lat, lng)
        center = latLng
        // Zoom 10 is wider than the 15 used when a marker or the device location is shown.
        cameraSubject.onNext(MapCameraUpdates.zoomTo(latLng, 10f))
    }

    /**
     * The constructor is private, so arguments are built only through Factory, which always sets a
     * mode.
     */
    class Args private constructor(groupId: UserId, orderId: Int) : FragmentBuilder(MarketDeliveryPointPickerFragment::class.java) {

        init {
            args.putParcelable(KEY_GROUP_ID, groupId)
            args.putInt(KEY_ORDER_ID, orderId)
        }

        private fun withServices(cityId: Int, services: List<MarketDeliveryService>): Args {
            args.putInt(KEY_MODE, MODE_SELECT)
            args.putInt(KEY_CITY_ID, cityId)
            // putParcelableArrayList needs an ArrayList, hence the copy.
            args.putParcelableArrayList(KEY_SERVICES, ArrayList(services))
            return this
        }

        private fun withSelectedPoint(point: MarketDeliveryPoint): Args {
            args.putInt(KEY_MODE, MODE_EDIT)
            args.putParcelable(KEY_SELECTED_POINT, point)
            return this
        }

        companion object Factory {
            fun createServicesArgs(groupId: UserId, cityId: Int, services: List<MarketDeliveryService>): Args {
                return Args(groupId, 0).withServices(cityId, services)
            }

            fun createPointArgs(groupId: UserId, point: MarketDeliveryPoint, orderId: Int): Args {
                return Args(groupId, orderId).withSelectedPoint(point)
            }
        }
    }

    companion object {
        private const val KEY_GROUP_ID = "group_id"
        private const val KEY_ORDER_ID = "order_id"
        private const val KEY_CITY_ID = "city_id"
        private const val KEY_SERVICES = "services"
        private const val KEY_MODE = "mode"
        private const val KEY_SELECTED_POINT = "selected_point"
        /**
         * onCreate treats every value other than MODE_SELECT as edit mode.
         */
        private const val MODE_SELECT = 0
        private const val MODE_EDIT = 1

        /**
         * Returns null when the intent has no point, for example after a result not set by
         * submitSelection.
         */
        fun getPickedPoint(data: Intent): MarketDeliveryPoint? {
            return data.getParcelableExtra(KEY_SELECTED_POINT)
        }
    }
}
