/*
 * Paginated recycler view for the full fave list. It uses FaveAllContentView as its empty view and
 * FaveEmptyView as the footer empty view. Emptiness is decided by FaveListAdapter.isEmpty. The
 * recycler view is hidden only while the empty state is shown.
 */
package com.vk.fave.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.vk.fave.fragments.adapters.FaveListAdapter
import com.vk.lists.FooterEmptyViewProvider
import com.vk.lists.ListEmptyState
import com.vk.newsfeed.UsableRecyclerPaginatedView

class FaveAllPaginatedView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    i: Int = 0
) : UsableRecyclerPaginatedView(context, attributeSet, i) {

    inner class EmptyStateChecker : AdapterEmptyChecker() {

        override fun isEmpty(): Boolean {
            // A missing adapter, or one that is not a FaveListAdapter, counts as not empty.
            val faveListAdapter = adapterProvider?.adapter as? FaveListAdapter
            return faveListAdapter != null && faveListAdapter.isEmpty()
        }
    }

    init {
        // The provider builds a new FaveEmptyView on each createView call.
        setFooterEmptyViewProvider(object : FooterEmptyViewProvider {
            override fun createView(context: Context, viewGroup: ViewGroup): View {
                return FaveEmptyView(context)
            }
        })
    }

    override fun createEmptyView(context: Context, attributeSet: AttributeSet?): View {
        val faveAllContentView = FaveAllContentView(context, attributeSet)
        faveAllContentView.layoutParams = createEmptyViewLayoutParams()
        return faveAllContentView
    }

    override fun createEmptyChecker(): ListEmptyState.Checker {
        return EmptyStateChecker()
    }

    override fun showEmpty() {
        super.showEmpty()
        // The list is hidden only here. List, error and loading each set it back to VISIBLE, since
        // any of them can follow showEmpty.
        recyclerView.visibility = View.GONE
    }

    override fun showList() {
        super.showList()
        recyclerView.visibility = View.VISIBLE
    }

    override fun showError() {
        super.showError()
        recyclerView.visibility = View.VISIBLE
    }

    override fun showLoading() {
        super.showLoading()
        recyclerView.visibility = View.VISIBLE
    }
}
