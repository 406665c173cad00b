/*
 * Opens the services menu in a full activity against a local API server and follows the
 * application-wide view pool that the menu's list shares. The pool fills with item views while the
 * main looper idles. It is emptied when the activity is destroyed and refills with views made in
 * the next activity. setUp signs user 1 in before each test, and tearDown destroys any activity
 * still open before it stops the server.
 */
package com.vk.superapp.ui.uniwidgets.recycler.prefetch

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.menu.SearchMenuFragment
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import menuitems.MenuItemWrapper
import menuitems.SectionTitleItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
 * The services menu's list takes its views from the app's pool, which makes them ahead while the main thread
 * idles, drops them with the activity and makes them again in the next one.
 */
@RunWith(RobolectricTestRunner::class)
class MenuViewPoolTest {
    private lateinit var server: ApiServer
    /**
     * This is set to null once a test has destroyed the activity itself, so tearDown does not
     * destroy it a second time.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        // The token is taken from the server's store for user 1, the one user seeded above.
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
     * Polls for up to 10 seconds, idling the main looper between 20 ms sleeps so that posted work
     * runs. On timeout it returns quietly, so the assertion after each call is what fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun open(): SearchMenuFragment {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, Navigator(SearchMenuFragment::class.java).createIntent(app))
        controller = c
        val activity = c.setup().get()
        var current: BaseFragment? = null
        // The current fragment is read inside the poll because navigation shows it only after the
        // looper has run.
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is SearchMenuFragment }
        return current as SearchMenuFragment
    }

    @Test
    fun theMenuListUsesThePoolThatFillsWhileIdleAndAgainInTheNextActivity() {
        val list = open().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val pool = SearchMenuFragment.viewPool(app).recycledViewPool
        assertSame(pool, list.recycledViewPool)
        // When this menu's pool is full, it holds 12 item views and 2 section-title views.
        waitFor { pool.getRecycledViewCount(MenuItemWrapper.TYPE) == 12 }
        assertEquals(12, pool.getRecycledViewCount(MenuItemWrapper.TYPE))
        assertEquals(2, pool.getRecycledViewCount(SectionTitleItem.TYPE))

        controller!!.pause().stop().destroy()
        controller = null
        // Destroying the activity drops its views from the pool, even though the pool belongs to
        // the application.
        assertEquals(0, pool.getRecycledViewCount(MenuItemWrapper.TYPE))

        val next = open().requireActivity()
        waitFor { pool.getRecycledViewCount(SectionTitleItem.TYPE) == 2 }
        // The refilled view was inflated with the new activity as its context, not with the
        // destroyed one.
        assertSame(next, pool.getRecycledView(SectionTitleItem.TYPE)!!.itemView.context)
    }
}
