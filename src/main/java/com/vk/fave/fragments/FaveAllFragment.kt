/*
 * A fragment that chains header, pages, entries and empty-state adapters into one FaveAllAdapter
 * and feeds loaded FaveAllData chunks to its presenter as NewsEntry items. onDataLoaded filters
 * and converts each chunk, and the presenter adds the entries. An adapter observer recomputes the
 * empty-state row whenever rows are inserted or removed. Paginated-view state callbacks post the
 * load state on the app event bus. Page add and remove events rewrite the first list held by
 * pagesAdapter.
 */
package com.vk.fave.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.dto.attachments.ArticleAttachment
import com.vk.dto.common.Good
import com.vk.fave.entities.FaveTag
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.fave.FaveEmptyViews
import com.vk.fave.FaveLoadState
import com.vk.fave.entities.FavePage
import com.vk.fave.entities.FaveSource
import com.vk.fave.fragments.adapters.FaveHeaderAdapter
import com.vk.fave.views.FaveAllEmptyState
import com.vk.lists.AbstractPaginatedView
import com.vk.navigation.FragmentBuilder
import com.vk.newsfeed.impl.fragments.EntriesListFragment
import com.syvitix.android.attachments.VideoAttachment
import app.FaveAllEmptyView
import app.FaveEmptyStateItem
import app.FavePagesAdapter
import app.FaveEmptyStateAdapter
import app.FaveAllAdapter
import app.FaveAllPresenter
import app.FaveMenuHelper
import app.FaveAllData
import app.FaveAllView
import app.DimenUtils
import com.vk.im.R
import bus.AppEventBus
import app.FaveListView
import com.vk.lists.ListDataAdapter
import app.EntriesDisplayConfigs
import app.FaveEntries
import xsna.ResUtils

class FaveAllFragment : EntriesListFragment<FaveAllPresenter>(), FaveListView<FaveAllData>, FaveAllView {

    /**
     * The lambda reads presenter.pages each time it is invoked, so its result follows the current
     * page count.
     */
    private val headerAdapter = FaveHeaderAdapter { if (presenter.pages.size == 0) 6 else 2 }
    private val pagesAdapter = FavePagesAdapter(presenter.pages)
    private val emptyStateAdapter = FaveEmptyStateAdapter()
    private var adapter: FaveAllAdapter? = null
    /**
     * Only insertions and removals trigger a refresh; item changes and moves do not.
     */
    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            refresh()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            refresh()
        }

        // The observer is detached while updateEmptyView replaces the empty-state items, so
        // changes from emptyStateAdapter, which sits inside the same composite adapter, do not
        // re-enter refresh.
        private fun refresh() {
            this@FaveAllFragment.adapter?.unregisterAdapterDataObserver(this)
            updateEmptyView()
            this@FaveAllFragment.adapter?.registerAdapterDataObserver(this)
        }
    }

    private val paginatedViewCallbacks = object : AbstractPaginatedView.UiStateCallbacks() {
        override fun onContentShown() {
            // Content that the presenter reports as empty is still published as EMPTY, even though
            // the content state is shown.
            val state = when {
                presenter.isContentEmpty -> FaveLoadState.EMPTY
                else -> FaveLoadState.NORMAL
            }

            setLoadState(state)
        }

        override fun onEmptyShown() {
            (entriesList.paginatedView?.emptyView as? FaveAllEmptyView)?.layoutParams = entriesList.paginatedView?.createEmptyViewLayoutParams()
            (entriesList.paginatedView?.emptyView as? FaveAllEmptyView)?.state = when {
                // A set tag selects the tag-specific empty state, so the message reflects the
                // filter rather than having no saved items at all.
                presenter.tag != null -> FaveAllEmptyState.EMPTY_TAG
                else -> FaveAllEmptyState.EMPTY
            }
            setLoadState(FaveLoadState.EMPTY)
        }

        override fun onErrorShown(e: Throwable?) {
            setLoadState(FaveLoadState.ERROR)
        }

        override fun onLoadingShown() {
            setLoadState(FaveLoadState.NORMAL)
        }

        // Every load-state change goes through this single post with the fixed event id 1203, so
        // listeners outside the fragment receive each one.
        private fun setLoadState(state: FaveLoadState) {
            AppEventBus.getInstance().post(1203, state)
        }
    }

    private fun addItemDecoration(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                rect: Rect,
                child: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the pages container row gets extra space: a 16 dp bottom offset when bit 4
                // is set in the header's view type at position 0; e.g. 6 and 4 gives 4, so 6
                // qualifies, while 2 and 4 gives 0.
                if (child.id == R.id.pages_container) {
                    val headerItemsBitmask = headerAdapter.getItemViewType(0)
                    val hasTopic =
                        (headerItemsBitmask and 4) == 4
                    if (hasTopic) {
                        rect.bottom = DimenUtils.dpToPx(16)
                    }
                }
            }
        })
    }

    override fun scrollToTop() {
        listView.scrollToPosition(0)
    }

    override fun createPresenter(): FaveAllPresenter {
        return FaveAllPresenter(this)
    }

    override fun onDataLoaded(fave: FaveAllData, animated: Boolean) {
        // The next-from cursor is stored before the entries are added, so the next page request
        // continues after this chunk.
        presenter.setNextFrom(fave.nextFrom)

        val posts = ArrayList<NewsEntry>()
        // Videos whose file is restricted are dropped, and items that toNewsEntry maps to null are
        // skipped.
        fave.itemsChunk.items
            .filter { it?.content !is VideoAttachment || !(it?.content as VideoAttachment).videoFile.isRestricted }
            .forEach {
                FaveEntries.toNewsEntry(it, false)?.let {
                    posts.add(it)
                }
            }
        // An animated load replaces the list by clearing it first; otherwise the entries are
        // appended.
        if (animated) {
            presenter.clear()
        }
        presenter.addEntries(posts, null)
    }

    private fun updateEmptyView() {
        val isEntriesEmpty = entriesList.entriesAdapter.itemCount == 0
        val isPagesEmpty = pagesAdapter.itemCount == 0
        val hasTag = presenter.tag != null

        // The title is shown only when there is no tag, no pages and no entries.
        val title = when {
            hasTag || !isPagesEmpty || !isEntriesEmpty -> ""
            else -> ResUtils.getString(R.string.fave_empty_title)
        }

        val subtitle = when {
            hasTag -> ResUtils.formatString(R.string.fave_empty_tag_subtitle, presenter.tag?.name)
            else -> ResUtils.getString(R.string.fave_empty_subtitle)
        }

        // The base offset is empty_state_offset plus the action bar size plus 48 dp; pages_height
        // is added when pages or entries exist, leaving room for the pages row above the empty
        // state.
        val topPadding = when {
            isPagesEmpty && isEntriesEmpty -> ResUtils.getDimen(R.dimen.empty_state_offset) + ThemeHelper.resolveDimension(R.attr.actionBarSize)
            else -> ResUtils.getDimen(R.dimen.pages_height) + ResUtils.getDimen(R.dimen.empty_state_offset) + ThemeHelper.resolveDimension(R.attr.actionBarSize)
        } + Screen.dp(48)

        // The item exists only while entries are empty; otherwise an empty list clears the
        // empty-state row.
        emptyStateAdapter.setItems(listOfNotNull(FaveEmptyStateItem(title, subtitle, topPadding, hasTag).takeIf { isEntriesEmpty }))
    }

    override fun onGoodRemoved(good: Good) {
    }

    override fun onHeaderChanged() {
        headerAdapter.invalidate(true)
    }

    override fun createAdapter(): ListDataAdapter<*, RecyclerView.ViewHolder> {
        // The cached adapter is returned, so repeated calls never add children or
        // registerAdapterDataObserver(adapterObserver) twice.
        adapter?.let { return it }

        // The empty-view factory passes the presenter's type, tag and last chunk count to
        // setupEmptyView, so the default empty view matches the current filter.
        return FaveAllAdapter { defaultEmptyView ->
            val itemType = presenter.type
            val fragmentTags = presenter.tag
            val itemsCount = presenter.lastData?.itemsChunk?.count
            return@FaveAllAdapter FaveEmptyViews.setupEmptyView(defaultEmptyView, itemType, fragmentTags, itemsCount)
        }.apply {
            // Adapters are added in row order: header (skipped on tablets), pages, entries, then
            // the empty state.
            if (!Screen.isTablet(requireContext())) addAdapter(headerAdapter)
            addAdapter(pagesAdapter)
            addAdapter(this@FaveAllFragment.entriesList.entriesAdapter.also { it.setDisplayConfig(EntriesDisplayConfigs.create(this@FaveAllFragment, requireContext())) })
            addAdapter(emptyStateAdapter)
            registerAdapterDataObserver(adapterObserver)
        }.also {
            adapter = it
        }
    }

    override fun inflateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fave_all_fragment, container, false)
    }

    override fun onArticleClick(article: ArticleAttachment) {
        openArticle(article, null, true)
    }

    override fun onMenuClick(
        view: View,
        newsEntry: NewsEntry,
        badAdvertisement: NewsEntry
    ) {
        FaveMenuHelper.showMenu(view, newsEntry, presenter, this, ref)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The callbacks and the item decoration are attached only after super.onCreateView has
        // built the paginated view.
        entriesList.paginatedView?.setUiStateCallbacks(paginatedViewCallbacks)
        entriesList.paginatedView?.recyclerView?.let { rv -> addItemDecoration(rv) }
        return view
    }

    override fun reload() {
        entriesList.paginatedView?.reload()
    }


    override fun onPageAdded(page: FavePage) {
        // The pages adapter holds a list of lists; the new page is prepended to the first inner
        // list, or becomes a one-page list when none exists yet.
        pagesAdapter.items.getOrNull(0)
            ?.let {
                listOf(listOf(page).plus(it))
            }
            ?.also { items -> pagesAdapter.setItems(items) }
            ?: pagesAdapter.setItems(listOf(listOf(page)))
        pagesAdapter.notifyDataSetChanged()

        // The list container is made visible again if it was hidden, because a page now exists.
        if (entriesList.listContainer?.getVisibility() == View.GONE) entriesList.listContainer?.setVisibility(View.VISIBLE)
    }

    override fun onPageRemoved(page: FavePage) {
        // Every page whose owner uid equals the removed page's is dropped, and nothing happens
        // when there is no first list.
        pagesAdapter.items.getOrNull(0)
            ?.filter { it.owner?.uid != page.owner?.uid }
            ?.also { items ->
                if (items.isNotEmpty()) {
                    pagesAdapter.setItems(listOf(items))
                    pagesAdapter.notifyDataSetChanged()
                } else {
                    pagesAdapter.setItems(emptyList())
                    // When the last page goes, the whole composite adapter is notified rather than
                    // only pagesAdapter.
                    adapter?.notifyDataSetChanged()
                }
            }
    }

    /**
     * Stores the source as its enum name under "source" and the tag as a Parcelable under
     * "fave_tag"; each method returns the builder so calls can be chained.
     */
    class Builder : FragmentBuilder(FaveAllFragment::class.java) {

        fun withSource(source: FaveSource) = also {
            args.putString("source", source.name)
        }

        fun withTag(tag: FaveTag) = also {
            args.putParcelable("fave_tag", tag)
        }
    }
}
