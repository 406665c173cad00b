/*
 * Reads the device location from the system LocationManager over the GPS and network providers:
 * cached last fixes are tried first, and failing that one listener is registered on every enabled
 * provider and the stream ends after its first update. The listener is removed on that update or
 * when the subscriber disposes.
 */
package com.vk.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import io.reactivex.Observable

/** The device's location, as its location service gives it. */
object LocationUtils {

    private val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)

    private fun manager(context: Context) = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val manager = manager(context)
        // Location counts as on only when the system switch is on and at least one of the two
        // providers is enabled.
        return manager.isLocationEnabled && providers.any { manager.isProviderEnabled(it) }
    }

    /**
     * The freshest last known fix of the enabled providers; without one, the first fix they report.
     * The caller holds the location permission.
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getLocation(context: Context): Observable<Location> = Observable.create<Location> { emitter ->
        val manager = manager(context)
        val enabled = providers.filter { manager.isProviderEnabled(it) }
        // Picks the cached fix with the largest time; a GPS fix at time 1000 and a network fix at
        // 2000 yield the network fix.
        val last = enabled.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (last != null) {
            emitter.onNext(last)
            emitter.onComplete()
            return@create
        }
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                manager.removeUpdates(this)
                emitter.onNext(location)
                emitter.onComplete()
            }
        }
        // removeUpdates drops the listener from every provider it was registered on, so disposing
        // ends all pending requests at once.
        emitter.setCancellable { manager.removeUpdates(listener) }
        // With no provider enabled, nothing is requested and the observable neither emits nor
        // completes.
        enabled.forEach { manager.requestLocationUpdates(it, 0L, 0f, listener, Looper.getMainLooper()) }
    }.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
}
