/*
 * Each test seeds its own ApiServer through start, which must run before openPicker so the host
 * and sign-in are in place. openPicker launches MarketPickerFragment via a Navigator intent and
 * polls the feature's view state until loading ends. The tests check that only user 1's goods are
 * listed and that a pick returns RESULT_OK with the Good under "good". They also check the empty
 * message, the error message when requests fail, and that getFeature throws once the activity is
 * destroyed. tearDown destroys any remaining activity, then closes the server.
 */
package com.vk.ecomm.market.picker.presentation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.Good
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer
import xsna.R

/**
 * The goods picker, opened through its navigator from the app's start: it lists the user's goods
 * and hands the picked one back.
 */
@RunWith(RobolectricTestRunner::class)
class MarketPickerFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    private fun start(seed: String) {
        server = ApiServer.start(seed)
        ApiRequest.host = server.url()
        val app = RuntimeEnvironment.getApplication()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Opens the picker, drives the main looper until the load finishes, and returns the fragment.
     */
    private fun openPicker(): MarketPickerFragment {
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            Navigator(MarketPickerFragment::class.java).createIntent(app)
        ).setup()
        val picker = controller!!.get().navigationDelegate.getCurrentFragment() as MarketPickerFragment
        val deadline = System.currentTimeMillis() + 5000
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (picker.getFeature().viewStates().blockingFirst().isLoading && System.currentTimeMillis() < deadline)
        // A final idle lets the view render the last state before assertions.
        shadowOf(Looper.getMainLooper()).idle()
        return picker
    }

    private fun MarketPickerFragment.list(): RecyclerView {
        val list = requireView().findViewById<RecyclerView>(R.id.market_picker_list)
        // Exact 1080x1920 specs plus layout bind the rows so view holders at positions 0 and 1
        // exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun pickerListsTheUsersGoodsAndReturnsThePickedOne() {
        // Goods 7 and 9 belong to user 1 and good 8 to user 2, so two rows are expected: Teapot,
        // then Scarf.
        start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "market": [
                 {"id": 7, "owner_id": 1, "title": "Teapot", "price": {"amount": "90000", "text": "900 ₽"}},
                 {"id": 8, "owner_id": 2, "title": "Not mine", "price": {"amount": "100", "text": "1 ₽"}},
                 {"id": 9, "owner_id": 1, "title": "Scarf", "price": {"amount": "150000", "text": "1 500 ₽"}}
               ]}"""
        )
        val picker = openPicker()

        val list = picker.list()
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Teapot", first.findViewById<TextView>(R.id.market_picker_item_title).text.toString())
        assertEquals("900 ₽", first.findViewById<TextView>(R.id.market_picker_item_price).text.toString())

        // Position 1 is Scarf. The click sets resultCode and resultData on the fragment, and the
        // returned Good carries id 9.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, picker.resultCode)
        val good = picker.resultData!!.getParcelableExtra<Good>("good")!!
        assertEquals(9L, good.id)
        assertEquals("Scarf", good.title)
    }

    @Test
    fun aUserWithoutGoodsSeesTheEmptyMessage() {
        // An empty market gives zero rows, the empty text, and a hidden progress view.
        start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}], "market": []}""")
        val picker = openPicker()

        assertEquals(0, picker.list().adapter!!.itemCount)
        val message = picker.requireView().findViewById<TextView>(R.id.market_picker_message)
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(picker.getString(R.string.market_picker_empty), message.text.toString())
        assertTrue(picker.requireView().findViewById<View>(R.id.progress).visibility != View.VISIBLE)
    }

    @Test
    fun aFailedLoadShowsTheErrorAndTheFeatureEndsWithTheScreen() {
        start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        // Changed after sign-in, so the token is set but the load request cannot reach the seeded
        // server.
        ApiRequest.host = "http://127.0.0.1:1/"
        val picker = openPicker()

        val state = picker.getFeature().viewStates().blockingFirst()
        assertTrue(state.isError)
        val message = picker.requireView().findViewById<TextView>(R.id.market_picker_message)
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(picker.getString(R.string.market_picker_error), message.text.toString())
        // The activity title is the picker title even in the error state.
        assertEquals(picker.getString(R.string.market_picker_title), controller!!.get().title.toString())

        // controller is cleared after destroy so tearDown does not walk the lifecycle again; after
        // that, getFeature throws IllegalStateException.
        controller!!.pause().stop().destroy()
        controller = null
        assertThrows(IllegalStateException::class.java) { picker.getFeature() }
    }
}
