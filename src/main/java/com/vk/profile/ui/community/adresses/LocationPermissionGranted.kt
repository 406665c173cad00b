/*
 * Runs after location permission is granted. It casts the map to MapWrapper to enable the
 * my-location layer, then notifies the fragment's location controller.
 */
package com.vk.profile.ui.community.adresses

import xsna.MapApi
import xsna.MapWrapper

class LocationPermissionGranted(
    private val map: MapApi,
    private val fragment: CommunityAddressesFragment
) : () -> Unit {

    override fun invoke() {
        (map as MapWrapper).setMyLocationEnabled(
            true
        )
        fragment.locationController().onLocationPermissionGranted()
    }
}
