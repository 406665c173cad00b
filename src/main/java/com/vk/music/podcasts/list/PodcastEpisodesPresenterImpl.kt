/*
 * Drives the episode list through PaginationHelper. onResume builds the paginator once, and it
 * calls reload for offset 0 and loadNext for later offsets, each asking the episodes model for a
 * page in the saved order. onNewData subscribes to every page and hands it to the view. Clicks
 * play through an ObservablePlayerModel around the shared player, and onDestroyView releases the
 * paginator so the next onResume builds a new one.
 */
package com.vk.music.podcasts.list

import com.vk.dto.common.id.UserId
import com.vk.dto.music.MusicTrack
import com.vk.lists.PaginationHelper
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.ObservablePlayerModel
import com.vk.music.player.PlayerModel
import io.reactivex.Observable
import xsna.CacheEvent
import xsna.MusicSettings
import xsna.PodcastEpisodesModel
import xsna.PodcastEpisodesPage
import xsna.PodcastEpisodesView
import xsna.PodcastsModelProvider

/**
 * Loads a podcast's episodes page by page when the screen first shows (podcasts.getEpisodes),
 * hands the podcast and the episodes to the view, and plays an episode among the loaded ones.
 */
class PodcastEpisodesPresenterImpl(
    private val view: PodcastEpisodesView,
    playerModel: PlayerModel,
    musicRepository: PodcastsModelProvider,
    modelProvider: PodcastsModelProvider,
    private val musicSettings: MusicSettings
) : PodcastEpisodesPresenter, PaginationHelper.PagedDataProviderWithOffset<PodcastEpisodesPage> {

    private val player = ObservablePlayerModel(playerModel)
    private val episodesModel: PodcastEpisodesModel = modelProvider.episodesModel()
    /**
     * Read by each page request and by the launch context, so it is set before onResume starts
     * loading.
     */
    private var ownerId: UserId = UserId.DEFAULT
    private var paginator: PaginationHelper? = null

    override fun setOwnerId(ownerId: UserId) {
        this.ownerId = ownerId
    }

    override fun getOwnerId(): UserId = ownerId

    override fun setOrder(order: String) {
        // The order lives in the music settings, and each page request reads it back through
        // getOrder.
        musicSettings.podcastEpisodesOrder = order
    }

    override fun getOrder(): String = musicSettings.podcastEpisodesOrder

    override fun getPlayer(): ObservablePlayerModel = player

    override fun getEpisodesModel(): PodcastEpisodesModel = episodesModel

    /**
     * Built from the owner id, so the episodes of different podcasts get different launch
     * contexts.
     */
    override fun getLaunchContext(): MusicPlaybackLaunchContext = MusicPlaybackLaunchContext("podcast_episodes:${ownerId.value}")

    override fun onTrackClick(track: MusicTrack, fragment: PodcastEpisodesListFragment) {
        val episodes = episodesModel.episodes
        // An episode not among the loaded ones plays alone, since ExoPlayerModel.play rejects a
        // list that doesn't hold the track.
        player.playOrToggle(track, if (track in episodes) episodes else listOf(track), getLaunchContext())
    }

    /** The first time the screen shows, its list starts loading the pages. */
    override fun onResume() {
        if (paginator == null) {
            paginator = view.createPaginator(
                PaginationHelper.createWithOffset(this).setPageSize(PAGE_SIZE).setReloadOnBind(true)
            )
        }
    }

    override fun onDestroyView() {
        paginator?.release()
        // Cleared so that an onResume after the view is recreated builds a fresh paginator.
        paginator = null
    }

    override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<PodcastEpisodesPage> =
        episodesModel.loadPage(ownerId, getOrder(), 0, helper.pageSize)

    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<PodcastEpisodesPage> =
        episodesModel.loadPage(ownerId, getOrder(), offset, helper.pageSize)

    override fun onNewData(observable: Observable<PodcastEpisodesPage>, isReload: Boolean, helper: PaginationHelper) {
        val load = observable.subscribe({ page ->
            helper.setTotalCount(page.count)
            // Only a reload passes the podcast's page info; later pages pass just their episodes.
            if (isReload) view.onPageLoaded(page.page)
            view.onEpisodesLoaded(page.episodes.toMutableList())
        }, view::onError)
        // The page subscription goes to episodesModel.keep, and its result reaches the view as a
        // cache event.
        view.onCacheEvent(CacheEvent(episodesModel.keep(load)))
    }

    private companion object {
        const val PAGE_SIZE = 30
    }
}
