package xsna

import android.os.Bundle
import com.vk.attachpicker.events.EventBus
import com.vk.dto.common.GroupsSuggestions
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.newsfeed.api.data.NewsfeedList
import com.vk.newsfeed.api.requests.NewsfeedGet
import com.vk.newsfeed.contracts.entries.EntriesListView
import com.vk.newsfeed.impl.controllers.NewsfeedController
import com.vk.newsfeed.impl.presenters.PostsPagePresenter
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter

/**
 * A section of the feed: loads the pages of its feed (the feed type and promo feed of its
 * arguments) with newsfeed.get (the next one when the list nears its end) and shows their posts
 * and strips of suggested communities; a refresh starts over from the first page. A strip whose last suggestion is removed leaves the list.
 */
class NewsfeedSectionPresenter(private val view: EntriesListView) :
    PostsPagePresenter<NewsfeedGet.Result>(view) {
    override val adapter = PostsAdapter(REF)
    private var mainFeed = true
    private val entryEvents = EventBus.Listener { event, obj ->
        if (event == NewsfeedController.EVENT_ENTRY_EMPTIED && obj is NewsEntry) adapter.removeEntry(obj)
    }

    var feedType: Int = 0
        private set
    private var promoFeed: NewsfeedList? = null

    /** The main feed is the one of the feed tab; a section is opened over it. */
    fun setMainFeed(mainFeed: Boolean) {
        this.mainFeed = mainFeed
    }

    fun isMainFeed(): Boolean = mainFeed

    override fun onViewCreated(args: Bundle?) {
        feedType = args?.getInt(ArgKeys.FEED_TYPE) ?: 0
        promoFeed = args?.getParcelable("promo_feed")
        args?.getString(ArgKeys.TITLE)?.let { view.setTitle(it) }
        NewsfeedController.getEventBus().addListener(entryEvents)
        start()
    }

    override fun request(reset: Boolean) = NewsfeedGet(if (reset) null else nextFrom, PAGE_SIZE, feedType, promoFeed).toUiObservable()

    override fun entries(page: NewsfeedGet.Result, reset: Boolean) =
        page.entries.filter { it is Post || it is GroupsSuggestions }

    override fun nextFromOf(page: NewsfeedGet.Result) = page.nextFrom?.takeIf { page.entries.isNotEmpty() }

    override fun onDestroy() {
        NewsfeedController.getEventBus().removeListener(entryEvents)
        super.onDestroy()
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val REF = "feed"
    }
}
