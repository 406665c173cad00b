/*
 * Checks two parts of the older catalog's tab pager. First, a page built by CatalogFragment.create
 * shows the view that its catalog returns for its block. Second, TabbedVh asks its presenter to
 * reload when the retry button is clicked, and on a connectivity broadcast only while its state is
 * ERROR. Each test starts an ApiServer from SEED, points ApiRequest.host at it, and closes it
 * afterwards. LinksCatalog tags each container view with its block's link titles, so a test can
 * read which block a page was built for. Presenter records attach calls and counts reloads.
 */
package com.vk.catalog.core.containers

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.CatalogFragment
import com.vk.catalog.core.CatalogFragmentTest
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockLinks
import com.vk.catalog.core.mvp.tabs.TabsPresenter
import com.vk.catalog.core.mvp.tabs.TabsView
import com.vk.catalog.core.ui.view.CatalogLoadingAndErrorView
import com.vk.catalog.core.util.StateHolder
import com.vk.core.serialize.Serializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

/**
 * The older catalog's tab pager: its pages are CatalogFragment.create pages of a section's blocks,
 * and the pager reloads its tabs on retry and when the network is back after an error.
 */
@RunWith(RobolectricTestRunner::class)
class TabbedVhTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        // Catalog requests now reach this server, so the section loaded in the first test comes
        // from SEED's catalog_sections and catalog_blocks.
        ApiRequest.host = server.url()
    }

    @After
    fun tearDown() {
        server.close()
    }

    /** The section catalog of CatalogFragmentTest, whose block views list the block's links. */
    class LinksCatalog(private val base: Catalog = CatalogFragmentTest.SectionCatalog()) : Catalog by base {
        /**
         * Ignores containerType, viewType and unified. Only block is used, and it must be a
         * non-null BlockLinks or the cast throws.
         */
        override fun createContainer(containerType: Block.DataType, viewType: Block.ViewType, unified: Boolean, block: Block?) =
            object : ContainerDelegate.ContainerCallbacks {
                override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                    RecyclerView(inflater.context).also { it.tag = (block as BlockLinks).links.joinToString { l -> l.title } }
                override fun destroy() {}
            }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<LinksCatalog> {
                override fun createFromSerializer(s: Serializer) = LinksCatalog()
                override fun newArray(size: Int) = arrayOfNulls<LinksCatalog>(size)
            }
        }
    }

    /**
     * Fake presenter that keeps each view passed to attach and counts reload calls, so the test
     * can count the reloads TabbedVh triggers.
     */
    private class Presenter : TabsPresenter {
        val attached = ArrayList<TabsView>()
        var reloads = 0
        override fun attach(view: TabsView) { attached.add(view) }
        override fun reload() { reloads++ }
    }

    @Test
    fun aPageOfTheTabsShowsTheViewItsCatalogGivesForItsBlock() {
        val catalog = LinksCatalog()
        // Reads the music_links section from the server. Its first block is the "top" links block
        // with two links.
        val section = catalog.loadBlockList(Block.newCatalog(), "music_links").executeSync()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Adding the page with commitNow and then idling the main looper lets its view be created,
        // which runs the container callbacks above.
        val page = CatalogFragment.create(catalog, section.blocks[0])
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Top chart, Rising artists", page.requireView().tag)
        page.onReselected() // the page's list goes back to its top; nothing fails with no items
    }

    @Test
    fun thePagerReloadsOnRetryAndOnTheNetworkComingBackOnlyAfterAnError() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val root = LayoutInflater.from(activity).inflate(R.layout.catalog_fragment, null)
        val presenter = Presenter()
        // Starts in LOADING. The test moves it with setState to show which states make a
        // connection broadcast reload.
        val states = StateHolder(TabbedVhState.LOADING)
        // presenter and stateHolder are set before bind, and bind attaches this view to the
        // presenter, as the next asserts check.
        val vh = TabbedVh().also { it.presenter = presenter; it.stateHolder = states }
        val heard = ArrayList<TabbedVhState>()
        vh.bind(root)
        // The listener is added after bind, so heard only collects later changes; the starting
        // LOADING is not in it.
        vh.addStateListener { heard.add(it) }
        assertEquals(1, presenter.attached.size)
        assertSame(vh, presenter.attached[0])

        val errorView = root.findViewById<CatalogLoadingAndErrorView>(R.id.loading_and_error_view)
        // Error mode shows the retry button. Clicking it reloads once even though the held state
        // is still LOADING.
        errorView.setErrorMode("offline")
        errorView.findViewById<View>(R.id.retry).performClick()
        assertEquals(1, presenter.reloads)

        // Sends a broadcast reporting a connection, then idles the main looper so the receiver
        // runs before the next assert.
        fun networkBack() {
            activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Baseline, so the checks below count only reloads caused by broadcasts.
        val afterRetry = presenter.reloads
        networkBack() // still loading: no reload
        assertEquals(afterRetry, presenter.reloads)
        // In ERROR, a connection broadcast reloads exactly once, giving afterRetry + 1.
        states.setState(TabbedVhState.ERROR)
        networkBack()
        assertEquals(afterRetry + 1, presenter.reloads)
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(afterRetry + 1, presenter.reloads) // no connection: no reload
        // Back in CONTENT the broadcast is ignored again, so only ERROR, and neither LOADING nor
        // CONTENT, leads to a reload.
        states.setState(TabbedVhState.CONTENT)
        networkBack()
        assertEquals(afterRetry + 1, presenter.reloads)
        // Only ERROR and CONTENT reached the listener, in the order they were set.
        assertEquals(listOf(TabbedVhState.ERROR, TabbedVhState.CONTENT), heard)

        // After unbind, the ERROR state and connection below would otherwise reload, as they did
        // above.
        vh.unbind()
        vh.unbind() // a second unbind is safe
        states.setState(TabbedVhState.ERROR)
        networkBack()
        assertEquals(afterRetry + 1, presenter.reloads) // unbound: the receiver is gone
    }

    companion object {
        /**
         * One user, the music_links section and its single links block. The two link titles are
         * what the first test reads back from the view tag.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "catalog_sections": [{"id": "music_links", "title": "Music links"}],
            "catalog_blocks": [
                {"id": "top", "title": "Top", "data_type": "links", "section": "music_links", "links": [
                    {"title": "Top chart", "url": "https://vk.com/top_chart", "image": []},
                    {"title": "Rising artists", "url": "https://vk.com/rising", "image": []}]}
            ]
        }"""
    }
}
