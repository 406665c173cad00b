/*
 * Handles the ready map. It stores the map on the fragment, sets it up and notifies the location
 * controller, then requests location permissions, passing a LocationPermissionGranted that acts on
 * the same map once they are granted.
 */
package com.vk.profile.ui.community.adresses

import androidx.fragment.app.FragmentActivity
import com.vk.im.R
import com.vk.metrics.eventtracking.EventTracker
import com.vk.permission.PermissionHelper
import xsna.MapApi
import xsna.MapReadyListener
import xsna.MapWrapper

class MapReadyCallback(
    private val fragment: CommunityAddressesFragment,
    private val activity: FragmentActivity
) : MapReadyListener {

    override fun onMapReady(map: MapApi?) {
        // A null map or a map of any other type is logged as an exception and the method returns,
        // so the fragment's map field is not touched.
        if (map !is MapWrapper) {
            EventTracker.instance.logException(
                IllegalStateException(
                    "map is not instance of VKMap or null: $map"
                )
            )
            return
        }
        // Order here: the map is stored first, then set up, then the controller is told it is
        // attached, and only then are permissions requested.
        fragment.map = map
        fragment.setupMap(map)
        fragment.locationController().onMapAttached()
        with(PermissionHelper) {
            requestPermissions(
                activity,
                getLocationPermissions(),
                getRequiredLocationPermissions(),
                R.string.location_permission_title,
                R.string.location_permission_message,
                LocationPermissionGranted(
                    map,
                    fragment
                )
            )
        }
    }
}
