/*
 * The view drives this presenter: onViewReady draws the place, and the my-location button goes
 * through onStubViewClick. updateMyLocation checks the permission first, then whether location is
 * on, and only then shows the location layer and moves the camera. The permission is read again on
 * every call, so a grant made between calls takes effect without any stored flag.
 */
package common

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.vk.core.util.AppContextHolder
import com.vk.ecomm.classified.product.map.ClassifiedsProductMapData
import com.vk.permission.PermissionHelper

/**
 * Shows the classified's place from [data], with its title, at the place's zoom; the user's own
 * location is shown once the location permission is granted and location is on.
 */
class ClassifiedsProductMapPresenterImpl(
    private val view: ClassifiedsProductMapView,
    private val data: ClassifiedsProductMapData?
) : ClassifiedsProductMapPresenter {

    /**
     * Read from the holder on every access instead of being kept by the presenter.
     */
    private val context: Context get() = AppContextHolder.context

    override fun onViewReady() {
        view.showTitle(data?.title)
        // The title is shown even without data, as null; the map needs the place, so nothing more
        // is drawn without data.
        data ?: return
        view.showMap(data.zoom.toDouble(), MapPoint(data.latitude.toDouble(), data.longitude.toDouble()))
    }

    override fun onStubViewClick() {
        if (PermissionHelper.hasLocationPermissions(context)) {
            updateMyLocation()
        } else {
            view.requestLocationPermission()
        }
    }

    override fun updateMyLocation() {
        // Reached without the permission, it points the user to settings instead of asking again.
        if (!PermissionHelper.hasLocationPermissions(context)) {
            view.showPermissionSettingsPrompt()
            return
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        if (!manager.isLocationEnabled) {
            view.openLocationSettings()
            return
        }
        view.enableMyLocation()
        // With no cached fix, the location layer is on but the camera stays where it is.
        val location = lastKnownLocation(manager) ?: return
        // The place's own zoom wins; MY_LOCATION_ZOOM (15) is used only when there is no data.
        view.moveCamera(MapPoint(location.latitude, location.longitude), (data?.zoom ?: MY_LOCATION_ZOOM).toFloat())
    }

    /**
     * updateMyLocation checks the permission before calling this; GPS is tried first, then the
     * network provider.
     */
    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(manager: LocationManager): Location? =
        manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

    private companion object {
        const val MY_LOCATION_ZOOM = 15
    }
}
