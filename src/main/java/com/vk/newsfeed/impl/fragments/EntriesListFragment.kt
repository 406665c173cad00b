package com.vk.newsfeed.impl.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.fragments.WebViewFragment
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.core.fragments.BaseLifecycleFragment
import com.vk.core.ui.themes.ThemeChangeListener
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.attachments.ArticleAttachment
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.newsfeed.contracts.entries.EntriesListPresenter
import com.vk.newsfeed.impl.fragments.entrieslist.EntriesListController
import com.vk.newsfeed.impl.fragments.entrieslist.WallController
import io.reactivex.disposables.Disposable
import xsna.PaginationConfig

/**
 * A screen of feed entries whose list a subclass composes: its content view holds a toolbar and
 * the paginated list (R.id.rpb_list), its adapter wraps the presenter's entries among rows of its
 * own. The presenter is made on first use and loads once the view is created.
 */
abstract class EntriesListFragment<P : EntriesListPresenter> : BaseLifecycleFragment(), ThemeChangeListener {

    protected val presenter: P by lazy { createPresenter() }

    val entriesList = EntriesListController { presenter.provideAdapter() }

    /** The tabs over the wall, where the list shows one (R.id.all_posts_tab among its rows). */
    val wallController = WallController { view?.findViewById(R.id.all_posts_tab) }

    private var toolbar: Toolbar? = null

    val listView: RecyclerView
        get() = entriesList.paginatedView!!.recyclerView

    /** Where the screen's actions are counted from: the source it was opened with. */
    val ref: String
        get() = arguments?.getString("source") ?: javaClass.simpleName

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            presenter.onScrolled(dx, dy)
        }
    }

    protected abstract fun createPresenter(): P

    protected abstract fun inflateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    /** The list's whole adapter; the entries adapter is among its parts. */
    abstract fun createAdapter(): RecyclerView.Adapter<*>

    /** How many rows of the list stand above the first entry. */
    open fun getTopItemsCount(): Int = 0

    open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    open fun getPaginationConfig(): PaginationConfig? = null

    open fun fillTrackingScreen(screen: UiTrackingScreen) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflateContentView(inflater, container, savedInstanceState)
        val paginatedView = view.findViewById<RecyclerPaginatedView>(R.id.rpb_list)
        entriesList.paginatedView = paginatedView
        entriesList.listContainer = paginatedView
        paginatedView.recyclerView.layoutManager = createLayoutManager()
        paginatedView.setAdapter(createAdapter())
        paginatedView.recyclerView.addOnScrollListener(scrollListener)
        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.let { toolbar ->
            if (FragmentToolbarHelper.shouldShowNavigationIcon(this)) toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24)
            toolbar.setNavigationOnClickListener { presenter.onNavigationClick(this) }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewCreated(arguments)
    }

    override fun onDestroyView() {
        entriesList.paginatedView?.recyclerView?.removeOnScrollListener(scrollListener)
        entriesList.paginatedView = null
        entriesList.listContainer = null
        toolbar = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    open fun scrollToTop() {
        presenter.scrollToTop()
    }

    fun getToolbar(): Toolbar? = toolbar

    fun getHostActivity(): FragmentActivity? = activity

    fun getHostContext(): Context? = context

    fun invalidateOptionsMenu() {
        activity?.invalidateOptionsMenu()
    }

    /** What scrolls the list. */
    fun getListScroller(): RecyclerView = listView

    /** Scrolls the list so that the row at [position] stands [offset] pixels below its top. */
    fun scrollListTo(position: Int, offset: Int) {
        val layoutManager = listView.layoutManager
        if (layoutManager is LinearLayoutManager) layoutManager.scrollToPositionWithOffset(position, offset)
        else listView.scrollToPosition(position)
    }

    /** Scrolls to the entry at [position] of the entries (the post [postId]), below the rows on top. */
    fun scrollToPost(position: Int, postId: Int) {
        scrollListTo(position + getTopItemsCount(), 0)
    }

    /** The theme changed: the rows are bound again in its colors. */
    override fun onThemeChanged() {
        entriesList.paginatedView?.recyclerView?.adapter?.notifyDataSetChanged()
    }

    fun getRecyclerPaginatedView(): RecyclerPaginatedView? = entriesList.paginatedView

    fun registerDisposable(disposable: Disposable) {
        addDisposable(disposable)
    }

    /**
     * Opens the article's page in the app's web view; [source] is the block it was tapped in, sent
     * as the page's ref; an article from bookmarks keeps its links in the app.
     */
    fun openArticle(article: ArticleAttachment, source: String?, keepInApp: Boolean) {
        val url = article.url ?: return
        val page = if (source == null) url else Uri.parse(url).buildUpon().appendQueryParameter("ref", source).build().toString()
        WebViewFragment.Builder(page).apply { if (keepInApp) inAppMode() }.open(requireContext())
    }
}
