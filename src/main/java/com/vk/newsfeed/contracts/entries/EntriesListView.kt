/*
 * Declares what an entries-list presenter calls on its screen: scrolling and refreshing, the title
 * and pull-to-refresh, the list views, fragment and activity, and delayed work and subscriptions
 * held by the screen. Through the interface it extends, the screen also supplies the list's
 * selector bounds.
 */
package com.vk.newsfeed.contracts.entries

import android.app.Activity
import android.widget.AbsListView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.fragments.BaseFragment
import com.vk.lists.RecyclerPaginatedView
import io.reactivex.disposables.Disposable
import me.brasavel.appkit.views.UsableRecyclerView

/**
 * What an EntriesListPresenter drives: the screen with its list of feed entries.
 */
interface EntriesListView : UsableRecyclerView.SelectorBoundsProvider {
    fun scrollToTop()

    fun refresh()

    fun setOnResumeCallback(callback: () -> Unit)

    fun setTitle(charSequence: CharSequence?)

    fun setRefreshEnabled(enable: Boolean)

    fun getRecyclerView(): RecyclerView?

    fun getRecyclerPaginatedView(): RecyclerPaginatedView?

    fun getFragment(): BaseFragment

    /**
     * Nullable, so callers check for null before using the activity.
     */
    fun getHostActivity(): Activity?

    fun isActive(): Boolean

    fun postDelayed(run: () -> Unit, delay: Long)

    fun registerDisposable(subscription: Disposable)

    fun addScrollListener(onScrollListener: AbsListView.OnScrollListener)

    fun enableItemAnimations(enable: Boolean)
}
