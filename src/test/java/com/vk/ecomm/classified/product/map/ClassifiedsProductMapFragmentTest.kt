/*
 * Opens the product map screen with a fixed ClassifiedsProductMapData and checks the map it sets
 * up and the button that moves the camera to the user. The engine helper waits for the map view's
 * async callback and unwraps the engine behind it; the assertions read that engine's markers,
 * camera, padding and flags. Location is driven through Robolectric's shadows: permissions are
 * granted or requested, the location manager is switched on or off and fed a fix, and a pause and
 * resume of the activity stands for the user returning from the system settings.
 */
package com.vk.ecomm.classified.product.map

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.vk.clips.ClipsScreenRule
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.maps.VKMapView
import common.MapWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.LatLng
import xsna.MapWrapper as MapEngine

/**
 * A classified's place on the map, opened through the screen's builder as the classified opens it.
 */
@RunWith(RobolectricTestRunner::class)
class ClassifiedsProductMapFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)

    private val app get() = RuntimeEnvironment.getApplication()
    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun open(): ClassifiedsProductMapFragment {
        val data = ClassifiedsProductMapData("Road bike", "12 000", "Nevsky, 1", 11, 59.5f, 30.25f)
        val builder = ClassifiedsProductMapFragment.FragmentBuilder().withMapData(data)
        return rule.open(builder.createIntent(app))
    }

    /**
     * The callback sets engine later, so settle waits until it is set before the non-null
     * assertion returns it.
     */
    private fun engine(mapView: VKMapView): MapEngine {
        var engine: MapEngine? = null
        mapView.getMapAsync { engine = (it as MapWrapper).handle.engine }
        rule.settle { engine != null }
        return engine!!
    }

    /**
     * A fix away from the product's place, so a camera centred on it shows that the user was
     * located.
     */
    private fun here() = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 59.75
        longitude = 30.5
    }

    @Test
    fun thePlaceShowsOnTheMapAndTheButtonShowsTheUser() {
        val fragment = open()
        val root = fragment.requireView()
        assertEquals("Road bike", root.findViewById<Toolbar>(R.id.toolbar).title)
        val map = engine(fragment.mapView)
        // The camera is expected at zoom 13 on the place, not at the data's zoom of 11; the wait
        // ends once it gets there.
        rule.settle { map.camera?.zoom == 13f }

        // 59.5f and 30.25f are exact binary fractions, so widening them to double gives exactly
        // 59.5 and 30.25 and the LatLng comparison holds.
        assertEquals(listOf(LatLng(59.5, 30.25)), map.markers.map { it.position })
        assertEquals(LatLng(59.5, 30.25), map.camera!!.target)
        assertEquals(13f, map.camera!!.zoom)
        val side = app.resources.getDimensionPixelSize(R.dimen.side_padding)
        // Padding is expected as side, top, side and one dp, with the side value in both
        // horizontal entries.
        assertEquals(listOf(side, app.resources.getDimensionPixelSize(R.dimen.top_padding), side, Screen.dp(1)), map.padding.toList())
        assertFalse(map.isCompassEnabled)
        assertTrue(map.isZoomGesturesEnabled)
        assertFalse(map.isMyLocationEnabled)

        // Granting both permissions beforehand lets the button click go straight to locating, with
        // no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).simulateLocation(here())
        root.findViewById<View>(R.id.stub_view).performClick()
        rule.settle { map.camera?.target == LatLng(59.75, 30.5) }

        assertTrue(map.isMyLocationEnabled)
        assertEquals(LatLng(59.75, 30.5), map.camera!!.target)
        // After moving to the user, the camera is expected at zoom 11.
        assertEquals(11f, map.camera!!.zoom)
    }

    @Test
    fun theUserIsAskedForThePermissionAndThenToTurnLocationOn() {
        val fragment = open()
        val map = engine(fragment.mapView)
        // Location is off and no permission has been granted yet, so the click must first request
        // permissions.
        shadowOf(locationManager).setLocationEnabled(false)

        fragment.requireView().findViewById<View>(R.id.stub_view).performClick()
        val activity = rule.activity
        rule.settle { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // Robolectric does not deliver permission results on its own, so the test grants them and
        // hands the result to the activity itself.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        rule.settle { shadowOf(activity).peekNextStartedActivity() != null }

        // location is off: the system settings open, and the map waits for the user's return
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertFalse(map.isMyLocationEnabled)

        // With location on and a fix in place, pausing and resuming the activity makes the map
        // turn on my location and move to the user.
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).simulateLocation(here())
        rule.controller.pause().resume()
        rule.settle { map.isMyLocationEnabled }
        assertEquals(LatLng(59.75, 30.5), map.camera!!.target)
    }
}
