/*
 * Builds the wallet scroller in a themed activity, gives it a formatter that joins amount and
 * currency and a listener that records taps, then feeds it lists of items. setItems keeps one
 * child per element in itemsContainer and reuses the existing children when it is called again.
 * That is why an item view taken earlier shows the later data. The VK Pay element is built from
 * the same widget JSON that the home screen parses, so a missing balance reaches the view as null.
 */
package com.vk.superapp.ui.views

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.api.generated.superApp.dto.SuperAppBadgeInfoDto
import com.vk.im.R
import com.vk.superapp.ui.shimmer.ShimmerFrameLayout
import com.vk.superapp.ui.widgets.SuperAppWidgetVkPay
import com.vk.superapp.ui.widgets.scroll.Element
import com.vk.superapp.ui.widgets.scroll.VkPayElement
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The wallet widget's scroller: the VK Pay item shows the widget's balance, the others their titles
 * and badges, a tap hands the item on, and a balance not yet known shows the shimmer placeholder.
 */
@RunWith(RobolectricTestRunner::class)
class FintechScrollViewTest {

    /**
     * Holds each tap's position and element, in order; JUnit builds a new instance for each test,
     * so the list starts empty every time.
     */
    private val clicks = ArrayList<Pair<Int, Element>>()

    private fun scroller(): FintechScrollView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme is set before the view is built, so the view is created under it.
        activity.setTheme(R.style.VkIm_Theme)
        val view = FintechScrollView(activity, null)
        // With this formatter, a balance of 1500 in RUB reads "1500 RUB".
        view.balanceFormatter = FintechScrollView.BalanceFormatter { amount, currency -> "$amount $currency" }
        view.onItemClickListener = FintechScrollView.OnItemClickListener { position, element -> clicks.add(position to element) }
        activity.setContentView(view)
        return view
    }

    private fun vkPay(payload: String): VkPayElement {
        val widget = SuperAppWidgetVkPay.CREATOR.fromJson(JSONObject("""{"type": "vkpay_slim", "payload": $payload}"""))
        // Only the active flag, balance and currency come from the parsed widget. The other
        // arguments are fixed here, with "VK Pay" as the title and "Balance" as the subtitle, as
        // the assertions show.
        return VkPayElement("hb_vk_pay", "VK Pay", "Balance", null, null, widget.active, widget.balance, widget.currency)
    }

    /**
     * Every child of the container is assumed to be a ViewGroup, and the cast fails otherwise.
     */
    private fun FintechScrollView.item(i: Int): ViewGroup = itemsContainer.getChildAt(i) as ViewGroup

    private fun ViewGroup.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun itemsShowTheirBalanceTitlesAndBadgesAndATapOpensTheItem() {
        val view = scroller()
        // The subtitle is a single space, which counts as blank, and the counter badge holds 150.
        val coupons = Element("hb_coupons", "Coupons", " ", null, SuperAppBadgeInfoDto("counter", 150, null))
        val other = Element("hb_other", "Cashback", "5%", null, SuperAppBadgeInfoDto("text", null, "new"))
        view.setItems(listOf(vkPay("""{"currency": "RUB", "status": "active", "balance": 1500}"""), coupons, other))

        // There is one child per element, in list order.
        assertEquals(3, view.itemsContainer.childCount)
        val pay = view.item(0)
        assertEquals("1500 RUB", pay.text(R.id.title).text.toString())
        assertEquals("Balance", pay.text(R.id.subtitle).text.toString())
        // A known balance keeps the loading placeholder hidden.
        assertEquals(View.GONE, pay.findViewById<View>(R.id.placeholder).visibility)
        // The bundled wallet icon goes into a controller's view in the icon container.
        val icon = pay.findViewById<ViewGroup>(R.id.icon_container)
        assertEquals(View.VISIBLE, icon.visibility)
        assertNotNull((icon.getChildAt(0) as ImageView).drawable)

        // A blank subtitle is hidden and the title takes two lines; the counter is capped.
        val couponsItem = view.item(1)
        assertEquals("Coupons", couponsItem.text(R.id.title).text.toString())
        assertEquals(View.GONE, couponsItem.text(R.id.subtitle).visibility)
        assertEquals(2, couponsItem.text(R.id.title).maxLines)
        // 150 is above the cap, so the counter shows 99+.
        assertEquals("99+", couponsItem.text(R.id.counter_text).text.toString())
        assertEquals(View.GONE, couponsItem.text(R.id.badge_text).visibility)

        // An item with no icon of its own hides the icon; a text badge shows its text.
        val otherItem = view.item(2)
        assertEquals(View.GONE, otherItem.findViewById<View>(R.id.icon_container).visibility)
        assertEquals("new", otherItem.text(R.id.badge_text).text.toString())
        assertEquals(View.GONE, otherItem.text(R.id.counter_text).visibility)

        view.item(1).performClick()
        // The listener gets the position in the list together with the element itself.
        assertEquals(listOf(1 to coupons), clicks)

        // A shorter list drops the surplus items.
        view.setItems(listOf(coupons))
        // The surplus children are removed, and the element that remains is at position 0 again.
        assertEquals(1, view.itemsContainer.childCount)
        view.item(0).performClick()
        assertEquals(0 to coupons, clicks.last())
    }

    @Test
    fun aBalanceNotYetKnownShowsTheShimmerUntilItArrives() {
        val view = scroller()
        // The payload has no balance field, so the widget's balance is null.
        view.setItems(listOf(vkPay("""{"currency": "RUB", "status": "active"}""")))
        val item = view.item(0)
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.placeholder).visibility)
        assertTrue(item.findViewById<ShimmerFrameLayout>(R.id.shimmer).isShimmerStarted)
        assertEquals(View.GONE, item.text(R.id.title).visibility)
        // While the balance is loading, the item takes no taps.
        assertFalse(item.isClickable)

        view.setItems(listOf(vkPay("""{"currency": "RUB", "status": "active", "balance": 20}""")))
        // The same item view, now given a balance, stops the shimmer and takes taps again.
        assertFalse(item.findViewById<ShimmerFrameLayout>(R.id.shimmer).isShimmerStarted)
        assertTrue(item.isClickable)
        assertEquals("20 RUB", item.text(R.id.title).text.toString())
        item.performClick()
        // Only this tap is recorded, since none was tried while the item was loading.
        assertEquals(1, clicks.size)

        // An inactive wallet shows its plain title.
        view.setItems(listOf(vkPay("""{"currency": "RUB", "status": "inactive"}""")))
        // When the wallet is not active, the balance is not shown and the element's own title is.
        assertEquals("VK Pay", item.text(R.id.title).text.toString())
    }
}
