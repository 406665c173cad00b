/*
 * Opens the classifieds search through its builder in the test rule's activity against a seeded
 * server, with or without location access. Each test waits for the header row alone, types a
 * query, waits for the adapter's item count to reach the expected total, then reads the non-empty
 * texts of the laid-out list.
 */
package com.vk.search.classifieds

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The classifieds search, opened by its builder in the messenger's activity: the header names
 * where it looks (the device's place when the location may be read, else anywhere), and a query
 * lists the classifieds of that place whose title holds it (classifieds.search).
 */
@RunWith(RobolectricTestRunner::class)
class ClassifiedsSearchFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(): ClassifiedsSearchFragment = rule.open(ClassifiedsSearchFragment.Builder().createIntent(app))

    /**
     * Lays out the fragment's recycler and keeps its non-empty shown texts, one string per row in
     * list order.
     */
    private fun texts(fragment: ClassifiedsSearchFragment) = shownTexts(layOut(fragment.recycler!!.recyclerView)).filter { it.isNotEmpty() }

    @Test
    fun aQueryListsTheClassifiedsNearTheDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Both location permissions granted, GPS on and a fix at 55.75, 37.62, all set before the
        // fragment opens.
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.75; longitude = 37.62; time = 1 })
        val fragment = open()
        waitFor { fragment.getSearchAdapter().itemCount == 1 }
        // The header shows the coordinates to four decimal places.
        assertEquals(listOf("Near you\n55.7500, 37.6200"), texts(fragment))

        fragment.onSearchChanged("bike", false)
        waitFor { fragment.getSearchAdapter().itemCount == 2 }
        // Only City bike, at 55.7, 37.6, is listed; Mountain bike holds the query but lies at
        // 59.9, 30.3, and Sofa does not match.
        assertEquals(listOf("Near you\n55.7500, 37.6200", "City bike\n9000 ₽"), texts(fragment))
    }

    @Test
    fun aRefusedLocationSearchesAnywhere() {
        val fragment = open()
        val activity = rule.activity
        // Without granted permissions the fragment asks for them; the test waits for that request
        // and answers it.
        waitFor { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        // Both permissions denied, so the header falls back to Anywhere.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        waitFor { fragment.getSearchAdapter().itemCount == 1 }

        fragment.onSearchChanged("bike", false)
        waitFor { fragment.getSearchAdapter().itemCount == 3 }
        // Anywhere lists both bikes whatever their place; Sofa is left out by its title.
        assertEquals(listOf("Anywhere", "City bike\n9000 ₽", "Mountain bike\n15000 ₽"), texts(fragment))
    }

    private companion object {
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "classifieds": [
                {"id": 1, "title": "City bike", "price": "9000 ₽", "latitude": 55.7, "longitude": 37.6},
                {"id": 2, "title": "Sofa", "price": "5000 ₽", "latitude": 55.8, "longitude": 37.5},
                {"id": 3, "title": "Mountain bike", "price": "15000 ₽", "latitude": 59.9, "longitude": 30.3}
            ]
        }"""
    }
}
