/*
 * Moves the map camera to a location when one is present, and leaves the camera as it is when the
 * Optional is empty.
 */
package com.vk.profile.ui.community.adresses

import android.location.Location
import com.vk.core.util.Optional
import xsna.CameraUpdates
import xsna.LatLng
import xsna.MapWrapper

class MoveCameraToLocation(
    private val map: MapWrapper
) : (Optional<Location>) -> Unit {

    override fun invoke(optional: Optional<Location>) {
        optional.orNull()?.let(fun(location: Location) {
            // The camera is centred on the location's latitude and longitude at a fixed zoom of
            // 13.
            map.moveCamera(
                CameraUpdates.instance.newLatLngZoom(
                    LatLng(
                        location.latitude,
                        location.longitude
                    ),
                    13f
                )
            )
        })
    }
}
