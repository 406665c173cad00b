/*
 * Base screen for a paginated news-entry list driven by a presenter of type P, which it creates
 * lazily on first use. The fragment inflates the layout, wires the RecyclerView with a layout
 * manager, adapter and selector decorator, and forwards lifecycle, scroll, activity-result and
 * back events to the presenter. In return it implements the EntriesListView calls the presenter
 * makes, exposing the toolbar, the list, delayed runs, disposables and animation switches. View
 * references live only between onCreateView and onDestroyView, while the presenter lives until
 * onDestroy. Subclasses must supply createPresenter and may override the layout, layout manager,
 * decorator bounds and the open hooks.
 */
package com.vk.newsfeed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.BaseLifecycleFragment
import com.vk.core.util.ActivityUtils
import com.vk.extensions.setupDecorator
import com.vk.im.R
import com.vk.lists.ListDataAdapter
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.NavigationDelegateProvider
import com.vk.navigation.base.ScrollToTop
import com.vk.newsfeed.contracts.entries.EntriesListPresenter
import com.vk.newsfeed.contracts.entries.EntriesListView
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder
import com.vk.dto.newsfeed.entries.NewsEntry
import com.syvitix.android.attachments.MarketAttachment
import com.syvitix.android.fragments.market.GoodFragment
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.syvitix.android.ui.ListDecorator
import com.vk.log.L
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import me.brasavel.appkit.views.UsableRecyclerView

abstract class EntriesListFragment<P : EntriesListPresenter> : BaseLifecycleFragment(), ScrollToTop, EntriesListView {

    /**
     * Created on the first requirePresenter call and kept for the fragment's life; null only
     * before that.
     */
    private var presenter: P? = null
    private var toolbar: Toolbar? = null
    private var paginatedView: RecyclerPaginatedView? = null
    /**
     * Set by setHasOptionsMenu; decides whether the toolbar gets a menu and a menu click listener.
     */
    private var hasOptionsMenu: Boolean = false
    private var selectorHelper: ListDecorator? = null
    /**
     * The list's own animator, saved in onCreateView while the list runs without one;
     * enableItemAnimations(true) puts it back.
     */
    private var itemAnimator: RecyclerView.ItemAnimator? = null
    /**
     * Pending one-shot callback; the wrapper stored here clears the field after running, so a new
     * one can be set afterwards.
     */
    private var onResumeCallback: (() -> Unit)? = null
    /**
     * Read by inflateLayout in onCreateView; useToolbarlessLayout switches it to the layout
     * without a toolbar.
     */
    private var layoutId: Int = R.layout.news_entries_fragment
    /**
     * The presenter sees every scroll callback, including layout passes, and every scroll state
     * change.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            presenter?.onScrolled(dx, dy)
            // A layout pass reports (0, 0); only a real scroll reaches the screen.
            if (dx != 0 || dy != 0) onListScrolled(dx, dy)
        }

        override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
            presenter?.onScrollStateChanged(newState)
        }
    }

    /**
     * Remembered so the decorator rebuilt in onConfigurationChanged gets the same enabled state.
     */
    private var animationsEnabled: Boolean = true
    private val listParams = EntriesListParams()
    private val storiesSource = StoriesSource()

    fun getListParams(): EntriesListParams = listParams

    fun getStoriesSource(): StoriesSource = storiesSource

    protected fun getToolbar(): Toolbar? = toolbar
    protected fun getPaginatedView(): RecyclerPaginatedView? = paginatedView
    protected fun getSelectorHelper(): ListDecorator? = selectorHelper

    /**
     * Takes effect only if called before onCreateView, since layoutId is read there.
     */
    protected fun useToolbarlessLayout() {
        layoutId = R.layout.news_entries_fragment_without_toolbar
    }

    /**
     * Creates the presenter on the first call and caches it, so every later call, including those
     * in onDestroyView and onDestroy, returns the same instance.
     */
    protected fun requirePresenter(): P {
        return presenter ?: createPresenter().also { presenter = it }
    }

    protected abstract fun createPresenter(): P

    protected open fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * Null by default; the result is passed to setupDecorator in onCreateView and again in
     * onConfigurationChanged.
     */
    protected open fun createSelectorBoundsCallback(): ((rv: RecyclerView, reverse: Boolean) -> ListDecorator)? {
        return null
    }

    protected open fun createLayoutManager(): RecyclerView.LayoutManager {
        // The fragment is passed so the manager can reach its view when recycling fails.
        return FocusableLinearLayoutManager(activity, this).apply {
            orientation = RecyclerView.VERTICAL
        }
    }

    /**
     * Linear manager that swallows any Throwable from removeAndRecycleViewAt, then hides the
     * keyboard and clears focus from the fragment's root view; the WeakReference does not keep the
     * fragment reachable, and if the fragment or its view is gone the error is dropped silently.
     */
    class FocusableLinearLayoutManager(context: Context?, fragment: BaseFragment) : LinearLayoutManager(context) {
        private val fragmentRef = WeakReference(fragment)

        override fun removeAndRecycleViewAt(direction: Int, recycler: RecyclerView.Recycler) {
            try {
                super.removeAndRecycleViewAt(direction, recycler)
            } catch (t: Throwable) {
                fragmentRef.get()?.let { fragment ->
                    fragment.view?.let { view ->
                        ActivityUtils.hideKeyboard(view.context)
                        view.clearFocus()
                    }
                }
            }
        }
    }

    /**
     * Same recovery as FocusableLinearLayoutManager, for a grid with spanCount columns.
     */
    class FocusableGridLayoutManager(context: Context?, fragment: BaseFragment, spanCount: Int)
        : GridLayoutManager(context, spanCount) {

        private val fragmentRef = WeakReference(fragment)

        override fun removeAndRecycleViewAt(direction: Int, recycler: RecyclerView.Recycler) {
            try {
                super.removeAndRecycleViewAt(direction, recycler)
            } catch (t: Throwable) {
                fragmentRef.get()?.let { fragment ->
                    fragment.view?.let { view ->
                        ActivityUtils.hideKeyboard(view.context)
                        view.clearFocus()
                    }
                }
            }
        }
    }

    override fun scrollToTop() {
        presenter?.scrollToTop()
    }

    /** The list was scrolled by dx, dy. */
    open fun onListScrolled(dx: Int, dy: Int) {}

    /** The position of the entry to keep in view across a configuration change, or NO_POSITION. */
    open fun findCenterItemPosition(): Int = RecyclerView.NO_POSITION

    /** Brings the entry at position i back into view after a configuration change. */
    open fun scrollToItem(i: Int) {}

    /** The presenter asks for the hint bubble of kind i; a screen that has hints shows it. */
    open fun setHintBubble(i: Int) {}

    /** An entry of the list changed elsewhere. */
    open fun onEntryUpdated(entry: NewsEntry) {}

    /** The screen was hidden under another one of its host. */
    open fun onHidden() {}

    /**
     * Only the change to hidden reaches onHidden; becoming visible again calls nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onHidden()
    }

    override fun refresh() {
        presenter?.refresh()
    }

    /**
     * The callback runs at most once: immediately if the fragment is already resumed, otherwise at
     * the next onResume. While one is still pending, a second one is logged and dropped.
     */
    override fun setOnResumeCallback(callback: () -> Unit) {
        if (onResumeCallback == null) {
            onResumeCallback = {
                callback()
                onResumeCallback = null
            }
            if (isResumed) {
                onResumeCallback?.invoke()
            }
        } else {
            L.e("You try rewrite callback before invoke! fix or change to collection")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateLayout(inflater, container).also { view ->
            toolbar = view.findViewById(R.id.toolbar)
            paginatedView = view.findViewById(R.id.rpb_list)
            paginatedView?.let { paginatedView ->
                paginatedView.recyclerView.layoutManager = createLayoutManager()
                // Each view gets its own recycled pool, so holders are not shared with other
                // lists.
                paginatedView.recyclerView.setRecycledViewPool(RecyclerView.RecycledViewPool())
                paginatedView.recyclerView.setHasFixedSize(true)
                // getAdapter creates the presenter here if it does not exist yet, so the presenter
                // exists before onViewCreated.
                paginatedView.setAdapter(getAdapter())
                // Kept so setItemAnimationsEnabled and onConfigurationChanged can reach the
                // decorator.
                selectorHelper = paginatedView.setupDecorator(createSelectorBoundsCallback())
                // A UsableRecyclerView asks this fragment for selector bounds through
                // getSelectorBounds.
                if (paginatedView.recyclerView is UsableRecyclerView) {
                    (paginatedView.recyclerView as UsableRecyclerView).setSelectorBoundsProvider(this)
                }
                // Keep the original animator so enableItemAnimations can bring it back
                paginatedView.recyclerView?.itemAnimator?.let {
                    itemAnimator = it
                    (it as? SimpleItemAnimator)?.supportsChangeAnimations = false
                }
                // The list starts with no animator at all; animations come back only through
                // enableItemAnimations(true).
                paginatedView.recyclerView?.itemAnimator = null
            }
        }
    }

    override fun setTitle(charSequence: CharSequence?) {
        toolbar?.title = charSequence
    }

    override fun setRefreshEnabled(enable: Boolean) {
        paginatedView?.setSwipeRefreshEnabled(enable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the toolbar jumps the list to position 0 without smooth scrolling.
        toolbar?.setOnClickListener {
            paginatedView?.let {
                it.recyclerView?.scrollToPosition(0)
            }
        }
        // Removed again in onDestroyView before paginatedView is cleared.
        paginatedView?.recyclerView?.addOnScrollListener(scrollListener)
        toolbar?.let { toolbar ->
            val activity = activity
            // A navigation host sets up the toolbar itself; otherwise a back arrow is shown only
            // when FragmentToolbarHelper asks for it.
            if (activity is NavigationDelegateProvider) {
                activity.getNavigationDelegate().setupToolbar(this, toolbar)
            } else if (FragmentToolbarHelper.needsBackButton(this)) {
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24)
            }
            toolbar.setNavigationOnClickListener { requirePresenter().onNavigationClick(this) }
            FragmentToolbarHelper.setup(this, toolbar)
            // If setHasOptionsMenu(true) came before the view existed, the menu is built here now
            // that the toolbar is known.
            if (hasOptionsMenu) {
                updateToolbarMenu()
                toolbar.setOnMenuItemClickListener { menuItem ->
                    onOptionsItemSelected(menuItem)
                }
            }
        }

        // Called last, so the toolbar, adapter and scroll listener are ready when the presenter
        // starts.
        requirePresenter().onViewCreated(arguments)
    }

    override fun getSoftInputMode(): Int {
        return if (Build.VERSION.SDK_INT >= 21) super.getSoftInputMode() else 48
    }

    /**
     * The presenter pauses before the fragment does; onResume uses the reverse order.
     */
    override fun onPause() {
        requirePresenter().onPause(this)
        activity?.let {
            ActivityUtils.hideKeyboard(it)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            ActivityUtils.hideKeyboard(it)
        }
        requirePresenter().onResume(this)
        // Runs a callback stored while the fragment was not resumed; the wrapper clears itself
        // afterwards.
        onResumeCallback?.invoke()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Market attachments opened after this fragment attaches are tagged with the wall source.
        MarketAttachment.setSource(GoodFragment.Builder.Source.wall)
    }

    override fun onDetach() {
        toolbar?.setOnClickListener(null)
        super.onDetach()
    }

    override fun onDestroyView() {
        // The listener is removed before the view references are cleared, then the presenter
        // releases its view-bound state.
        paginatedView?.recyclerView?.removeOnScrollListener(scrollListener)
        requirePresenter().onDestroyView()
        paginatedView = null
        toolbar = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        requirePresenter().onDestroy()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Read before super so the position reflects the layout from before the change.
        val center = findCenterItemPosition()
        super.onConfigurationChanged(newConfig)
        requirePresenter().onConfigurationChanged(newConfig)
        // The decorator is rebuilt for the new configuration and given back the saved enabled
        // state.
        selectorHelper = paginatedView?.setupDecorator(createSelectorBoundsCallback())
        selectorHelper?.setEnabled(animationsEnabled)
        activity?.let { activity ->
            ActivityUtils.hideKeyboard(activity)
        }
        // Example: if entry 7 was centred in portrait, scrollToItem(7) runs after the landscape
        // setup is done.
        if (center != RecyclerView.NO_POSITION) scrollToItem(center)
    }

    @Suppress("UNCHECKED_CAST")
    open fun getAdapter(): ListDataAdapter<*, RecyclerView.ViewHolder> {
        // The presenter's adapter is cast unchecked to one whose holders are
        // RecyclerView.ViewHolder.
        return requirePresenter().provideAdapter() as ListDataAdapter<*, RecyclerView.ViewHolder>
    }

    override fun setHasOptionsMenu(has: Boolean) {
        super.setHasOptionsMenu(has)
        hasOptionsMenu = has
        refreshOptionsMenu()
    }

    /**
     * With a toolbar the menu is rebuilt in place; without one, as before onCreateView, the
     * activity's options menu is invalidated instead.
     */
    fun refreshOptionsMenu() {
        if (toolbar != null) {
            updateToolbarMenu()
        } else {
            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * Clearing first keeps repeated calls from duplicating items; any error while inflating is
     * logged and swallowed.
     */
    private fun updateToolbarMenu() {
        try {
            toolbar?.let { toolbar ->
                toolbar.menu.clear()
                if (hasOptionsMenu) {
                    activity?.menuInflater?.let { onCreateOptionsMenu(toolbar.menu, it) }
                }
            }
        } catch (t: Throwable) {
            L.e(t)
        }
    }

    override fun onInvalidated() {
        super.onInvalidated()
        requirePresenter().onInvalidated()
    }

    /**
     * Toggles only the selector decorator; the list's item animator is switched by
     * enableItemAnimations.
     */
    fun setItemAnimationsEnabled(enable: Boolean) {
        animationsEnabled = enable
        selectorHelper?.setEnabled(enable)
    }

    override fun getRecyclerView(): RecyclerView? {
        return paginatedView?.recyclerView
    }

    override fun getRecyclerPaginatedView(): RecyclerPaginatedView? {
        return paginatedView
    }

    override fun getFragment(): BaseFragment {
        return this
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    /**
     * True while attached and not being removed.
     */
    override fun isActive(): Boolean {
        return !isDetached && !isRemoving
    }

    override fun postDelayed(run: () -> Unit, delay: Long) {
        runDelayed(run, delay)
    }

    override fun registerDisposable(subscription: Disposable) {
        addDisposable(subscription)
    }

    /**
     * Only a UsableRecyclerView accepts AbsListView listeners; with any other list, or no view,
     * the call does nothing.
     */
    override fun addScrollListener(onScrollListener: AbsListView.OnScrollListener) {
        ((paginatedView?.recyclerView as? UsableRecyclerView)?.addScrollListener(onScrollListener))
    }

    /**
     * isRunning with a listener calls it at once when nothing is animating, or once running
     * animations end; if the list has no animator, the elvis branch switches at once. Example:
     * enable true with no animator set installs the saved one immediately.
     */
    override fun enableItemAnimations(enable: Boolean) {
        val valueProvider = paginatedView?.recyclerView
        val completeAction = {
            valueProvider?.itemAnimator = if (enable) itemAnimator else null
        }
        // Switch the animator only after running animations have finished
        valueProvider?.itemAnimator?.isRunning { completeAction() }
        ?: completeAction.invoke()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        requirePresenter().onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed(): Boolean {
        // The presenter gets the first say; the base fragment handles back only if the presenter
        // returns false.
        return requirePresenter().onBackPressed() || super.onBackPressed()
    }

    /**
     * Selector bounds for a view: views without a NewsEntryHolder get their own frame, while news
     * entries get a rect spanning the adjacent visible children that show the same entry.
     */
    override fun getSelectorBounds(view: View, outRect: Rect) {
        val recyclerView = paginatedView?.recyclerView ?: return
        val holderForAdapterPosition = recyclerView.getChildViewHolder(view)
        if (holderForAdapterPosition !is NewsEntryHolder<*>) {
            outRect.set(view.left, view.top, view.right, view.bottom)
        } else {
            var hit = false
            var endFound = false

            outRect.left = view.left
            outRect.right = view.right

            val entry = holderForAdapterPosition.newsEntry

            // Stretch the bounds over all visible children that show the same entry
            for (i in 0 until recyclerView.childCount) {
                val child = recyclerView.getChildAt(i) ?: break
                val holder = recyclerView.getChildViewHolder(child) as? NewsEntryHolder<*>
                if (holder != null) {
                    val itemEntry = holder.newsEntry
                    // The first child with the entry sets the top; later matching children only
                    // extend the span.
                    if (!hit && entry == itemEntry) {
                        hit = true
                        endFound = true
                        outRect.top = child.top
                    } else if (endFound && entry != itemEntry) {
                        // The first different entry after the span ends it at the previous child's
                        // bottom. Example: children showing A, B, B, C with the view in B give
                        // child 1's top and child 2's bottom.
                        val previousChild = recyclerView.getChildAt(i - 1)
                        outRect.bottom = previousChild.bottom
                        return
                    }
                }
            }
            // The span runs through the last visible child, so it is extended to the list's bottom
            // edge.
            if (endFound) {
                outRect.bottom = recyclerView.height
            }
        }
    }
}
