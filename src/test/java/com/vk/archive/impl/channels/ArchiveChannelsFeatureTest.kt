/*
 * Tests ArchiveChannelsFeature with a hand-driven ChannelsSource and a recording interactor. The
 * factory hands back the one ScriptedSource and remembers the filter it was asked for. This lets
 * the test push states into the feature and count refresh and destroy calls. Wishes go in through
 * accept, and results are read from state and from the news and actions streams. Each stream is
 * subscribed with test() before the wishes that should produce its values.
 */
package com.vk.archive.impl.channels

import com.vk.channels.api.ChannelFilter
import com.vk.im.engine.models.ProfilesInfo
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import xsna.ArchiveChannelsInteractor
import xsna.ChannelsSource
import xsna.ChannelsSourceConfig
import xsna.ChannelsSourceFactory

class ArchiveChannelsFeatureTest {

    /** A channels list the test drives by hand; it counts what the feature asks of it. */
    private class ScriptedSource : ChannelsSource {
        /**
         * PublishSubject passes on only what is pushed after a subscriber arrives, so the test
         * pushes states only after the feature exists.
         */
        val states = PublishSubject.create<ChannelsSource.State>()
        var refreshes = 0
        var destroyed = false
        override fun observe(): Observable<ChannelsSource.State> = states
        override fun refresh() {
            refreshes++
        }
        override fun destroy() {
            destroyed = true
        }
    }

    /**
     * available is what isAvailable returns; dismiss calls are counted and removed ids recorded so
     * the tests can check each one was reached.
     */
    private class Interactor(var available: Boolean) : ArchiveChannelsInteractor {
        var dismissed = 0
        val removed = mutableListOf<Long>()
        override fun isAvailable() = available
        override fun dismiss() {
            dismissed++
        }
        override fun removeChannel(channelId: Long) {
            removed += channelId
        }
    }

    private val source = ScriptedSource()
    private var askedFilter: ChannelFilter? = null
    /**
     * Returns the same source on every call and ignores both configs it is given.
     */
    private val factory = object : ChannelsSourceFactory {
        override fun create(filter: ChannelFilter, config: ChannelsSourceConfig, config2: ChannelsSourceConfig): ChannelsSource {
            askedFilter = filter
            return source
        }
    }

    /**
     * Defaults: the archive is available, hasPlaceholder is true and autoLoad is false; the second
     * config differs from the first only by pageSize 50.
     */
    private fun feature(interactor: Interactor = Interactor(true), hasPlaceholder: Boolean = true, autoLoad: Boolean = false) =
        ArchiveChannelsFeature(factory, interactor, ChannelsSourceConfig(), ChannelsSourceConfig(pageSize = 50), hasPlaceholder, autoLoad)

    /**
     * Builds a loaded state in which channel n has title "Channel n", photo "photon" and post
     * "post n"; the post becomes the item's subtitle.
     */
    private fun loaded(vararg ids: Long) = ChannelsSource.State(
        items = ids.map { ChannelsSource.Channel(it, "Channel $it", "photo$it", "post $it") },
        posts = emptyMap(),
        profilesInfo = ProfilesInfo(),
        isInitialLoad = false,
        isLoaded = true
    )

    @Test
    fun archivedChannelsReplaceTheEmptyItemOnceLoaded() {
        val feature = feature()
        val news = feature.observeNews().test()
        assertEquals(ChannelFilter.ARCHIVED, askedFilter)
        // Before any state arrives, the list holds only the Empty item, and the source was
        // requested with the ARCHIVED filter.
        assertEquals(listOf<ArchiveChannelItem>(ArchiveChannelItem.Empty), feature.state.items)

        source.states.onNext(loaded(1, 2))

        // The load replaces Empty with one Channel per id, in order, and the news stream holds
        // only ShowEmpty.
        assertEquals(listOf(1L, 2L), feature.state.items.map { (it as ArchiveChannelItem.Channel).id })
        assertEquals("post 2", (feature.state.items[1] as ArchiveChannelItem.Channel).subtitle)
        assertEquals(listOf<ArchiveChannelsNews>(ArchiveChannelsNews.ShowEmpty), news.values())
    }

    @Test
    fun selectionTogglesAndIsTold() {
        val feature = feature()
        val news = feature.observeNews().test()
        source.states.onNext(loaded(1, 2))

        // Toggling the same id twice first selects it, which marks its item, then clears it; each
        // step adds its own news after the earlier ShowEmpty.
        feature.accept(ArchiveChannelsWish.ToggleSelection(2))
        assertEquals(setOf(2L), feature.state.selectedIds)
        assertTrue((feature.state.items[1] as ArchiveChannelItem.Channel).selected)

        feature.accept(ArchiveChannelsWish.ToggleSelection(2))
        assertEquals(emptySet<Long>(), feature.state.selectedIds)
        assertEquals(
            listOf(ArchiveChannelsNews.ShowEmpty, ArchiveChannelsNews.ChannelSelected(2), ArchiveChannelsNews.ChannelDeselected(2)),
            news.values()
        )
    }

    @Test
    fun withAutoLoadARefreshWaitsForTheFirstLoad() {
        val feature = feature(autoLoad = true)

        // With autoLoad on, a Refresh before any Load leaves the source untouched; the count
        // reaches 2 only after Load and the later Refresh.
        feature.accept(ArchiveChannelsWish.Refresh)
        assertEquals(0, source.refreshes)
        feature.accept(ArchiveChannelsWish.Load)
        feature.accept(ArchiveChannelsWish.Refresh)
        assertEquals(2, source.refreshes)
    }

    @Test
    fun withoutAutoLoadEveryRefreshLoads() {
        val feature = feature(autoLoad = false)

        // Without autoLoad, a lone Refresh calls refresh on the source once.
        feature.accept(ArchiveChannelsWish.Refresh)
        assertEquals(1, source.refreshes)
    }

    @Test
    fun anUnavailableArchiveShowsAPlaceholderUntilDismissed() {
        val interactor = Interactor(available = false)
        // With the interactor reporting unavailable, a Placeholder heads the list even though
        // hasPlaceholder is false; Dismiss removes it and calls the interactor's dismiss once.
        val feature = feature(interactor, hasPlaceholder = false)
        source.states.onNext(loaded(1))
        assertEquals(ArchiveChannelItem.Placeholder, feature.state.items.first())

        feature.accept(ArchiveChannelsWish.Dismiss)

        assertTrue(feature.state.items.none { it is ArchiveChannelItem.Placeholder })
        assertEquals(1, interactor.dismissed)
    }

    @Test
    fun openingRemovingAndClosingReachTheirTargets() {
        val interactor = Interactor(true)
        val feature = feature(interactor)
        val actions = feature.observeActions().test()

        // OpenChannel comes out on the actions stream, RemoveChannel reaches the interactor
        // without producing an action, and dispose destroys the source.
        feature.accept(ArchiveChannelsWish.OpenChannel(7))
        feature.accept(ArchiveChannelsWish.RemoveChannel(8))
        feature.dispose()

        assertEquals(listOf<ArchiveChannelsAction>(ArchiveChannelsAction.OpenChannel(7)), actions.values())
        assertEquals(listOf(8L), interactor.removed)
        assertTrue(source.destroyed)
    }
}
