/*
 * Robolectric test that opens the categories screen with a MarketBridgeCategory tree built in
 * memory and passed through the builder's intent. The server holds only user 1 for sign-in. The
 * test checks that clicking a category with children swaps the list to those children and puts the
 * category's name in the header. It then checks that onBackPressed restores the parent level and
 * the builder's title.
 */
package com.vk.ecomm.market.impl.categories

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.bridges.MarketBridgeCategory
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The market's category tree, opened through its builder: a category with subcategories opens
 * its level, back returns to the parent level.
 */
@RunWith(RobolectricTestRunner::class)
class MarketCategoriesFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        // The server is seeded with a user only, because the categories come from the intent, not
        // from a request.
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Lays the list out at 1080x1920 and reads the title of each attached child, so the result
     * lists only the rows currently laid out.
     */
    private fun RecyclerView.titles(): List<String> {
        measure(0, 0)
        layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.market_category_title).text.toString() }
    }

    @Test
    fun categoryOpensItsLevelAndBackReturns() {
        // Root 0 "Market" has Clothes (1), whose children are Shirts (11) and Shoes (12), and
        // Books (2), which has none. The first screen lists the root's children under the
        // builder's title.
        val tree = MarketBridgeCategory(
            0, "Market", null,
            listOf(
                MarketBridgeCategory(1, "Clothes", null, listOf(MarketBridgeCategory(11, "Shirts"), MarketBridgeCategory(12, "Shoes"))),
                MarketBridgeCategory(2, "Books"),
            ),
        )
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            MarketCategoriesFragment.Builder("Categories", tree).createIntent(app),
        ).setup()
        // Runs queued main-thread work so the list has its adapter data before views are read.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = controller!!.get().navigationDelegate.getCurrentFragment() as MarketCategoriesFragment
        val view = fragment.requireView()
        val list = view.findViewById<RecyclerView>(R.id.market_categories_recycler)
        val title = view.findViewById<TextView>(R.id.market_categories_title)
        assertEquals(listOf("Clothes", "Books"), list.titles())

        // Clothes is the first child and has subcategories, so clicking it opens a new level
        // instead of finishing.
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Shirts", "Shoes"), list.titles())
        assertEquals("Clothes", title.text.toString())

        // true means the fragment handled back itself by stepping up one level, rather than
        // leaving the screen.
        assertTrue(fragment.onBackPressed())
        assertEquals(listOf("Clothes", "Books"), list.titles())
        assertEquals("Categories", title.text.toString())
    }
}
