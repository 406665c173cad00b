/*
 * Robolectric tests of the community shop screen MarketFragment, opened by its builder against a
 * seed that extends ClipsScreenRule.SEED with groups, goods, albums, carts and one checkout form.
 * The open helper launches the activity and opens the builder. It then waits until the fragment is
 * shown and a test-specific loaded condition holds, and lays the view out before returning it.
 * From there the tests go through toolbar menu actions, popup windows and the screens these open
 * (cart, quantity sheet, checkout, album editor, album cover), come back and read the shop's rows
 * and menu. Server effects are checked in the rule's store: orders, album counts and each good's
 * album_ids.
 */
package com.syvitix.android.fragments.market

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.GoodAlbum
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.fragments.BaseFragment
import com.vk.market.album.MarketEditAlbumCoverFragment
import com.vk.market.album.MarketEditAlbumGoodsFragment
import com.vk.market.orders.MarketCartFragment
import com.vk.market.orders.checkout.MarketCartCheckoutFragment
import com.vk.market.orders.MarketCartRecycler
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The old shop screen of a community, opened by its Builder; its Cart count after the cart's edits
 * and a placed order, an album page's "Edit goods", and a managed shop's "Add goods".
 */
@RunWith(RobolectricTestRunner::class)
class MarketFragmentTest {
    /**
     * The seed is computed when the rule is built. A shop opened for UserId(-5) is group 5, and
     * its goods and albums have owner_id -5.
     */
    @get:Rule
    val rule = ClipsScreenRule(seed(), signedIn = 1)

    /**
     * Each test passes its own readiness check (an item count, the empty view, the error view),
     * because a loaded shop can look any of these ways.
     */
    private fun open(builder: Navigator, loaded: (MarketFragment) -> Boolean): Pair<ImNavigationDelegateActivity, MarketFragment> {
        val launcher = rule.launch(Intent(RuntimeEnvironment.getApplication(), ImNavigationDelegateActivity::class.java))
        builder.open(launcher)
        rule.settle { rule.shown(launcher) is MarketFragment }
        val fragment = rule.shown(launcher) as MarketFragment
        rule.settle { fragment.view != null && loaded(fragment) }
        ClipsScreenRule.layOut(fragment.requireView())
        return launcher to fragment
    }

    /**
     * Collects the shown row texts of the shop list in order, so a whole section layout can be
     * compared in one list.
     */
    private fun texts(fragment: MarketFragment) = ClipsScreenRule.shownTexts(fragment.recyclerView)

    @Test
    fun theShopShowsTheCommunitysAlbumsAndGoodsInSectionsAndATapOpensAGood() {
        // Group 5 owns three goods.
        val (launcher, fragment) = open(MarketFragment.MarketFragmentBuilder(UserId(-5))) { it.items.size == 3 }
        // The albums come first in seed order, Gadgets (21) and then Kitchen (20), each with its
        // count, then the goods with each price's text.
        assertEquals(
            listOf("Albums  2", "Gadgets", "2", "Kitchen", "1", "Goods  3", "Kettle", "1 500 ₽", "Lamp", "900 ₽", "Radio", "2 000 ₽"),
            texts(fragment),
        )
        assertEquals("Market", fragment.requireToolbar().title)
        val kettle = findText(fragment.recyclerView, "Kettle")!!
        (kettle.parent as View).performClick()
        val opened = shadowOf(launcher).nextStartedActivity
        // The good opens as a link to an external activity, tagged with ref=community.
        assertEquals("https://vk.com/product-5_1?ref=community", opened.dataString)
    }

    @Test
    fun anAlbumShowsOnlyItsGoodsUnderItsTitle() {
        // Album 20 is Kitchen, and only Kettle lists 20 in its album_ids.
        val album = GoodAlbum(20, UserId(-5), "Kitchen", null, 1, 0, 0, false, false)
        val (_, fragment) = open(MarketFragment.MarketFragmentBuilder(album)) { it.items.size == 1 }
        assertEquals(listOf("Kettle", "1 500 ₽"), texts(fragment))
        assertEquals("Kitchen", fragment.requireToolbar().title)
    }

    @Test
    fun anAlbumTheCommunityNoLongerHasIsShownUnavailable() {
        // Group 5 has no album 30, so the screen shows the album as unavailable and no goods.
        val album = GoodAlbum(30, UserId(-5), "Old", null, 0, 0, 0, false, false)
        val (_, fragment) = open(MarketFragment.MarketFragmentBuilder(album)) { it.emptyStateView?.isShown == true }
        assertEquals("This album is unavailable", fragment.emptyTitle!!.text.toString())
    }

    @Test
    fun aShopWithoutGoodsSaysSo() {
        // Group 6 has no goods at all.
        val (_, fragment) = open(MarketFragment.MarketFragmentBuilder(UserId(-6))) { it.emptyView?.isShown == true }
        assertEquals(0, fragment.recyclerView.adapter!!.itemCount)
        assertEquals("There are no goods here yet", fragment.emptyView.findViewById<TextView>(R.id.empty_title).text.toString())
    }

    @Test
    fun aFailedLoadShowsTheErrorAndNoGoods() {
        // The server is closed before the shop opens, so its load fails.
        rule.server.close()
        val (_, fragment) = open(MarketFragment.MarketFragmentBuilder(UserId(-5))) {
            it.requireView().findViewById<View>(R.id.error).isShown
        }
        assertTrue(fragment.items.isEmpty())
        // The progress indicator is hidden once the load has failed.
        assertFalse(fragment.requireView().findViewById<View>(R.id.progress).isShown)
    }

    @Test
    fun aShopWithItsCartOnShowsCartWithTheViewersCountAndOpensTheShopsCartAndOneWithItOffShowsNoCart() {
        // Group 7 does not turn its cart on, so no Cart item is shown, even though user 1 has a
        // Chair in it.
        val (_, chairs) = open(MarketFragment.MarketFragmentBuilder(UserId(-7))) { it.items.size == 1 }
        assertFalse(chairs.requireToolbar().menu.findItem(R.id.menu_cart).isVisible)

        val (launcher, fragment) = open(MarketFragment.MarketFragmentBuilder(UserId(-5))) { it.items.size == 3 }
        val cart = fragment.requireToolbar().menu.findItem(R.id.menu_cart)
        assertTrue(cart.isVisible)
        // User 1 holds Kettle 2 and Lamp 1 in group 5's cart, 3 in all. Radio belongs to user 2
        // and is not counted.
        assertEquals("Cart (3)", cart.title.toString())
        fragment.requireToolbar().menu.performIdentifierAction(R.id.menu_cart, 0)
        rule.settle { rule.shown(launcher) is MarketCartFragment }
        val list = rule.shown(launcher)!!.requireView().findViewById<MarketCartRecycler>(R.id.recycler).recyclerView
        rule.settle { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Kettle", "Lamp"), ClipsScreenRule.rowTexts(list, R.id.title))

        // the kettle's quantity goes 2 -> 4 and the lamp leaves: back, the shop counts 4
        list.itemAnimator = null
        list.getChildAt(0).findViewById<View>(R.id.quantity).performClick()
        rule.settle { launcher.supportFragmentManager.fragments.any { it is ModalBottomSheet } }
        val sheet = launcher.supportFragmentManager.fragments.filterIsInstance<ModalBottomSheet>().single()
        // Picks the fourth option of the quantity sheet. The wait below confirms that Kettle now
        // reads 4 pcs.
        ClipsScreenRule.layOut(sheet.dialog!!.findViewById<RecyclerView>(R.id.list)).getChildAt(3).performClick()
        rule.settle { ClipsScreenRule.rowTexts(list, R.id.quantity).firstOrNull() == "4 pcs." }
        ClipsScreenRule.layOut(list).getChildAt(1).findViewById<View>(R.id.remove).performClick()
        rule.settle { list.adapter?.itemCount == 1 }
        // Back on the shop, the count is 4 Kettle with Lamp gone.
        launcher.onBackPressed()
        rule.settle { rule.shown(launcher) === fragment }
        assertEquals("Cart (4)", fragment.requireToolbar().menu.findItem(R.id.menu_cart).title.toString())

        // an order placed from the cart's checkout empties it: back, the shop shows plain Cart
        fragment.requireToolbar().menu.performIdentifierAction(R.id.menu_cart, 0)
        rule.settle { (rule.shown(launcher) as? MarketCartFragment)?.view?.findViewById<View>(R.id.checkout_button)?.isShown == true }
        rule.shown(launcher)!!.requireView().findViewById<View>(R.id.checkout_button).performClick()
        // The checkout screen renders group 5's seeded form, whose only action is "Place order".
        // The test waits until that button exists.
        rule.settle { rule.shown(launcher) is MarketCartCheckoutFragment && placeOrder(rule.shown(launcher)!!) != null }
        placeOrder(rule.shown(launcher)!!)!!.performClick()
        // The test waits both for the order in the store and for the shop's cartQuantity to reach
        // 0, so the shop has seen the emptied cart before it is shown again.
        rule.settle { rule.server.store().has("market_orders") && fragment.cartQuantity == 0 }
        // Two backs leave checkout and then the cart. Each settle lets the pending work run.
        repeat(2) { launcher.onBackPressed(); rule.settle { true } }
        rule.settle { rule.shown(launcher) === fragment }
        assertEquals(1, rule.server.store().all("market_orders").size)
        // With nothing in it, the item reads plain "Cart" with no count.
        assertEquals("Cart", fragment.requireToolbar().menu.findItem(R.id.menu_cart).title.toString())
    }

    /**
     * Returns null until the checkout view exists and shows the button.
     */
    private fun placeOrder(checkout: BaseFragment): View? = checkout.view?.let { findText(it, "Place order") }

    @Test
    fun editGoodsOnAnAlbumPageTicksAndUnticksGoodsOfThatAlbumAndShowsItSaved() {
        val (launcher, shop) = open(MarketFragment.MarketFragmentBuilder(UserId(-5))) { it.items.size == 3 }
        (findText(shop.recyclerView, "Gadgets")!!.parent as View).performClick()
        rule.settle { (rule.shown(launcher) as? MarketFragment)?.let { it !== shop && it.items.size == 2 } == true }
        val album = rule.shown(launcher) as MarketFragment
        ClipsScreenRule.layOut(album.requireView())
        album.requireToolbar().menu.performIdentifierAction(R.id.menu_more, 0)
        // The menu opens a popup window, taken from the application shadow as the latest one
        // shown.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as android.view.ViewGroup
        findText(popup, "Edit goods")!!.performClick()
        // The editor lists every good of the community as a checkbox, three in all.
        rule.settle { (rule.shown(launcher) as? MarketEditAlbumGoodsFragment)?.view?.findViewById<LinearLayout>(R.id.goods_list)?.childCount == 3 }
        val editor = rule.shown(launcher) as MarketEditAlbumGoodsFragment
        val boxes = editor.requireView().findViewById<LinearLayout>(R.id.goods_list).let { l -> (0 until l.childCount).map { l.getChildAt(it) as CheckBox } }
        // Kettle is not in Gadgets, while Lamp and Radio are.
        assertEquals(listOf(false, true, true), boxes.map { it.isChecked })
        // This adds Kettle to Gadgets and takes Radio out.
        boxes[0].isChecked = true
        boxes[2].isChecked = false
        editor.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_save, 0)

        // After saving, the album page is shown again and reloaded with Kettle and Lamp.
        rule.settle { rule.shown(launcher) === album && texts(album) == listOf("Kettle", "1 500 ₽", "Lamp", "900 ₽") }
        assertEquals(listOf("Kettle", "1 500 ₽", "Lamp", "900 ₽"), texts(album))
        assertEquals("Album saved", ShadowToast.getTextOfLatestToast())
        val store = rule.server.store()
        // The count stays 2: one good was added and one was taken out.
        assertEquals(listOf(2), store.all("market_albums").filter { it.optString("title") == "Gadgets" }.map { it.optInt("count") })
        // Album 21 is appended after Kettle's existing 20.
        assertEquals("[20,21]", store.byId("market", 1)!!.getJSONArray("album_ids").toString())
        // Radio's only album was 21, so its list is now empty.
        assertEquals("[]", store.byId("market", 3)!!.getJSONArray("album_ids").toString())
    }

    @Test
    fun addGoodsOnAManagedShopOpensItsPopupWhoseCreateAlbumMakesANewAlbum() {
        val (launcher, shop) = open(MarketFragment.MarketFragmentBuilder(UserId(-5))) { it.items.size == 3 }
        // A managed shop's add menu opens a popup with "Add goods" and "Create album". Group 5
        // lists user 1 in admin_ids.
        shop.requireToolbar().menu.performIdentifierAction(R.id.menu_add, 0)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as android.view.ViewGroup
        assertTrue(findText(popup, "Add goods") != null)
        findText(popup, "Create album")!!.performClick()
        rule.settle { (rule.shown(launcher) as? MarketEditAlbumCoverFragment)?.view != null }
        val cover = rule.shown(launcher)!!.requireView()
        cover.findViewById<EditText>(R.id.title_input).setText("Summer")
        // Saving the cover leads straight on to choosing the new album's goods.
        cover.findViewById<View>(R.id.save_button).performClick()
        rule.settle { (rule.shown(launcher) as? MarketEditAlbumGoodsFragment)?.view?.findViewById<LinearLayout>(R.id.goods_list)?.childCount == 3 }
        val goods = rule.shown(launcher)!!.requireView()
        (goods.findViewById<LinearLayout>(R.id.goods_list).getChildAt(2) as CheckBox).isChecked = true
        goods.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_save, 0)

        rule.settle { rule.server.store().all("market_albums").any { it.optString("title") == "Summer" && it.optInt("count") == 1 } }
        val album = rule.server.store().all("market_albums").single { it.optString("title") == "Summer" }
        assertEquals(1, album.optInt("count"))
        // Radio keeps album 21, and the new album's id is appended after it.
        assertEquals("[21,${album.getLong("id")}]", rule.server.store().byId("market", 3)!!.getJSONArray("album_ids").toString())
    }

    /**
     * Searches depth-first and returns the first TextView whose text matches exactly, or null when
     * none does.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    private companion object {
        /**
         * The expected shop strings match each good's text field, for example "1 500 ₽" for
         * Kettle.
         */
        fun good(id: Int, owner: Int, title: String, amount: Int, text: String, albums: String) =
            JSONObject("""{"id": $id, "owner_id": $owner, "title": "$title", "price": {"amount": $amount, "text": "$text", "currency": {"id": 643, "name": "RUB"}}, "album_ids": $albums}""")

        /**
         * Group 5 enables the cart and lists user 1 as an admin. Groups 6 and 7 do neither. The
         * cart rows mix users 1 and 2, so the shop must count only the viewer's own rows.
         */
        fun seed(): String = JSONObject(ClipsScreenRule.SEED)
            .put("groups", JSONArray()
                .put(JSONObject("""{"id": 5, "name": "Home goods", "is_market_cart_enabled": true, "admin_ids": [1]}"""))
                .put(JSONObject("""{"id": 6, "name": "Empty shop"}"""))
                .put(JSONObject("""{"id": 7, "name": "Chairs"}""")))
            .put("market", JSONArray()
                .put(good(1, -5, "Kettle", 150000, "1 500 ₽", "[20]"))
                .put(good(2, -5, "Lamp", 90000, "900 ₽", "[21]"))
                .put(good(3, -5, "Radio", 200000, "2 000 ₽", "[21]"))
                .put(good(4, -7, "Chair", 300000, "3 000 ₽", "[]")))
            .put("market_albums", JSONArray()
                .put(JSONObject("""{"id": 21, "owner_id": -5, "title": "Gadgets", "count": 2}"""))
                .put(JSONObject("""{"id": 20, "owner_id": -5, "title": "Kitchen", "count": 1}""")))
            .put("market_cart", JSONArray()
                .put(JSONObject("""{"id": 1, "owner_id": -5, "user_id": 1, "title": "Kettle", "quantity": 2}"""))
                .put(JSONObject("""{"id": 2, "owner_id": -5, "user_id": 1, "title": "Lamp", "quantity": 1}"""))
                .put(JSONObject("""{"id": 3, "owner_id": -5, "user_id": 2, "title": "Radio", "quantity": 4}"""))
                .put(JSONObject("""{"id": 4, "owner_id": -7, "user_id": 1, "title": "Chair", "quantity": 1}""")))
            .put("market_checkouts", JSONArray().put(JSONObject("""{"owner_id": -5, "form": [], "actions": [{"type": "do_order", "text": "Place order"}]}""")))
            .toString()
    }
}
