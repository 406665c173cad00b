package com.syvitix.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.fragments.BaseFragment
import com.vk.core.util.Screen
import me.brasavel.appkit.views.UsableRecyclerView
import com.vk.im.R
import io.reactivex.disposables.Disposable

/**
 * A screen that shows a list loaded a page of [pageSize] at a time: the layout [layoutRes] holds
 * a toolbar (R.id.toolbar), the list (R.id.list) and an error text (R.id.error). The subclass
 * loads a page in [loadData] and hands it to [onDataLoaded], or its error to [onError]; the next
 * page is asked for when the list is scrolled to its end while more is said to be there.
 * The older form of a subclass gives only [pageSize] (the list of R.layout.vk_recycler_fragment),
 * loads from an offset in [doLoadData], shows its [data] through [getAdapter] and lays it out by
 * [onCreateLayoutManager].
 */
abstract class VKRecyclerFragment<T>(@LayoutRes private val layoutRes: Int, private val pageSize: Int) : BaseFragment() {

    constructor(pageSize: Int) : this(R.layout.vk_recycler_fragment, pageSize)

    /** The items loaded so far, in the order of their pages. */
    @JvmField
    val data = ArrayList<T>()

    /** The list, while the view stands. */
    @JvmField
    protected var list: UsableRecyclerView? = null

    @JvmField
    protected var isTablet = false

    private var title: CharSequence? = null

    /** The request of the page being loaded; a new load or the end of the view disposes of it. */
    protected var currentRequest: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }

    private var page = 0
    private var hasMore = false
    private var loading = false
    private var recycler: RecyclerView? = null
    private var errorView: TextView? = null

    /** Loads the page [page] of [count] items; by default from its offset through [doLoadData]. */
    open fun loadData(page: Int, count: Int) = doLoadData(page * count, count)

    /** Loads [count] items from [offset] (the older form's loader). */
    open fun doLoadData(offset: Int, count: Int) {
        throw IllegalStateException("${javaClass.name} loads no pages")
    }

    open fun createAdapter(): RecyclerView.Adapter<*> = getAdapter()

    /** The list's adapter (the older form's). */
    open fun getAdapter(): RecyclerView.Adapter<*> = throw IllegalStateException("${javaClass.name} has no adapter")

    open fun onCreateLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    /** Loads the first page. */
    fun loadData() {
        load(0)
    }

    /** Loads the list again from its first page; [showProgress] shows the progress until it comes. */
    fun refresh(showProgress: Boolean) {
        if (showProgress) {
            showProgress()
        }
        load(0)
    }

    fun showProgress() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
        recycler?.visibility = View.GONE
    }

    fun showContent() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
        recycler?.visibility = View.VISIBLE
    }

    fun setTitle(title: CharSequence?) {
        this.title = title
        getToolbarView()?.title = title
    }

    fun setTitle(title: Int) = setTitle(getString(title))

    fun getToolbarView(): Toolbar? = view?.findViewById(R.id.toolbar)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutRes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        errorView = view.findViewById(R.id.error)
        isTablet = Screen.isTablet(view.context)
        title?.let { getToolbarView()?.title = it }
        recycler = view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = onCreateLayoutManager()
            adapter = createAdapter()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    if (hasMore && !loading && manager.findLastVisibleItemPosition() >= (recyclerView.adapter?.itemCount ?: 0) - 1) {
                        load(page + 1)
                    }
                }
            })
        }
        list = recycler as? UsableRecyclerView
    }

    /** Loads the list again from its first page. */
    open fun reload() {
        load(0)
    }

    private fun load(page: Int) {
        this.page = page
        loading = true
        errorView?.visibility = View.GONE
        loadData(page, pageSize)
    }

    /** A page came: [more] tells whether another one is there. */
    fun onDataLoaded(items: List<T>, more: Boolean) {
        loading = false
        hasMore = more
        errorView?.visibility = View.GONE
        if (page == 0) {
            data.clear()
        }
        data.addAll(items)
        recycler?.adapter?.notifyDataSetChanged()
        showContent()
    }

    fun onError(e: Throwable) {
        loading = false
        errorView?.apply {
            text = e.message
            visibility = View.VISIBLE
        }
    }

    /** Ends the screen and hands [data] with [resultCode] to the screen that opened it. */
    fun closeWithResult(resultCode: Int, data: android.content.Intent?) {
        finishWithResult(resultCode, data)
    }

    override fun onDestroyView() {
        currentRequest = null
        recycler = null
        list = null
        errorView = null
        super.onDestroyView()
    }
}
