package shared

import android.app.Activity
import android.location.Location
import com.vk.core.util.Optional
import com.vk.location.GeoPermissionHelper
import io.reactivex.Observable

/** The device's place for a post: asked once the app may read it, else none. */
object LocationHelper {
    /** The current place, or an empty value without the location permission ([fromWall]: asked from a wall's posting). */
    @JvmStatic
    fun requestLocation(activity: Activity, fromWall: Boolean): Observable<Optional<Location>> {
        if (!GeoPermissionHelper.hasLocationPermission(activity)) {
            if (fromWall) GeoPermissionHelper.requestLocationPermission(activity)
            return Observable.just(Optional.empty())
        }
        return GeoPermissionHelper.getLocation(activity).map { Optional.of(it) }
    }
}
