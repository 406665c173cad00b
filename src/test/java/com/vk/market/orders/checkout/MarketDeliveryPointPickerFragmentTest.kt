/*
 * Drives the delivery point picker as a real screen: an activity is built from the Args intent,
 * against an ApiServer seeded with four delivery points, after user 1 signs in. Each test opens
 * the picker and polls the main looper until the state it needs appears, such as a filled list, a
 * visible error or the point sheet, and then asserts. The helpers lay the list out at a fixed
 * 1080x1920 so rows get view holders, wait for the map engine to arrive asynchronously, and drive
 * the filter sheet through the latest dialog. The activity controller is kept so tearDown can end
 * the activity before the server closes.
 */
package com.vk.market.orders.checkout

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.dto.market.cart.MarketDeliveryPoint
import com.vk.dto.market.cart.MarketDeliveryService
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.lists.DefaultErrorView
import com.vk.maps.VKMapView
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.ApiServer
import xsna.MapApi
import xsna.MapReadyListener
import xsna.MapWrapper

/**
 * The checkout's delivery point picker, opened through its args from the app's start: a city's
 * points by the chosen services (market.getDeliveryPoints) in the list and on the map, a point
 * picked as the result, the filters, and a failed load with its retry.
 */
@RunWith(RobolectricTestRunner::class)
class MarketDeliveryPointPickerFragmentTest {
    /**
     * Started fresh in setUp from SEED for every test and closed in tearDown.
     */
    private lateinit var server: ApiServer
    /**
     * Stays null until open runs, so the safe calls in tearDown skip the activity lifecycle for a
     * test that never opened the screen.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    /**
     * Passed to every createServicesArgs call; the seed's point 4 uses service 12, which is not in
     * this list, so it is expected to be left out.
     */
    private val services = listOf(MarketDeliveryService(10, "Post"), MarketDeliveryService(11, "Lockers"))

    /**
     * The order matters: the server must run before ApiRequest.host points at it, and the token
     * comes from its store for user 1. Sign-in is recorded before the success listeners are told,
     * so they already see user 1.
     */
    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    /**
     * Pauses, stops and destroys the activity first, then closes the server.
     */
    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * setup() moves the activity through create, start and resume, so the fragment and its view
     * exist when the cast runs; any other current fragment fails with ClassCastException. After 5
     * s waitFor returns even if done is still false, so a picker that never reached the state
     * fails in the caller's assertions instead.
     */
    private fun open(args: MarketDeliveryPointPickerFragment.Args, done: (MarketDeliveryPointPickerFragment) -> Boolean): MarketDeliveryPointPickerFragment {
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, args.createIntent(RuntimeEnvironment.getApplication())).setup()
        val picker = controller!!.get().navigationDelegate.getCurrentFragment() as MarketDeliveryPointPickerFragment
        waitFor { done(picker) }
        return picker
    }

    /**
     * Polls every 10 ms and idles the main looper each time, so posted callbacks and responses
     * handed to the main thread get to run. The do-while idles at least once even when done is
     * already true. On timeout it returns quietly rather than throwing.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!done() && System.currentTimeMillis() < deadline)
    }

    /**
     * A RecyclerView binds view holders only after it is measured and laid out, so without this
     * findViewHolderForAdapterPosition returns null. It is laid out again on every call, so the
     * rows follow the adapter's latest contents.
     */
    private fun MarketDeliveryPointPickerFragment.list(): RecyclerView {
        val list = requireView().findViewById<RecyclerView>(R.id.list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Reads the title of every adapter position; the !! throws for a row that is not laid out
     * within the 1920 px height, so this only suits short lists such as the seed's.
     */
    private fun MarketDeliveryPointPickerFragment.titles(): List<String> {
        val list = list()
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.title).text.toString()
        }
    }

    /**
     * getMapAsync can answer later, so this waits until the callback has set the engine; if no
     * callback comes within 5 s, the final !! throws. The cast assumes the map handed over is a
     * MapWrapper.
     */
    private fun MarketDeliveryPointPickerFragment.engine(): MapWrapper {
        var engine: MapWrapper? = null
        requireView().findViewById<VKMapView>(R.id.map).getMapAsync(object : MapReadyListener {
            override fun onMapReady(map: MapApi?) {
                engine = map as MapWrapper
            }
        })
        waitFor { engine != null }
        return engine!!
    }

    /**
     * Opens the filter sheet, takes the most recent dialog as that sheet, ticks one checkbox and
     * applies it, then idles once so the list is refiltered. It never unticks a box, so each call
     * adds to whatever filter is already active.
     */
    private fun MarketDeliveryPointPickerFragment.filter(check: Int) {
        requireView().findViewById<View>(R.id.delivery_filter_open).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<CheckBox>(check).isChecked = true
        sheet.findViewById<View>(R.id.delivery_filter_apply).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Here the 1 passed with the services is the city_id of points 1, 2 and 4, while point 3 has
     * city_id 2.
     */
    @Test
    fun aCitysPointsOfTheChosenServicesAreListedMappedAndOneIsPicked() {
        val picker = open(MarketDeliveryPointPickerFragment.Args.createServicesArgs(UserId(-5), 1, services)) {
            (it.list().adapter?.itemCount ?: 0) > 0
        }

        // Point 3 is of another city, point 4 of a service that was not chosen; the list is sorted
        // from the centre of the points, nearest first.
        assertEquals(listOf("Lockers at Liteyny", "Nevsky 10"), picker.titles())
        // Far out, the two points make one cluster; close in, each has its marker.
        val engine = picker.engine()
        // Markers can show up after the engine itself, so the test waits for them before reading
        // their titles.
        waitFor { engine.markers.isNotEmpty() }
        assertEquals(listOf("2"), engine.markers.map { it.title })

        // Position 0 is the nearest point, "Lockers at Liteyny", which is point 2.
        picker.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = picker.requireView().findViewById<View>(R.id.bottom_sheet_layout)
        assertEquals(View.VISIBLE, sheet.visibility)
        assertEquals(View.GONE, picker.requireView().findViewById<View>(R.id.bottom_panel).visibility)
        // Tapping a point moves the camera to zoom 15, which is close enough for the cluster to
        // split.
        assertEquals(15f, engine.camera!!.zoom)
        // The markers are redrawn for the new zoom, so the test waits until there are two single
        // markers instead of one cluster.
        waitFor { engine.markers.size == 2 }
        assertEquals(setOf("Nevsky 10", "Lockers at Liteyny"), engine.markers.map { it.title }.toSet())
        // Select sets the picked point as the fragment's result; the assertions below read it from
        // resultData.
        picker.requireView().findViewById<View>(R.id.select).performClick()

        assertEquals(Activity.RESULT_OK, picker.resultCode)
        // Point 2's title differs from its street address, so "Liteyny 5" shows that the full
        // address object was returned, not the title.
        val picked = MarketDeliveryPointPickerFragment.getPickedPoint(picker.resultData!!)!!
        assertEquals(2, picked.id)
        assertEquals(11, picked.serviceId)
        assertEquals("Liteyny 5", picked.address.address)

        // Back from the point returns to the list.
        assertEquals(true, picker.onBackPressed())
        // The bottom panel that the point sheet hid is shown again once back has closed the point.
        assertEquals(View.VISIBLE, picker.requireView().findViewById<View>(R.id.bottom_panel).visibility)
    }

    @Test
    fun theFiltersKeepLockersOrCardPointsAndAreCleared() {
        val picker = open(MarketDeliveryPointPickerFragment.Args.createServicesArgs(UserId(-5), 1, services)) {
            (it.list().adapter?.itemCount ?: 0) > 0
        }

        // Of the seed's points, only point 2's address has a kind (4), and it is the only one left
        // under this filter.
        picker.filter(R.id.delivery_filter_kind)
        assertEquals(listOf("Lockers at Liteyny"), picker.titles())
        val clear = picker.requireView().findViewById<View>(R.id.delivery_filter_clear)
        // The clear control is shown only while a filter is active.
        assertEquals(View.VISIBLE, clear.visibility)

        // Clearing brings both of the city's points back and hides the control again.
        clear.performClick()
        assertEquals(2, picker.titles().size)
        assertEquals(View.GONE, clear.visibility)

        // The locker takes cash only.
        picker.filter(R.id.delivery_filter_no_cash_only)
        // Point 2 is marked cash_only, so this filter keeps only point 1.
        assertEquals(listOf("Nevsky 10"), picker.titles())
    }

    @Test
    fun aFailedLoadShowsTheErrorAndTheRetryLoads() {
        // Requests go to port 1 on loopback, where nothing is expected to listen, so the first
        // load fails.
        ApiRequest.host = "http://127.0.0.1:1"
        // view? is used because the wait can run before the fragment's view exists.
        val picker = open(MarketDeliveryPointPickerFragment.Args.createServicesArgs(UserId(-5), 1, services)) {
            it.view?.findViewById<View>(R.id.error)?.visibility == View.VISIBLE
        }
        assertEquals(View.VISIBLE, picker.requireView().findViewById<View>(R.id.error).visibility)
        assertEquals(0, picker.list().adapter!!.itemCount)

        // The host is pointed back at the server before retrying, so the retried request can
        // succeed.
        ApiRequest.host = server.url()
        picker.requireView().findViewById<DefaultErrorView>(R.id.error).errorButton.performClick()
        waitFor { (picker.list().adapter?.itemCount ?: 0) > 0 }

        assertEquals(View.GONE, picker.requireView().findViewById<View>(R.id.error).visibility)
        // The two points are again the city's points of the chosen services, 1 and 2.
        assertEquals(2, picker.titles().size)
    }

    @Test
    fun aGivenPointIsShownAloneWithoutTheSelectBar() {
        // Parses the same JSON as the seed's point 1, so the point on screen matches the server's
        // data.
        val point = MarketDeliveryPoint.getParser().parse(org.json.JSONObject(POINT))
        val picker = open(MarketDeliveryPointPickerFragment.Args.createPointArgs(UserId(-5), point, 7)) {
            it.requireView().findViewById<View>(R.id.bottom_sheet_layout).visibility == View.VISIBLE
        }

        // With a single given point there is nothing to choose, so the select bar stays hidden.
        assertEquals(View.GONE, picker.requireView().findViewById<View>(R.id.button_bar).visibility)
        val engine = picker.engine()
        waitFor { engine.markers.isNotEmpty() }
        assertEquals(listOf("Nevsky 10"), engine.markers.map { it.title })
        // No point was selected, so the fragment has no result data.
        assertNull(picker.resultData)
    }

    private companion object {
        /**
         * Used on its own by the given-point test and also embedded in SEED as point 1.
         */
        const val POINT = """{"id": 1, "service_id": 10, "city_id": 1, "address": {"id": 1, "title": "Nevsky 10", "address": "Nevsky 10", "latitude": 55.75, "longitude": 37.6}}"""

        /**
         * Four points: 1 and 2 are in city 1 with the chosen services 10 and 11; 3 is in city 2; 4
         * is in city 1 but uses service 12. Point 2 is the one with cash_only and an address kind,
         * which the filter test depends on.
         */
        val SEED = """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "market_delivery_points": [
              $POINT,
              {"id": 2, "service_id": 11, "city_id": 1, "cash_only": true,
               "address": {"id": 2, "title": "Lockers at Liteyny", "address": "Liteyny 5", "latitude": 55.76, "longitude": 37.62, "kind": 4}},
              {"id": 3, "service_id": 10, "city_id": 2, "address": {"id": 3, "title": "Tverskaya 1", "address": "Tverskaya 1", "latitude": 55.7, "longitude": 37.5}},
              {"id": 4, "service_id": 12, "city_id": 1, "address": {"id": 4, "title": "Sadovaya 2", "address": "Sadovaya 2", "latitude": 55.75, "longitude": 37.61}}
            ]}"""
    }
}
