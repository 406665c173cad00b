/*
 * Opens the community addresses screen in ImNavigationDelegateActivity from its Builder's intent,
 * against an ApiServer seeded with two addresses for community 7 and none for community 8. Tests
 * wait with settle and read the map through the fragment's map: its markers, camera target and
 * my-location flag. The list is read by laying it out by hand with listTitles. Selecting a row or
 * a marker opens the address page and hides the list, and back returns to the list. Location
 * permission is handled two ways: granted up front through the shadow application, or answered
 * through answerLocationRequest after the screen asks.
 */
package com.vk.profile.ui.community.adresses

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.dto.profile.Address
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import stubs.ApiServer
import xsna.LatLng
import java.io.File

/**
 * A community's addresses on the map, opened through the screen's builder as the profile opens
 * it, with the addresses from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommunityAddressesFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Nullable, so tearDown can skip an activity that was never opened. open overwrites it, so
     * only the last activity opened is torn down here.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        // The seed is built per test because it writes a fresh picture file for the group's photo.
        server = ApiServer.start(seed())
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun open(builder: CommunityAddressesFragment.Builder): CommunityAddressesFragment {
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, builder.createIntent(RuntimeEnvironment.getApplication())).setup()
        return find(controller!!.get().supportFragmentManager)!!
    }

    /**
     * Searches depth first, through each fragment's child manager too, since the screen may sit
     * nested inside another fragment. Returns the first match, or null when there is none.
     */
    private fun find(fm: FragmentManager): CommunityAddressesFragment? {
        for (f: Fragment in fm.fragments) {
            if (f is CommunityAddressesFragment) return f
            find(f.childFragmentManager)?.let { return it }
        }
        return null
    }

    /**
     * Polls for up to about 10 s and does not fail on timeout, so callers assert afterwards.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    private fun listTitles(list: RecyclerView): List<String> {
        // The list is measured 1080 wide and at most 1920 tall, then laid out, because a
        // RecyclerView creates its row views only during layout. Without this the child count
        // could be zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    @Test
    fun theAddressesShowOnTheMapAndInTheListAndAPickedOneOpensItsPage() {
        // Only the id matters for selection. Address 12 is "Second shop", seeded at 59.93, 30.31,
        // which is where the camera goes, while these zero coordinates are not used.
        val main = Address(12, "Second shop", null, null, 0.0, 0.0, null, null)
        val fragment = open(CommunityAddressesFragment.Builder(UserId(-7), main, null))
        val root = fragment.requireView()
        val list = root.findViewById<RecyclerView>(R.id.list)
        // Waits both for the list to fill and for the map's camera to be set, since the two arrive
        // separately.
        settle { (list.adapter?.itemCount ?: 0) > 0 && fragment.map?.camera != null }

        assertEquals(listOf("First shop", "Second shop"), listTitles(list))
        val map = fragment.map!!
        // Markers follow the server's order, like the list rows.
        assertEquals(listOf("First shop", "Second shop"), map.markers.map { it.title })
        // the main address is selected first
        assertEquals(LatLng(59.93, 30.31), map.camera!!.target)
        // the markers wear the community's avatar, a 20dp circle
        settle { map.markers.all { it.icon != null } }
        // All markers share one icon width, equal to 20dp, and the transparent corner pixel shows
        // the avatar was cut to a circle.
        assertEquals(listOf(com.vk.core.util.Screen.dp(20)), map.markers.map { it.icon!!.width }.distinct())
        assertEquals(Color.TRANSPARENT, map.markers[0].icon!!.getPixel(0, 0))

        // a tap on the first shop's row opens its page and moves the camera there
        listTitles(list)
        // listTitles is called first only to lay out row views. Row 0 is "First shop", seeded at
        // 55.75, 37.62, which is where the camera must move.
        list.getChildAt(0).performClick()
        settle { map.camera?.target == LatLng(55.75, 37.62) }
        assertEquals(LatLng(55.75, 37.62), map.camera!!.target)
        // While an address page is open the list is gone; the page shows the row's title and, for
        // this address only, its phone.
        assertEquals(View.GONE, list.visibility)
        val page = root.findViewById<View>(R.id.address_view)
        assertTrue(page.isShown)
        assertEquals("First shop", page.findViewById<TextView>(R.id.address_text).text.toString())
        assertEquals("+7 900 000-00-01", page.findViewById<TextView>(R.id.address_phone).text.toString())

        // back closes the page to the list; a marker tap opens the page again
        assertTrue(fragment.onBackPressed())
        // Back was consumed (true) and closed the page, so the list returns.
        settle { list.visibility == View.VISIBLE }
        assertFalse(page.isShown)
        // Marker 1 is "Second shop", so the page and camera switch to it.
        map.clickMarker(map.markers[1])
        settle { page.isShown && map.camera?.target == LatLng(59.93, 30.31) }
        assertEquals("Second shop", page.findViewById<TextView>(R.id.address_text).text.toString())
    }

    @Test
    fun withTheLocationPermissionTheMapShowsTheUserAndThePageTheDistance() {
        val app = RuntimeEnvironment.getApplication()
        // Permissions are granted and a location is simulated before the screen opens, so the map
        // can show the user right away.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.76; longitude = 37.61 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(here)

        // A place is passed as the Builder's third argument, with id 0 and its own coordinates, in
        // place of a main address.
        val place = Address(0, "Hikers' hut", "Lenina 1", null, 55.75, 37.62, null, null)
        val fragment = open(CommunityAddressesFragment.Builder(UserId(-7), null, place))
        settle { fragment.map?.isMyLocationEnabled == true }

        assertTrue(fragment.map!!.isMyLocationEnabled)
        val page = fragment.requireView().findViewById<com.vk.market.orders.checkout.DeliveryPointAddressView>(R.id.address_view)
        settle { page.location != null }
        // a place shows its one address only, with the distance from the user
        assertEquals(here.latitude, page.location.latitude, 0.0)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.list).visibility)
        assertEquals(LatLng(55.75, 37.62), fragment.map!!.camera!!.target)
        // a place's page has no list to go back to
        assertFalse(fragment.onBackPressed())
    }

    /** The app asks for the location permission when the map is there; what it was answered. */
    private fun answerLocationRequest(vararg results: Int) {
        // Waits until the activity has asked, checks that it asked for fine and then coarse
        // location in that order, and delivers the results in the same order.
        val activity = controller!!.get()
        settle { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results)
    }

    @Test
    fun anUnknownCommunityShowsTheErrorAndTheApproximateLocationAloneShowsTheUser() {
        // Community 9 is not in the seed, so loading fails and the error view shows in place of
        // progress.
        val fragment = open(CommunityAddressesFragment.Builder(UserId(-9), null, null))
        val error = fragment.requireView().findViewById<View>(R.id.addresses_error)
        settle { error.isShown && fragment.map != null }
        assertTrue(error.isShown)
        assertFalse(fragment.requireView().findViewById<View>(R.id.progress).isShown)
        // refused: no my-location layer
        answerLocationRequest(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        // Both refused, so the my-location layer stays off.
        assertFalse(fragment.map!!.isMyLocationEnabled)
        // The first activity is taken down before the second opens, because open replaces
        // controller and tearDown sees only the last one.
        controller?.pause()?.stop()?.destroy()

        val empty = open(CommunityAddressesFragment.Builder(UserId(-8), null, null))
        val list = empty.requireView().findViewById<RecyclerView>(R.id.list)
        // Community 8 has no addresses field, so the list is empty, there are no markers and the
        // camera is never set.
        settle { empty.currentPage != null && empty.map != null }
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(empty.map!!.markers.isEmpty())
        assertEquals(null, empty.map!!.camera)
        // the precise location refused, the approximate one granted
        answerLocationRequest(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)
        // Coarse location alone is enough to turn the my-location layer on.
        assertTrue(empty.map!!.isMyLocationEnabled)
    }

    private fun picture(): String {
        // Writes a 200×200 blue PNG to a temp file that is deleted on exit, and returns its file
        // URI for the group's photo_200.
        val file = File.createTempFile("hikers", ".png")
        file.deleteOnExit()
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLUE)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.toURI().toString()
    }

    private fun seed(): String {
        // Two addresses at different coordinates, so camera moves can be told apart. Only the
        // first has a phone.
        val addresses = JSONArray()
            .put(JSONObject().put("id", 11).put("title", "First shop").put("address", "Tverskaya 1")
                .put("latitude", 55.75).put("longitude", 37.62).put("phone", "+7 900 000-00-01"))
            .put(JSONObject().put("id", 12).put("title", "Second shop").put("address", "Nevsky 2")
                .put("latitude", 59.93).put("longitude", 30.31))
        val groups = JSONArray()
            .put(JSONObject().put("id", 7).put("name", "Hikers").put("addresses", addresses).put("photo_200", picture()))
            .put(JSONObject().put("id", 8).put("name", "Readers"))
        val users = JSONArray().put(JSONObject().put("id", 1).put("first_name", "Anna").put("last_name", "Lebedeva")
            .put("login", "anna@example.org").put("password", "anna-pass"))
        return JSONObject().put("users", users).put("groups", groups).toString()
    }
}
