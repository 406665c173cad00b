/*
 * Wraps the location permission check and request for a screen, and hands out one location fix on
 * the main thread, built on LocationUtils.getLocation.
 */
package com.vk.location

import android.content.Context
import android.location.Location
import com.vk.core.extensions.toActivityOrNull
import com.vk.im.R
import com.vk.permission.PermissionHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/** The location a geo-bound feature needs: its permission, asked from the screen, and a fix. */
object GeoPermissionHelper {
    @JvmStatic
    fun hasLocationPermission(context: Context) = PermissionHelper.hasLocationPermissions(context)

    @JvmStatic
    fun requestLocationPermission(context: Context) {
        // Both trailing lambdas are empty, so this call itself does nothing on either outcome of
        // the request.
        PermissionHelper.requestPermissions(context.toActivityOrNull(), PermissionHelper.getLocationPermissions(),
            R.string.mask_need_geo_location_info_title, R.string.mask_need_geo_location_info, {}, {})
    }

    /**
     * take(1) keeps only the first fix emitted, and delivery then moves to the main thread.
     */
    @JvmStatic
    fun getLocation(context: Context): Observable<Location> = LocationUtils.getLocation(context).take(1).observeOn(AndroidSchedulers.mainThread())
}
