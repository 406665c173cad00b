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
import com.vk.im.R
import io.reactivex.disposables.Disposable

/**
 * A screen that shows a list loaded a page of [pageSize] at a time: the layout [layoutRes] holds
 * a toolbar (R.id.toolbar), the list (R.id.list) and an error text (R.id.error). The subclass
 * loads a page in [loadData] and hands it to [onDataLoaded], or its error to [onError]; the next
 * page is asked for when the list is scrolled to its end while more is said to be there.
 */
abstract class VKRecyclerFragment<T>(@LayoutRes private val layoutRes: Int, private val pageSize: Int) : BaseFragment() {

    /** The request of the page being loaded; a new load or the end of the view disposes of it. */
    protected var currentRequest: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }

    private var page = 0
    private var hasMore = false
    private var loading = false
    private var list: RecyclerView? = null
    private var errorView: TextView? = null

    abstract fun loadData(page: Int, count: Int)

    abstract fun createAdapter(): RecyclerView.Adapter<*>

    fun getToolbarView(): Toolbar? = view?.findViewById(R.id.toolbar)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutRes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        errorView = view.findViewById(R.id.error)
        list = view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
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
    }

    /** Loads the list again from its first page. */
    fun reload() {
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
        list = null
        errorView = null
        super.onDestroyView()
    }
}
