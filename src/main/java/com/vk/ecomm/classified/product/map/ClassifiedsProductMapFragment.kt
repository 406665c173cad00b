/*
 * Shows a product's location on a map inside a fragment that acts as the view half of an MVP pair.
 * onCreate reads the map data from the fragment arguments and hands it to a new presenter.
 * onViewCreated binds the toolbar, map and stub views, then tells the presenter the view is ready.
 * From there the presenter drives the screen through calls such as showMap, moveCamera and the
 * permission and settings prompts, while the fragment reports stub clicks and location refreshes
 * back to it. Camera moves reach the map through mapSubject, which initMap subscribes to once the
 * asynchronous map is available.
 */
package com.vk.ecomm.classified.product.map

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.vk.extensions.onClick
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.util.Screen
import com.vk.log.L
import com.vk.maps.VKMapView
import com.vk.permission.PermissionHelper
import com.vk.core.util.AppContextHolder
import common.ClassifiedsProductMapPresenter
import common.ClassifiedsProductMapPresenterImpl
import common.ClassifiedsProductMapView
import common.DimenUtils
import common.EventStream
import com.vk.navigation.FragmentNavigator
import com.vk.im.R
import common.LocationSettings
import common.MapCameraUpdate
import common.MapCameraUpdates
import common.MapController
import common.MapPoint
import common.MapReadyListener
import common.MapsState
import common.ResourceHelper
import common.ScreenOrientationOwner
import xsna.ToastUtils
import xsna.ToolbarUtils
import common.VKMap
import common.findView

class ClassifiedsProductMapFragment : BaseMvpFragment<ClassifiedsProductMapPresenter>(), ClassifiedsProductMapView, ScreenOrientationOwner {
    lateinit var toolbar: Toolbar
    lateinit var mapView: VKMapView
    lateinit var stubView: View
    /**
     * Used only by showPermissionSettingsPrompt, whose callback opens the app details settings.
     */
    private val permissionRequest = PermissionRequestHelper()

    companion object {
        // This is the zoom that initMap animates to right after showing the location at the
        // presenter's zoom.
        private const val MAP_DEFAULT_ZOOM = 13f
    }

    /**
     * Set when the system location settings are opened, so that the next onResume asks the
     * presenter to refresh the location once and then clears the flag.
     */
    private var reloadOnResume = false

    class FragmentBuilder : FragmentNavigator(ClassifiedsProductMapFragment::class.java) {
        fun withMapData(data: ClassifiedsProductMapData?): FragmentBuilder {
            // The key must match the one onCreate reads back.
            args.putParcelable("classifieds_product_map_data", data)
            return this
        }
    }

    class MyLocationEnabler : MapReadyListener {
        override fun onMapReady(map: MapController?) {
            // A null map is ignored rather than causing a failure.
            map?.setMyLocationEnabled(true)
        }
    }

    override fun getPresenter(): ClassifiedsProductMapPresenter? = presenter

    // -1 leaves the orientation unspecified, 1 locks it to portrait
    override fun getScreenOrientation(): Int = if (Screen.isTablet(requireActivity())) -1 else 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.classifieds_product_map_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findView(R.id.toolbar)
        ToolbarUtils.setNavigationClick(toolbar, this) { activity?.onBackPressed() }
        mapView = view.findView(R.id.map_view)
        stubView = view.findViewById(R.id.stub_view)
        stubView.onClick {
            getPresenter()?.onStubViewClick()
        }
        getPresenter()?.onViewReady()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast yields null when the arguments or the entry are absent, and the presenter
        // is then built with that null.
        val mapData = arguments?.getParcelable<ClassifiedsProductMapData>("classifieds_product_map_data") as? ClassifiedsProductMapData
        setPresenter(ClassifiedsProductMapPresenterImpl(this, mapData))
    }

    override fun setPresenter(presenter: ClassifiedsProductMapPresenter?) {
        this.presenter = presenter
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun showTitle(title: String?) {
        toolbar.setTitle(title)
    }

    override fun enableMyLocation() {
        mapView.getMapAsync(MyLocationEnabler())
    }

    override fun showPermissionSettingsPrompt() {
        permissionRequest.requestPermissions(requireContext(), PermissionHelper.getLocationPermissions()) {
            openAppSettings()
        }
    }

    override fun moveCamera(center: MapPoint, zoom: Float) {
        mapSubject.onNext(MapCameraUpdates.create(center, zoom))
    }

    override fun showMap(zoom: Double, center: MapPoint) {
        initMap(center, zoom, arguments)
    }

    override fun requestLocationPermission() {
        // Uses request code -1, and the lambda asks the presenter to refresh the location.
        PermissionHelper.requestPermissions(requireActivity(), PermissionHelper.getLocationPermissions(), -1, { getPresenter()?.updateMyLocation() })
    }

    override fun openLocationSettings() {
        reloadOnResume = true
        LocationSettings.open(requireContext())
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        if (reloadOnResume) {
            reloadOnResume = false
            getPresenter()?.updateMyLocation()
        }
    }

    private fun initMap(center: MapPoint, zoom: Double, bundle: Bundle?) {
        // The map view's lifecycle starts only here, when the presenter calls showMap, not in
        // onViewCreated.
        mapView.onCreate(bundle)
        mapView.getMapAsync { map ->
            if (activity == null)
                return@getMapAsync

            // Anything other than a VKMap, including null, shows an error toast, logs the value
            // and closes the screen.
            if (map != null && map is VKMap) {
                if (hasLocationPermission()) {
                    map.setMyLocationEnabled(true)
                }
                val vkMap = map
                vkMap.setMapStyle(ResourceHelper.mapStyle)
                vkMap.setCompassEnabled(false)
                vkMap.setZoomGesturesEnabled(true)

                val latitude = center.latitude
                val longitude = center.longitude
                // These are the paddings passed to showLocation: 1 dp at the bottom, with side and
                // top values taken from dimension resources.
                val bottomOfTopPadding = DimenUtils.dpToPx(1)
                val sidePadding = ResourceHelper.getDimensionPixelSize(R.dimen.side_padding)
                val topPadding = ResourceHelper.getDimensionPixelSize(R.dimen.top_padding)

                vkMap.showLocation(
                    zoom,
                    latitude,
                    longitude,
                    sidePadding,
                    topPadding,
                    bottomOfTopPadding
                )

                // The subscription is made only after the first showLocation, and camera updates
                // pushed by moveCamera are animated on this map. For example, showMap(15.0, c)
                // first shows c at zoom 15, then animates to zoom 13.
                mapSubject.subscribe { vkMap.animateCamera(it) }
                moveCamera(center, MAP_DEFAULT_ZOOM)
            } else {
                ToastUtils.show(R.string.classifieds_map_error)
                L.w("map is not instance of VKMap or null: $map")
                finish()
            }
        }
        MapsState.setActive(false)
    }

    /**
     * Checks against the application context, so it does not depend on the fragment being
     * attached.
     */
    private fun hasLocationPermission(): Boolean = PermissionHelper.hasLocationPermissions(AppContextHolder.context)

    private fun openAppSettings() {
        val packageName = requireContext().packageName
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        // Request code 1005 ties this launch to the check in onActivityResult.
        startActivityForResult(intent, 1005)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1005 is the app settings screen opened from openAppSettings()
        if (requestCode == 1005 && hasLocationPermission()) {
            getPresenter()?.updateMyLocation()
        }
    }

    /**
     * Connects moveCamera, which the presenter can call, to the map subscription set up in
     * initMap.
     */
    private val mapSubject: EventStream<MapCameraUpdate> = EventStream.create()
}
