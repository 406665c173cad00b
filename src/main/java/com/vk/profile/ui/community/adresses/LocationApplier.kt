/*
 * Passes each location, together with the map given at construction, to the fragment's
 * onLocationReceived.
 */
package com.vk.profile.ui.community.adresses

import android.location.Location
import xsna.MapWrapper

class LocationApplier(
    private val fragment: CommunityAddressesFragment,
    private val map: MapWrapper
) : (Location) -> Unit {

    override fun invoke(location: Location) {
        fragment.onLocationReceived(map, location)
    }
}
