package xsna

import android.view.MenuItem
import android.view.View
import com.vk.dto.music.MusicTrack
import com.vk.dto.podcast.PodcastListPage
import com.vk.lists.PaginationHelper

/** The podcast episodes screen as its presenter drives it. */
interface PodcastEpisodesView {
    /** Appends a page of episodes. */
    fun onEpisodesLoaded(items: MutableList<MusicTrack>?)

    /** Shows the podcast the episodes belong to, when its first page comes in. */
    fun onPageLoaded(info: PodcastListPage)

    /** Binds the pages the presenter gives to the screen's list. */
    fun createPaginator(paginatorParams: PaginationHelper.Builder): PaginationHelper

    fun onError(e: Throwable)

    /** Keeps a load of the presenter, to be ended with the screen. */
    fun onCacheEvent(event: CacheEvent)

    fun onClick(v: View?) {
    }

    fun onMenuItemClick(item: MenuItem?): Boolean = false

    /** Lets go of what the screen holds besides its views. */
    fun releaseResources() {
    }
}
