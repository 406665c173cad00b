package com.vk.clips.viewer.impl.feed.controller

import android.os.Looper
import com.vk.api.base.ApiRequest
import com.vk.clips.external.nps.api.condition.ExternalNpsCondition
import com.vk.clips.internal.nps.api.InternalNpsStateHolder
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.helper.ClipFeedHelper
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.ClipFeedArgs
import shared.ClipFeedCache
import shared.ClipFeedItemFilter
import shared.ClipFeedItemsMapper
import shared.ClipFeedListSelector
import shared.ClipFeedPager
import shared.ClipFeedRepository
import shared.ClipFeedTabInteractor
import shared.FeedLoader
import shared.FeedLoaderArg
import stubs.ApiServer

/**
 * The clips feed list controller loads its tab's clips page by page from the API stand-in and
 * hands them to the list; an API error shows the error state.
 */
@RunWith(RobolectricTestRunner::class)
class ClipFeedListControllerTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
    }

    @After
    fun tearDown() {
        server.close()
    }

    /**
     * Keeps only what the tests assert: the last list given to setItems (it replaces the list and
     * ignores clear), the error flag and the page and completion counts. The other calls do
     * nothing, except that the scrollToPosition overload with a callback runs it at once.
     */
    private class Selector : ClipFeedListSelector {
        var items: List<ClipFeedItem> = emptyList()
        var pagesLoaded = 0
        var error = false
        var completed = 0
        override fun setItems(items: List<ClipFeedItem>, clear: Boolean, isTopCache: Boolean) { this.items = items }
        override fun scrollToPosition(position: Int) = Unit
        override fun scrollToPosition(position: Int, then: () -> Unit) = then()
        override fun notifyItemChanged(position: Int) = Unit
        override fun currentPosition() = 0
        override fun visibleItems(): Collection<ClipFeedItem> = emptyList()
        override fun refreshVisible() = Unit
        override fun setTitle(title: String) = Unit
        override fun openUrl(url: String) = Unit
        override fun showLoading() = Unit
        override fun showReloading() = Unit
        override fun showError(show: Boolean) { error = show }
        override fun showEmpty() = Unit
        override fun setLoaded(loaded: Boolean) = Unit
        override fun onPageLoaded() { pagesLoaded++ }
        override fun onLoadCompleted() { completed++ }
    }

    /**
     * Each call builds fresh shared collaborators; the helper's callbacks do nothing, and the NPS
     * holder's Observable.never() never emits.
     */
    private fun controller(tab: ClipFeedTab, selector: Selector) = ClipFeedListController(
        ClipFeedArgs(tab),
        selector,
        ClipFeedCache(),
        FeedLoaderArg(),
        ClipFeedRepository(),
        FeedLoader(),
        ClipFeedTabInteractor(),
        object : ClipFeedHelper {
            override fun onExternalNpsShown(condition: ExternalNpsCondition) = Unit
            override fun onClipUpdated(clip: ClipFeedItem.Clip) = Unit
        },
        ClipFeedItemFilter(),
        ClipFeedItemsMapper(),
        InternalNpsStateHolder { Observable.never() },
    )

    /**
     * Polls for up to ten seconds, idling the main looper between 20 ms sleeps, then idles once
     * more. It does not fail on timeout; the assertion after it does.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun topTabLoadsClipsPageByPageUntilTheEnd() {
        val selector = Selector()
        val controller = controller(ClipFeedTab.TopVideo, selector)

        controller.loadAllSources()
        // Twelve clips at ten a page make two pages; the first runs from id 12 down to 3 because
        // clip 12 has the latest date, 1012.
        waitFor { selector.completed >= 1 }
        // shortVideo.getTopVideos gives 10 a page, newest first.
        assertEquals((12 downTo 3).map { "-5_$it" }, selector.items.map { it.id() })
        assertFalse(selector.error)

        controller.loadAllSources()
        waitFor { selector.completed >= 2 }
        // setItems receives the whole list, so after the second page the selector holds all
        // twelve, ending with ids 2 and 1.
        assertEquals((12 downTo 1).map { "-5_$it" }, selector.items.map { it.id() })

        // The last page had no next_from: the list is complete, another call loads nothing.
        controller.loadAllSources()
        // Idles once instead of waiting, since no completion is expected; completed staying at 2
        // shows that nothing was reported.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, selector.completed)
        assertEquals(12, controller.currentItems().size)
        controller.onDestroy()
    }

    @Test
    fun apiErrorShowsTheErrorState() {
        val selector = Selector()
        // shortVideo.getHashtagVideos is not answered by the stand-in: an API error.
        val controller = controller(ClipFeedTab.Hashtag("cats"), selector)

        controller.loadAllSources()
        waitFor { selector.error }
        assertTrue(selector.error)
        assertTrue(selector.items.isEmpty())
        controller.onDestroy()
    }

    @Test
    fun aPageOfShownClipsEndsTheListButReloadsASearch() {
        val shown = listOf<ClipFeedItem>(ClipFeedItem.Clip(com.vk.dto.common.VideoFile(org.json.JSONObject("{\"id\": 1, \"owner_id\": -5}"))))
        val feed = ClipFeedPager(isSearch = false).apply { addIds(listOf("-5_1")) }
        val search = ClipFeedPager(isSearch = true).apply { addIds(listOf("-5_1")) }

        // Both pagers already know "-5_1", the only id in shown: a non-search pager ends the list
        // on such a page, a search pager asks for a reload, and an empty page ends either.
        assertTrue(feed.filterLoaded(shown) { it.id() } is ClipFeedPager.Result.End)
        assertTrue(search.filterLoaded(shown) { it.id() } is ClipFeedPager.Result.Reload)
        assertTrue(search.filterLoaded(emptyList()) { it.id() } is ClipFeedPager.Result.End)
        // After a reset the same clips are new again.
        search.reset()
        // After reset the pager no longer knows "-5_1", so the same page comes back as Items
        // holding the list passed in.
        assertEquals(shown, (search.filterLoaded(shown) { it.id() } as ClipFeedPager.Result.Items).items())
    }

    companion object {
        /**
         * Ids 1 to 12 with dates 1001 to 1012, so newest first runs from id 12 down.
         */
        private val SEED = """{"clips": [${(1..12).joinToString(",") { """{"id": $it, "owner_id": -5, "title": "clip $it", "date": ${1000 + it}}""" }}]}"""
    }
}
