package common

/**
 * The map of a classified's place: the screen shows the place and the user's own location.
 */
interface ClassifiedsProductMapView {
    fun getPresenter(): ClassifiedsProductMapPresenter?

    fun setPresenter(presenter: ClassifiedsProductMapPresenter?)

    fun showTitle(title: String?)

    fun showMap(zoom: Double, center: MapPoint)

    fun moveCamera(center: MapPoint, zoom: Float)

    fun enableMyLocation()

    fun requestLocationPermission()

    fun showPermissionSettingsPrompt()

    fun openLocationSettings()
}

interface ClassifiedsProductMapPresenter {
    fun onViewReady()

    /** The my-location button. */
    fun onStubViewClick()

    /** Shows the user's location and moves the camera to it, asking first for what it needs. */
    fun updateMyLocation()
}
