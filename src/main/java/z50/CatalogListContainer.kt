/*
 * Builds a catalog screen's view and passes the screen's calls on to its StateController.
 * CatalogRefreshTrigger holds one SwipeRefreshLayout: attach sets its listener, detach clears it,
 * and the other calls do nothing while none is held. onCreateView creates that layout, hands it to
 * the controller's trigger, and stacks the list, search, loading and error views in one frame for
 * the controller. onCreateView has to run first: before it, and after release, setToolbarVisible
 * and setScrollEnabled do nothing because header and content are null.
 */
package z50

import a60.DefaultState
import a60.ErrorState
import a60.LoadingState
import a60.StateController
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.catalog2.core.ui.view.CatalogLoadingAndErrorView
import com.vk.im.R
import g60.SearchBar
import g60.SearchController
import shared.CatalogEventBus

/** Pull to refresh over a catalog's list. */
class CatalogRefreshTrigger {
    /**
     * Null before attach and after detach, so setRefreshing and setEnabled are then no-ops.
     */
    private var layout: SwipeRefreshLayout? = null

    fun attach(layout: SwipeRefreshLayout, onRefresh: () -> Unit) {
        this.layout = layout
        layout.setOnRefreshListener { onRefresh() }
    }

    fun setRefreshing(refreshing: Boolean) {
        layout?.isRefreshing = refreshing
    }

    fun setEnabled(enabled: Boolean) {
        layout?.isEnabled = enabled
    }

    fun detach() {
        // The listener is cleared before the reference is dropped, so a layout that outlives this
        // trigger no longer calls onRefresh.
        layout?.setOnRefreshListener(null)
        layout = null
    }
}

/**
 * A catalog screen's view: [parts] (its search bar, field and filters) over the views of the
 * states [stateController] switches between, under pull to refresh.
 */
class CatalogListContainer(
    private val eventsBus: CatalogEventBus,
    private val parts: List<BlockHolder>,
    private val stateController: StateController,
) {
    private var header: LinearLayout? = null
    private var content: FrameLayout? = null

    fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val header = LinearLayout(context)
        header.orientation = LinearLayout.VERTICAL
        // The parts' views are stacked top to bottom in list order, each created with the header
        // as its parent.
        parts.forEach { header.addView(it.createView(inflater, header, bundle)) }
        val bar = parts.filterIsInstance<SearchBar>().firstOrNull()
        // The first search bar is bound to the first search controller; if either is missing,
        // nothing is bound.
        parts.filterIsInstance<SearchController>().firstOrNull()?.let { bar?.bind(it) }
        root.addView(header)
        this.header = header

        val swipe = SwipeRefreshLayout(context)
        val content = FrameLayout(context)
        content.id = R.id.catalog_root_content
        swipe.addView(content)
        // Height 0 with weight 1 makes the swipe area fill whatever height the header leaves.
        root.addView(swipe, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // A pull calls the same pullRefresh.refresh() that the error view's retry button calls.
        stateController.refreshTrigger.attach(swipe) { stateController.pullRefresh.refresh() }

        val list = FrameLayout(context)
        val search = stateController.presenter.createView(context)
        val loading = ProgressBar(context)
        val error = CatalogLoadingAndErrorView(context)
        error.id = R.id.catalog_root_error
        error.setOnRetryClickListener { stateController.pullRefresh.refresh() }
        // All four views fill the content frame and overlap; a later child draws over an earlier
        // one, so the error view is on top.
        listOf(list, search, loading, error).forEach { content.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        // Only the list frame is kept, so setScrollEnabled acts on the list and not on the search,
        // loading or error views.
        this.content = list
        stateController.lifecycleDelegate.attach(list)
        // The last argument is a callback that fills the error view with the catalog error text.
        stateController.attach(list, search, loading, error) {
            error.showError(context.getString(R.string.catalog_error_text), true)
        }
        return root
    }

    /** Shows the section [block] as the screen's list; a screen loading or failed shows it at once. */
    fun bindBlock(block: UIBlock) {
        stateController.lifecycleDelegate.bind(block)
        // Only Loading and Error give way to DefaultState; any other state stays as it is when a
        // block arrives.
        val state = stateController.getState()
        if (state is LoadingState || state is ErrorState) {
            stateController.setState(DefaultState)
        }
    }

    fun setToolbarVisible(visible: Boolean) {
        header?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Expanded, the list can be pulled to refresh. */
    fun setExpanded(expanded: Boolean, animate: Boolean) {
        stateController.refreshTrigger.setEnabled(expanded)
    }

    fun setScrollEnabled(enabled: Boolean) {
        // Nested scrolling is switched on the list frame alone.
        content?.isNestedScrollingEnabled = enabled
    }

    fun onConfigurationChanged(configuration: Configuration) {
        // A configuration change asks the lifecycle delegate to refresh for the current state.
        stateController.lifecycleDelegate.refreshForState()
    }

    fun release() {
        // The parts drop their views first, then the trigger, delegate, presenter and controller
        // let go; nulling header and content drops the last references to the view tree.
        parts.forEach { it.onDestroyView() }
        stateController.refreshTrigger.detach()
        stateController.lifecycleDelegate.detach()
        stateController.presenter.release()
        stateController.detach()
        header = null
        content = null
    }
}
