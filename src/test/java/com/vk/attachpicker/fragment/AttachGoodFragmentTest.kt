/*
 * Checks the goods picker against an ApiServer seeded with two market goods and no saved goods.
 * The wiring is done by hand. setUp starts the server, points ApiRequest at it and signs user 1
 * in. open builds the activity and stores its controller, and tearDown takes that activity down
 * before it closes the server. settle pumps the main looper until a condition holds, and picker
 * and list dig the GoodsPickerView and a page's list out of the fragment's view.
 */
package com.vk.attachpicker.fragment

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.Good
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.market.picker.GoodsPickerView
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/**
 * Attach a good: the picker opened through its builder lists the market's goods from the stand-in
 * and returns the tapped one as its result.
 */
@RunWith(RobolectricTestRunner::class)
class AttachGoodFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Null until open runs, so tearDown skips the lifecycle calls when a test fails before it
     * opens anything.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "market": [
                 {"id": 7, "owner_id": -5, "title": "Teapot", "price": {"amount": "90000", "text": "900 ₽"}},
                 {"id": 9, "owner_id": 1, "title": "Scarf", "price": {"amount": "150000", "text": "1 500 ₽"}}
               ],
               "fave_products": []}"""
        )
        ApiRequest.host = server.url()
        // The token the store issues for user 1 signs that user in, and the listeners are then
        // told that sign-in succeeded.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun open(builder: AttachGoodFragment.Builder): ImNavigationDelegateActivity {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, builder.createIntent(app))
        controller = c
        // setup() runs create, start and resume; one settle round then drains the work posted to
        // the main looper.
        return c.setup().get().also { settle { true } }
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms between checks. On
     * timeout it returns without an error, and the assertions that follow report the failure.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    private fun ImNavigationDelegateActivity.current(): BaseFragment? = navigationDelegate.getCurrentFragment()

    private fun picker(fragment: BaseFragment): GoodsPickerView =
        (fragment.requireView() as ViewGroup).let { root -> (0 until root.childCount).map { root.getChildAt(it) }.first { it is GoodsPickerView } } as GoodsPickerView

    private fun list(picker: GoodsPickerView, position: Int): RecyclerView? =
        picker.findViewById<ViewPager>(R.id.goods_picker_view_pager).getChildAt(position)?.findViewById(R.id.goods_picker_page_list)

    @Test
    fun aTappedGoodIsReturnedAsTheResult() {
        val activity = open(AttachGoodFragment.Builder())
        val fragment = activity.current()
        assertTrue(fragment is AttachGoodFragment)
        val picker = picker(fragment!!)
        // The shared layout's extra parts give way to the picker.
        assertNull(fragment.requireView().findViewById(R.id.attach_picker_extra_content))
        settle { (list(picker, 0)?.adapter?.itemCount ?: 0) > 0 }
        val market = list(picker, 0)!!
        // An exact 1080 by 1920 measure and layout makes the list bind its rows, so position 0 has
        // a view holder.
        market.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        market.layout(0, 0, 1080, 1920)
        val first = market.findViewHolderForAdapterPosition(0)!!.itemView
        // Teapot, id 7, is the first good in the seed's market list.
        assertEquals("Teapot", first.findViewById<TextView>(R.id.goods_picker_item_title).text.toString())

        first.performClick()
        // The fragment records RESULT_OK and the tapped good under "good". The activity finishes
        // after that, which is why the test waits for it.
        assertEquals(Activity.RESULT_OK, fragment.resultCode)
        assertEquals(7L, fragment.resultData!!.getParcelableExtra<Good>("good")!!.id)
        settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withServicesOpensTheOwnGoodsTab() {
        val activity = open(AttachGoodFragment.Builder().withServices())
        val picker = picker(activity.current()!!)
        // With withServices the picker opens on page 1 instead of its default page.
        assertEquals(1, picker.findViewById<ViewPager>(R.id.goods_picker_view_pager).currentItem)
    }

    @Test
    fun noSavedGoodsOpenTheMarketForAResult() {
        val activity = open(AttachGoodFragment.Builder())
        val picker = picker(activity.current()!!)
        // Tab 2 shows saved goods; the seed's fave_products is empty, so that page shows its
        // message.
        picker.selectTab(2)
        val pager = picker.findViewById<ViewPager>(R.id.goods_picker_view_pager)
        // Looks across every pager child for a visible message instead of picking a child by its
        // index.
        fun message() = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<View>(R.id.goods_picker_page_message) }
            .firstOrNull { it.visibility == View.VISIBLE }
        settle { message() != null }
        message()!!.performClick()

        val started = shadowOf(activity).nextStartedActivityForResult
        // The message opens the market for a result, with request code 1000 and a VIEW intent.
        assertEquals(1000, started.requestCode)
        assertEquals(android.content.Intent.ACTION_VIEW, started.intent.action)
    }
}
