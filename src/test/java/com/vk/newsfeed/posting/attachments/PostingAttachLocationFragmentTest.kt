/*
 * Drives the new post's place picker under Robolectric: each test sets the location permission and
 * the shadow location service, opens the fragment through the screen rule, waits with settle, then
 * reads rows or taps. The seed lists the places out of distance order, so the nearest-first order
 * comes from the screen. The cases are the granted path ending in a result for the caller, a
 * denied-then-granted permission, and location turned off.
 */
package com.vk.newsfeed.posting.attachments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.core.view.StaticMapView
import com.vk.dto.common.GeoLocation
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Picking the place of a new post: the places around the user from places.search, nearest first. */
@RunWith(RobolectricTestRunner::class)
class PostingAttachLocationFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private val app = RuntimeEnvironment.getApplication()
    private val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /**
     * Turns location on or off, both overall and for GPS, and feeds a fixed GPS fix at 55.76,
     * 37.61 from which the seed's distances follow. The fix is fed even when off, so the off case
     * differs only in the enabled flags.
     */
    private fun locate(on: Boolean = true) {
        locations.setLocationEnabled(on)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.76; longitude = 37.61; time = 1 })
    }

    private fun open() = rule.open<PostingAttachLocationFragment>(Navigator(PostingAttachLocationFragment::class.java).createIntent(app))

    /**
     * Lays the list out, then turns each child with a title into "title | subtitle". mapNotNull
     * drops children without one, so a row's index can be lower than its child position.
     */
    private fun rows(list: RecyclerView): List<String> {
        layOut(list)
        return (0 until list.childCount).mapNotNull { i ->
            val row = list.getChildAt(i)
            row.findViewById<TextView>(R.id.title)?.let { "${it.text} | ${row.findViewById<TextView>(R.id.subtitle).text}" }
        }
    }

    @Test
    fun thePlacesAroundTheUserComeNearestFirstAndTheTappedOneGoesBackToThePost() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        locate()
        val fragment = open()
        val list = findRecycler(fragment.requireView())
        rule.settle { rows(list).size >= 3 }

        val rows = rows(list)
        assertEquals("Current location", rows[0].substringBefore(" |"))
        // From 55.76, 37.61 the coffee house is 0.001° north, about 111 m. The park is 0.01° north
        // and east, about 1112 m and 626 m, so √(1112² + 626²) ≈ 1276 m, shown as 1.3 km.
        assertEquals(listOf("Coffee house | 111 m · Tverskaya 1", "Park | 1.3 km · Sadovaya 5"), rows.subList(1, 3))
        // The museum is roughly 630 km off, so only the first digit of its distance is pinned.
        assertTrue(rows[3], rows[3].startsWith("Museum | 6"))
        // the map above the list stands at the user's place
        val map = list.getChildAt(0) as StaticMapView
        assertEquals(55.76, map.latitude, 0.0)

        // Child 0 is the map, which yields no titled row, so child 2 is rows[1], the coffee house.
        // The tap finishes the activity with that place.
        list.getChildAt(2).performClick()
        val activity = rule.activity
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val place = shadowOf(activity).resultIntent.getParcelableExtra<GeoLocation>("place")!!
        assertEquals(7, place.id)
        assertEquals("Coffee house", place.title)
    }

    @Test
    fun aRefusedPermissionShowsItsPromptAndAllowingItLoadsThePlaces() {
        locate()
        val fragment = open()
        val activity = rule.activity
        rule.settle { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        // Answers the recorded request as denied for both permissions, so the prompt should
        // replace the list.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        val view = fragment.requireView()
        rule.settle { ClipsScreenRule.shownTexts(view).contains(PROMPT) }
        assertTrue(ClipsScreenRule.shownTexts(view).contains(PROMPT))
        assertFalse(view.findViewById<View>(R.id.list).isShown)

        // The app-level grant comes first so that a permission check after the second answer
        // agrees with the granted result it reports.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val list = findRecycler(view)
        rule.settle { rows(list).size >= 3 }
        assertTrue(view.findViewById<View>(R.id.list).isShown)
        assertFalse(ClipsScreenRule.shownTexts(view).contains(PROMPT))
    }

    @Test
    fun withLocationOffTheScreenSendsToTheSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        locate(on = false)
        val fragment = open()
        val view = fragment.requireView()
        rule.settle { view.findViewById<View>(R.id.attach_location_settings_button).isShown }
        assertTrue(view.findViewById<View>(R.id.attach_location_settings_button).isShown)
        assertFalse(view.findViewById<View>(R.id.list).isShown)

        view.findViewById<View>(R.id.attach_location_settings_button).performClick()
        // Robolectric records the started intent instead of opening the settings.
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(rule.activity).nextStartedActivity.action)
    }

    /**
     * R.id.list is a paginated wrapper: the rows live in its inner RecyclerView, while visibility
     * is checked on the wrapper itself.
     */
    private fun findRecycler(view: View): RecyclerView = view.findViewById<RecyclerPaginatedView>(R.id.list).recyclerView

    private companion object {
        const val PROMPT = "Allow access to your location to find places nearby"
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "places": [
                {"id": 9, "title": "Park", "latitude": 55.77, "longitude": 37.62, "address": "Sadovaya 5"},
                {"id": 7, "title": "Coffee house", "latitude": 55.761, "longitude": 37.61, "address": "Tverskaya 1", "checkins": 4},
                {"id": 8, "title": "Museum", "latitude": 59.93, "longitude": 30.31, "address": "Nevsky 2"}
            ]
        }"""
    }
}
